/*
 * Builds the home screen. initView connects taps on fixed rows to the new-user, agent and "how"
 * content screens. initData sends ApiManager requests whose callbacks fill a strip of
 * recommendation tiles, a list of task cards, the notice text and the service link. Each list
 * callback first checks that its container still exists, then clears it and inflates one child per
 * result. A tapped item is handed to its detail activity under the "data" extra.
 */
package com.soltaren.news.ui.main.fragment

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hazz.kotlinmvp.base.CommonBaseFragment
import com.kotlin.basiclib.base.getApplication
import com.kotlin.basiclib.click
import com.kotlin.basiclib.utils.ScreenUtils
import com.soltaren.news.R
import com.soltaren.news.api.ApiManager
import com.soltaren.news.common.LoginClick
import com.soltaren.news.ui.main.activity.ContentDeatilsActivity
import com.soltaren.news.ui.main.activity.TaskDeatilsActivity
import com.soltaren.news.ui.main.activity.WebViewActivity
import com.soltaren.news.ui.user.activity.AgentActivity
import com.soltaren.news.ui.user.activity.NewUserActivity
import com.soltaren.news.utils.withDefaultPhoto
import org.jetbrains.anko.startActivity

class HomeFragment : CommonBaseFragment() {
    override fun getLayoutId() = R.layout.frag_homepage
    override fun initView() {
        view!!.findViewById<LinearLayout>(R.id.ll_newuser).click {
            activity?.startActivity<NewUserActivity>()
        }
        view!!.findViewById<LinearLayout>(R.id.ll_how).click {
            showLoadingDialog()
            // The loading dialog is dismissed before the result is checked, so it also closes when
            // the request fails.
            ApiManager.getModuleLink("how") { code, msg, moduleLinkBean ->
                dissmissLoading()
                if (code == 200 && moduleLinkBean != null) {
                    // Only the first result is opened; a null or empty result list gives the tap
                    // no effect.
                    if (!moduleLinkBean.result.isNullOrEmpty()) {
                        activity?.startActivity<ContentDeatilsActivity>("data" to moduleLinkBean.result[0])
                    }
                }
            }
        }
        view!!.findViewById<LinearLayout>(R.id.ll_agent_money).click {
            activity?.startActivity<AgentActivity>()
        }
    }

    override fun initData() {
        getHotRecommend()
        getPartTimeJob()
        getServiceLink()
        ApiManager.getAppConfig("marquee") { code, msg, appConfigBean ->
            if (code == 200 && appConfigBean != null) {
                view?.findViewById<TextView>(R.id.tv_notice)?.text = appConfigBean.result.value
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A marquee-ellipsized TextView only scrolls while selected, so selection is set again
        // whenever the fragment resumes.
        view!!.findViewById<TextView>(R.id.tv_notice).isSelected = true
    }

    private fun getHotRecommend() {
        ApiManager.getModuleLink("hot") { code, msg, moduleLinkBean ->
            if (view?.findViewById<LinearLayout>(R.id.ll_recommend) == null) {
                return@getModuleLink
            }
            // Clearing first stops a repeated call from stacking duplicate tiles; a failed request
            // leaves the strip empty.
            view!!.findViewById<LinearLayout>(R.id.ll_recommend).removeAllViews()
            if (code == 200 && moduleLinkBean != null) {
                var num = 1
                moduleLinkBean.result?.forEach { item ->
                    val itemView = layoutInflater.inflate(R.layout.item_item_image, null, false)
                    val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    // Three tiles share the screen width minus 80 px: a 1080 px screen gives (1080
                    // - 80) / 3 = 333 wide and 333 * 0.55 = 183 tall.
                    params.width = ((ScreenUtils.getWidth(getApplication()) - 80) / 3)
                    params.height = (params.width * 0.55).toInt()
                    itemView.layoutParams = params
                    // every item except the last gets a right margin
                    if (num != moduleLinkBean.result.size) {
                        params.setMargins(0, 0, 20, 0)
                        num++
                    }
                    view!!.findViewById<LinearLayout>(R.id.ll_recommend).addView(itemView)
                    itemView.findViewById<ImageView>(R.id.iv_picture).withDefaultPhoto(item.image, R.mipmap.icon_default_photo)
                    itemView.click {
                        activity?.startActivity<ContentDeatilsActivity>("data" to item)
                    }
                }
            }
        }
    }

    private fun getPartTimeJob() {
        ApiManager.getTaskListsBean("4") { code, msg, taskListsBean ->
            if (view?.findViewById<LinearLayout>(R.id.ll_recommend2) == null) {
                return@getTaskListsBean
            }
            view!!.findViewById<LinearLayout>(R.id.ll_recommend2).removeAllViews()
            if (code == 200 && taskListsBean != null) {
                // A null result list draws nothing once the container has been cleared.
                taskListsBean.result?.forEach { item ->
                    val itemView = layoutInflater.inflate(R.layout.item_task_image, null, false)
                    val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    // Cards take 95% of the screen width at a 0.284 ratio, so a 1080 px screen
                    // gives 1026 by 291, with a 50 px gap below each stacked card.
                    params.width = (ScreenUtils.getWidth(getApplication()) * 0.95).toInt()
                    params.height = (params.width * 0.284).toInt()
                    params.setMargins(0, 0, 0, 50)
                    itemView.layoutParams = params
                    view!!.findViewById<LinearLayout>(R.id.ll_recommend2).addView(itemView)
                    itemView.findViewById<ImageView>(R.id.iv_picture).withDefaultPhoto(item.taskCover, R.mipmap.icon_default_700_300)
                    // Task cards are wired through LoginClick instead of click.
                    itemView.LoginClick {
                        activity?.startActivity<TaskDeatilsActivity>("data" to item)
                    }
                }
            }
        }
    }

    fun getServiceLink() {
        ApiManager.getAppConfig("hotline") { code, msg, appConfigBean ->
            if (code == 200 && appConfigBean != null) {
                // The listener is attached only once the hotline config arrives with code 200.
                // Until then, or if the request fails, this code gives the service row no tap
                // action.
                view?.findViewById<LinearLayout>(R.id.ll_service)?.click {
                    activity?.startActivity<WebViewActivity>("url" to appConfigBean.result.value)
                }
            }
        }

    }

}
