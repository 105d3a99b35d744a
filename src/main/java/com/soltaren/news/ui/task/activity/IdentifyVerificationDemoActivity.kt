/*
 * Static sample screen for qualification review: the layout holds all content, and initView only
 * styles the status bar and sets the title.
 */
package com.soltaren.news.ui.task.activity

import com.hazz.kotlinmvp.base.CommonBaseActivity
import com.soltaren.news.R

class IdentifyVerificationDemoActivity :CommonBaseActivity(){
    override fun layoutId(): Int {
        return R.layout.act_identify_verififcation
    }

    override fun initView() {
        whiteStatuBar(rl_head)
        setTitleAndBack("资质审核示例")
    }

    override fun initData() {
    }
}
