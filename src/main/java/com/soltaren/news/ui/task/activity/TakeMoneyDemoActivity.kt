/*
 * Static sample screen for withdrawal review: the layout holds the content, and initView only
 * styles the status bar and title.
 */
package com.soltaren.news.ui.task.activity

import com.hazz.kotlinmvp.base.CommonBaseActivity
import com.soltaren.news.R

class TakeMoneyDemoActivity : CommonBaseActivity(){
    override fun layoutId(): Int {
        return R.layout.act_withdrawverififcation
    }

    override fun initView() {
        whiteStatuBar(rl_head)
        setTitleAndBack("提现审核示例")
    }

    override fun initData() {

    }
}
