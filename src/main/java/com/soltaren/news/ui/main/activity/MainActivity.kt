/*
 * Hosts three tabs, home, task and mine, whose fragments share R.id.container. Tabs are switched
 * by hiding the current fragment and showing or adding the chosen one. Each fragment is added
 * once, under a tag equal to its index. initView builds the tabs, recovers the visible fragment
 * after a restart and selects tab 0. It then requests the user's verification status when logged
 * in and the wechat config, storing both in UserManager. initData requests storage permission and
 * checks for an app update.
 */
package com.soltaren.news.ui.main.activity

import android.Manifest

import com.hazz.kotlinmvp.base.CommonBaseActivity
import com.hazz.kotlinmvp.base.CommonBaseFragment
import com.kotlin.basiclib.StatusBarUtil
import com.kotlin.basiclib.widget.commontab.CommonTabLayout
import com.kotlin.basiclib.widget.commontab.TabEnty
import com.kotlin.basiclib.widget.commontab.listener.CustomTabEntity
import com.kotlin.basiclib.widget.commontab.listener.TabSelectListener
import com.soltaren.news.R
import com.soltaren.news.api.ApiManager
import com.soltaren.news.common.UserManager
import com.soltaren.news.ui.main.fragment.HomeFragment
import com.soltaren.news.ui.main.fragment.TaskFragment
import com.soltaren.news.ui.main.fragment.UserFragment
import com.soltaren.news.utils.DialogUtils

import kotlinx.android.synthetic.main.activity_main.*

import pub.devrel.easypermissions.EasyPermissions

class MainActivity : CommonBaseActivity() {
    /**
     * Each slot starts with its own instance and is rebuilt through getTabFragment only if it
     * becomes null.
     */
    private val fgms = arrayOf<CommonBaseFragment?>(HomeFragment(), TaskFragment(), UserFragment())
    private var currentFragment: CommonBaseFragment? = null

    override fun layoutId(): Int {
        return R.layout.activity_main
    }

    override fun initData() {
        //动态权限申请
        val perms = arrayOf( Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Request code 0; the message is the rationale shown to the user.
        EasyPermissions.requestPermissions(this, "使用APP需要缓存权限，请同意。", 0, *perms)
        //检测APP更新
        DialogUtils.checkForUpdate(this)
    }

    override fun initView() {
        val mTabEntities = ArrayList<CustomTabEntity>()
        fullScreen()
        StatusBarUtil.StatusBarLightMode(this)
        mTabEntities.add(TabEnty("首页", R.mipmap.icon_index_press_1, R.mipmap.icon_index_normal_1))
        mTabEntities.add(TabEnty("任务", R.mipmap.icon_index_press_2, R.mipmap.icon_index_normal_2))
        mTabEntities.add(TabEnty("我的", R.mipmap.icon_index_press_3, R.mipmap.icon_index_normal_3))
        tabLayout.setTabData(mTabEntities)
        tabLayout.setTabSelectListener(tabSelect)
        // After a restart the tab fragments come back under their tags; the one shown is hidden
        // when the first tab is selected.
        currentFragment = listOf("0", "1", "2").mapNotNull { supportFragmentManager.findFragmentByTag(it) as CommonBaseFragment? }.firstOrNull { !it.isHidden }
        // This goes through the same listener as a tap, so the indicator and the fragment change
        // together.
        setCurrentTab(0)


        if (UserManager.isLogin()){
            ApiManager.getUserVerification { _, _, verifyResult ->
                if (verifyResult != null) {
                    // When no result arrives, the else branch resets verifyCode to 0.
                    UserManager.verifyCode = verifyResult.result.status
                    UserManager.qualifyLevel = verifyResult.result.qualify_level
                }else UserManager.verifyCode = 0
            }
        }

        ApiManager.getAppConfig("wechat"){
            code, _, config ->
            if (code == 200 && config != null) UserManager.wechatCode = config.result.value
        }
    }

    private fun setCurrentTab(i: Int) {
        tabLayout.currentTab = i
        tabSelect.onTabSelect(i)
    }

    private val tabSelect = object : TabSelectListener {
        override fun onTabSelect(position: Int): Boolean {
            if (fgms[position] == null)
                fgms[position] = getTabFragment(position)
            // A fragment already registered under the tag, for example one restored by the system,
            // wins over the fgms slot, so it is not added twice.
            val fragment = supportFragmentManager.findFragmentByTag("" + position) as CommonBaseFragment? ?: fgms[position]
            var ts = supportFragmentManager.beginTransaction()
            if (currentFragment != null) {
                ts.hide(currentFragment)
            }
            // For example, the first tap on tab 1 finds no tag "1", hides home and adds
            // TaskFragment as "1". Later taps only show it.
            if (supportFragmentManager.findFragmentByTag("" + position) == null) {
                ts.add(R.id.container, fragment, "" + position)
            } else {
                ts.show(fragment)
            }
            currentFragment = fragment
            // commit is asynchronous, so the add becomes visible to findFragmentByTag only after
            // the transaction runs.
            ts.commit()
            return true
        }
    }
    fun getTabFragment(position: Int): CommonBaseFragment {
        var fragment: CommonBaseFragment? = null
        when (position) {
            0 -> fragment = HomeFragment()
            1 -> fragment = TaskFragment()
            2 -> fragment = UserFragment()
            else -> fragment = UserFragment()
        }
        return fragment
    }
     fun getCurrentFragment(): CommonBaseFragment? {
        return currentFragment
    }

     fun setCurrentFragment(currentFragment: CommonBaseFragment?) {
        this.currentFragment = currentFragment
    }

    override fun onResume() {
        super.onResume()

    }
}
