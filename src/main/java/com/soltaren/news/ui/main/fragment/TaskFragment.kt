/*
 * Shows two stacked lists of task cards, one for in-progress tasks (request type "2", only when
 * logged in) and one for available tasks (type "1"). refreshTask rebuilds both lists. It runs on
 * first data load, on pull-to-refresh, and when EventBus posts a task-submitted, logout or
 * login-success event. The subscription starts in initView and ends in onDestroyView, so events
 * only trigger refreshes while the view exists.
 */
package com.soltaren.news.ui.main.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.hazz.kotlinmvp.base.CommonBaseFragment
import com.kotlin.basiclib.base.getApplication
import com.kotlin.basiclib.click
import com.kotlin.basiclib.setVisible
import com.kotlin.basiclib.utils.EventBusUtil
import com.kotlin.basiclib.utils.ScreenUtils
import com.soltaren.news.R
import com.soltaren.news.api.ApiManager
import com.soltaren.news.common.LoginClick
import com.soltaren.news.common.UserManager
import com.soltaren.news.model.LoginSuccuess
import com.soltaren.news.model.Logout
import com.soltaren.news.model.TaskSubmit
import com.soltaren.news.ui.main.activity.TaskDeatilsActivity
import com.soltaren.news.ui.task.activity.TaskGuidingDemoActivity
import com.soltaren.news.utils.withDefaultPhoto
import kotlinx.android.synthetic.main.frag_taskpage.*
import kotlinx.android.synthetic.main.item_task_image.view.*
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

//任务页面
class TaskFragment : CommonBaseFragment() {

    override fun getLayoutId() = R.layout.frag_taskpage

    override fun initView() {
        // Registered here and unregistered in onDestroyView, so the three @Subscribe handlers only
        // fire while the view is alive.
        EventBusUtil.register(this)
        // Pull-to-refresh reloads both lists. The spinner is stopped only by the available-tasks
        // callback.
        refresh_layout.setOnRefreshListener {

            refreshTask()
        }
        iv_taskinfo.click {
            activity?.startActivity<TaskGuidingDemoActivity>()
        }
    }

    override fun initData() {

        refreshTask()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        EventBusUtil.unregister(this)
        super.onDestroyView()
    }

    //提交任务
    @Subscribe
    fun TaskSubmit(event: TaskSubmit) {
        // A submitted task can move between lists, so both lists are reloaded.
        refreshTask()
    }

    /**
     * 进行中的任务数据
     */
    private fun getTaskIsAready() {
        // When logged out, no request is made. The in-progress section is cleared and hidden
        // instead.
        if (UserManager.isLogin()) {
            // Fetches task type "2", the in-progress list. The callback can arrive after the
            // layout is gone, so it exits early if the synthetic view lookup gives null.
            ApiManager.getTaskListsBean("2") { code, msg, data ->
                if (ll_task_onGoing == null) {
                    return@getTaskListsBean
                }
                // Existing cards are cleared before adding new ones, so repeated refreshes never
                // duplicate cards. A failed response also leaves the list empty.
                ll_task_onGoing.removeAllViews()
                if (code == 200) {
                    data?.result?.let { result ->
                        result.forEach {
                            ll_head1.setVisible(true)
                            val itemView: View =
                                layoutInflater.inflate(R.layout.item_task_image, null, false)
                            var layoutParams: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                            // Each card is 95% of the screen width, with height at 0.284 of that
                            // width. For example, a 1080px screen gives 1026px and int(291.38) =
                            // 291px.
                            layoutParams.width = (ScreenUtils.getWidth(getApplication()) * 0.95).toInt()
                            layoutParams.height = (layoutParams.width * 0.284).toInt()
                            layoutParams.setMargins(0, 0, 0, 50)
                            itemView.layoutParams = layoutParams
                            ll_task_onGoing.addView(itemView)
                            // Only in-progress cards get this submit badge. Available cards keep
                            // the layout's default logo.
                            itemView.iv_logo.setImageResource(R.mipmap.icon_bg_submit)
                            val iv_picture: ImageView =
                                itemView.findViewById<View>(R.id.iv_picture) as ImageView
                            iv_picture.withDefaultPhoto(
                                    it.taskCover, R.mipmap.icon_default_700_300
                                )
                            // Tapping a card opens the details screen with this task under the
                            // "data" extra.
                            itemView.LoginClick {
                               activity?.startActivity<TaskDeatilsActivity>("data" to it)
                            }
                        }
                    }
                }

                if (ll_task_onGoing.childCount == 0) {
                    ll_head1.setVisible(false)
                }
            }
        } else {
            ll_head1.setVisible(false)
            ll_task_onGoing.removeAllViews()
        }
    }

    /**
     * 未选择的任务数据
     */
    private fun getTaskNoSelect() {
        // Fetches type "1", the available tasks, whether or not the user is logged in.
        ApiManager.getTaskListsBean("1") { code, msg, data ->
            if (ll_task_available == null) {
                return@getTaskListsBean
            }
            ll_task_available.removeAllViews()

            // The refresh spinner stops as soon as this response arrives, even if the in-progress
            // request is still pending.
            refresh_layout.finishRefresh()
            if (code == 200 && data != null) {
                if (ll_task_available == null) return@getTaskListsBean
                data.result.let { result ->
                    result?.forEach {
                        ll_head2.setVisible(true)
                        val itemView: View =
                            layoutInflater.inflate(R.layout.item_task_image, null, false)
                        var layoutParams: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        layoutParams.width = (ScreenUtils.getWidth(getApplication()) * 0.95).toInt()
                        layoutParams.height = (layoutParams.width * 0.284).toInt()
                        layoutParams.setMargins(0, 0, 0, 50)
                        itemView.layoutParams = layoutParams
                        ll_task_available.addView(itemView)

                        //获取task_image 中的iv_picture
                        val iv_picture: ImageView =
                            itemView.findViewById<View>(R.id.iv_picture) as ImageView
                        iv_picture.withDefaultPhoto(
                            it.taskCover, R.mipmap.icon_default_700_300
                        )
                        itemView.LoginClick {
                            activity?.startActivity<TaskDeatilsActivity>("data" to it)
                        }
                    }
                }
            } else {
                // On a non-200 code or null data, the cards were already cleared above, so the
                // header is hidden too.
                ll_head2.setVisible(false)
            }
            // This also covers a 200 response with a null or empty result list, which adds no
            // cards.
            if (ll_task_available.childCount == 0) {
                ll_head2.setVisible(false)
            }
        }
    }

    /**
     * 退出登录
     *
     * @param event Logout
     */
    @Subscribe
    fun Logout(event: Logout) {
        refreshTask()
    }

    //登录成功后刷新
    @Subscribe
    fun LoginSuccuess(event: LoginSuccuess) {
        refreshTask()
    }

    /**
     * Starts both requests one after the other without waiting. Their callbacks update separate
     * containers and headers, so either may finish first.
     */
    private fun refreshTask() {
        getTaskIsAready()
        getTaskNoSelect()
    }
}
