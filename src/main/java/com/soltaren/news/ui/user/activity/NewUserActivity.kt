/*
 * Shows the new-user centre with three pictures, each opening its own screen when tapped. initData
 * loads nothing, so the screen holds only the click handlers set in initView.
 */
package com.soltaren.news.ui.user.activity

import com.hazz.kotlinmvp.base.CommonBaseActivity
import com.kotlin.basiclib.click
import com.soltaren.news.R
import com.soltaren.news.ui.task.activity.IdentifyVerificationDemoActivity
import com.soltaren.news.ui.task.activity.TakeMoneyDemoActivity
import com.soltaren.news.ui.task.activity.TaskVerificationDemoActivity
import kotlinx.android.synthetic.main.act_newuser.*

import org.jetbrains.anko.startActivity

class NewUserActivity : CommonBaseActivity(){
    override fun layoutId(): Int {
        return R.layout.act_newuser
    }

    override fun initData() {
    }

    override fun initView() {
        whiteStatuBar(rl_head)
        setTitleAndBack("新手中心")

        // Each tap starts a new activity and passes nothing to it.
        iv_picture1.click {
            startActivity<IdentifyVerificationDemoActivity>()
        }
        iv_picture2.click {
            startActivity<TaskVerificationDemoActivity>()
        }
        iv_picture3.click {
            startActivity<TakeMoneyDemoActivity>()

        }
    }
}
