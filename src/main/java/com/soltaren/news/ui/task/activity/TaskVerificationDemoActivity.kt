/*
 * Static sample screen for task review: the layout holds the content, and initView only styles the
 * status bar and title.
 */
package com.soltaren.news.ui.task.activity

import com.hazz.kotlinmvp.base.CommonBaseActivity
import com.soltaren.news.R

class TaskVerificationDemoActivity : CommonBaseActivity(){
    override fun layoutId(): Int {
        return R.layout.act_taskverififcation
    }

    override fun initView() {
        whiteStatuBar(rl_head)
        setTitleAndBack("任务审核示例")
    }

    override fun initData() {
    }
}
