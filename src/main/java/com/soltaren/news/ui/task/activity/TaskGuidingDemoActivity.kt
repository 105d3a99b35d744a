/*
 * Static sample screen for claiming a task: the layout holds the content, and initView only styles
 * the status bar and title.
 */
package com.soltaren.news.ui.task.activity

import com.hazz.kotlinmvp.base.CommonBaseActivity
import com.soltaren.news.R

class TaskGuidingDemoActivity : CommonBaseActivity(){
    override fun layoutId(): Int {
        return R.layout.act_taskguiding
    }

    override fun initView() {
        whiteStatuBar(rl_head)
        setTitleAndBack("任务领取示例")
    }

    override fun initData() {
    }
}
