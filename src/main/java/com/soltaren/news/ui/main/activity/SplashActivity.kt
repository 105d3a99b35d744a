/*
 * Splash screen that goes full screen and, after a countdown started with the value 2, opens
 * MainActivity and closes itself. initData starts showMain, whose countdown callback hides the
 * countdown and close views and then calls skipMainActivityImp.
 */
package com.soltaren.news.ui.main.activity

import android.view.View
import com.hazz.kotlinmvp.base.CommonBaseActivity
import com.kotlin.basiclib.click
import com.kotlin.basiclib.widget.customview.CoundDownTextView
import com.soltaren.news.R
import kotlinx.android.synthetic.main.act_loading.*
import org.jetbrains.anko.startActivity

/**
 * @describe：闪频界面
 */
class SplashActivity : CommonBaseActivity() {

    override fun layoutId(): Int {
        return R.layout.act_loading
    }

    override fun initView() {
        fullScreen()
    }

    override fun initData() {
        showMain(2)
    }

    fun showMain(time: Int) {
        coundDown.visibility = View.GONE
        coundDown.coundDown(time) {
            coundDown.visibility = View.GONE
            close.visibility = View.GONE
            skipMainActivityImp()
        }
        adImg.click {

        }
    }

    /**
     * 启动下一页
     */
    fun skipMainActivityImp() {
        startActivity<MainActivity>()
        // Finishing here removes the splash from the back stack, so pressing back in MainActivity
        // does not return to it.
        finish()
    }


}
