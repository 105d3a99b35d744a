/*
 * Shows the signed-in user's account screen, with earnings, invite code, avatar and links to
 * wallet, withdrawal, records and settings pages. initView sets status-bar padding and the version
 * label, then wires every tap handler. onResume calls updateUserUi on each resume, so the screen
 * is rebuilt from UserManager state whenever the user comes back. updateUserUi first fills the
 * views from cached user data, then starts four API callbacks that overwrite the money fields and
 * refresh UserManager's verification, share-link and profile values. The logout handler clears
 * local and server state and calls updateUserUi again so the screen switches to its logged-out
 * layout.
 */
package com.soltaren.news.ui.main.fragment

import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.hazz.kotlinmvp.base.CommonBaseFragment
import com.kotlin.basiclib.StatusBarUtil
import com.kotlin.basiclib.click
import com.kotlin.basiclib.setVisible
import com.kotlin.basiclib.utils.ClickUtils
import com.kotlin.basiclib.utils.EventBusUtil
import com.kotlin.basiclib.utils.FileUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.soltaren.news.R
import com.soltaren.news.api.ApiManager
import com.soltaren.news.api.H5Url
import com.soltaren.news.common.UserManager
import com.soltaren.news.common.LoginClick
import com.soltaren.news.model.Logout
import com.soltaren.news.ui.main.activity.QuestionListAcitvity
import com.soltaren.news.ui.main.activity.TaskRecordActivity
import com.soltaren.news.ui.main.activity.WebViewActivity
import com.soltaren.news.ui.user.activity.EditUserActivity
import com.soltaren.news.ui.user.activity.InviteFriendListActivity
import com.soltaren.news.ui.user.activity.LoginActivity
import com.soltaren.news.ui.user.activity.MyWalletActivity
import com.soltaren.news.ui.user.activity.TakeMoneyListActivity
import com.soltaren.news.ui.user.activity.TakeOutMoneyActivity
import com.soltaren.news.utils.DialogUtils
import com.soltaren.news.utils.withDefaltUserPhoto
import com.soltaren.news.utils.ShareUtils

import org.jetbrains.anko.startActivity

class UserFragment : CommonBaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.frag_userlayout
    }

    override fun initView() {
        // Pads the content container by the status bar height so the header is not drawn under it.
        StatusBarUtil.setPadding(
            context,
            requireView().findViewById<LinearLayout>(R.id.ll_content)
        )

        val tvVersion = requireView().findViewById<TextView>(R.id.tv_version)
        tvVersion.text = "当前版本1.0"
        initClick()
    }

    private fun initClick() {

        // One row serves two purposes: it opens login when nobody is signed in, and profile
        // editing otherwise.
        requireView().findViewById<RelativeLayout>(R.id.rl_login).click {
            if (!UserManager.isLogin()) {
                activity?.startActivity<LoginActivity>()
            } else {
                activity?.startActivity<EditUserActivity>()
            }
        }

        requireView().findViewById<TextView>(R.id.tv_sharelink).click {
            // Shares the invite code from UserManager as plain text; activity!! throws if the
            // fragment is detached when tapped.
            ShareUtils.shareText(activity!!, UserManager.getInviteCode())
        }

        requireView().findViewById<LinearLayout>(R.id.ll_setting).LoginClick {
            activity?.startActivity<EditUserActivity>()
        }

        requireView().findViewById<RelativeLayout>(R.id.rl_myall_money).LoginClick {
            activity?.startActivity<MyWalletActivity>()
        }

        requireView().findViewById<RelativeLayout>(R.id.rl_today_money).LoginClick {
            activity?.startActivity<MyWalletActivity>()
        }

        requireView().findViewById<RelativeLayout>(R.id.rl_allincome).LoginClick {
            activity?.startActivity<MyWalletActivity>()
        }


        requireView().findViewById<LinearLayout>(R.id.ll_take_money).LoginClick {
            activity?.startActivity<TakeOutMoneyActivity>()
        }

        requireView().findViewById<LinearLayout>(R.id.ll_QAndA).LoginClick {
            activity?.startActivity<QuestionListAcitvity>()
        }


        requireView().findViewById<LinearLayout>(R.id.ll_my_invite_team).LoginClick {
            activity?.startActivity<InviteFriendListActivity>()
        }

        requireView().findViewById<LinearLayout>(R.id.ll_user_agreement).click {
            activity?.startActivity<WebViewActivity>(
                "url" to H5Url.user_agreement
            )
        }

        requireView().findViewById<LinearLayout>(R.id.ll_user_draw_record).LoginClick {
            activity?.startActivity<TakeMoneyListActivity>()
        }

        requireView().findViewById<LinearLayout>(R.id.ll_task_record).LoginClick {
            activity?.startActivity<TaskRecordActivity>()

        }

        // User info is cleared before updateUserUi runs, so the isLogin check inside it can take
        // the logged-out branch and hide this row.
        requireView().findViewById<LinearLayout>(R.id.ll_logout).LoginClick {
            UserManager.clearUserInfo()
            ApiManager.logout()
            FileUtils.clearWebViewCache(activity)
            FileUtils.cleanAppCache(activity)
            EventBusUtil.post(Logout())
            updateUserUi()
        }

        requireView().findViewById<LinearLayout>(R.id.ll_version).click {
            // A repeated tap within the double-click window returns early, so only one
            // update-check dialog opens.
            if (ClickUtils.isDoubleClick()) {
                return@click
            }
            DialogUtils.checkForUpdate(activity!!, "~~已经是最新版本了哦")
        }
    }

    override fun initData() {

    }

    /**
     * The UI is refreshed before super.onResume, so changes made on the login or edit screens show
     * as soon as the user returns.
     */
    override fun onResume() {
        updateUserUi()
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Branches on UserManager.isLogin. Signed in: show the logout row and invite code, fill views
     * from cache and start the network refreshes. Signed out: reset every field to its
     * placeholder.
     */
    private fun updateUserUi() {
        if (UserManager.isLogin()) {
            requireView().findViewById<LinearLayout>(R.id.ll_logout).setVisible(true)
            requireView().findViewById<TextView>(R.id.tv_invitecode).setVisible(true)
            // When globalUser or its result is null, the avatar, name and invite code keep
            // whatever they showed before. A null picture becomes an empty string for
            // withDefaltUserPhoto.
            UserManager.globalUser?.result?.let {
                requireView().findViewById<RoundedImageView>(R.id.iv_head).withDefaltUserPhoto(
                    it.info?.picture ?: ""
                )
                requireView().findViewById<TextView>(R.id.tv_name).text = it.info?.nickname
                requireView().findViewById<TextView>(R.id.tv_invitecode).text = "我的邀请码:${it.info?.invite_code}"
            }
            // Shows the cached amount at once; the getReadTimeAndMoney callback below overwrites
            // it with the server value.
            requireView().findViewById<TextView>(R.id.tv_money).text = UserManager.getAmount()

            ApiManager.getReadTimeAndMoney { code, message, data ->
                if (code == 200 && data != null && view != null) {
                    requireView().findViewById<TextView>(R.id.tv_money_today).text = data.result.todayWallet.toString()
                    requireView().findViewById<TextView>(R.id.tv_allincome).text = data.result.totalWallet.toString()
                    requireView().findViewById<TextView>(R.id.tv_money).text = data.result.amount.toString()
                }
            }


            ApiManager.getUserVerification { code, message, data ->
                if (data?.result == null) {
                    UserManager.verifyCode = 0
                } else {
                    UserManager.verifyCode = data.result.status
                    UserManager.qualifyLevel = data.result.qualify_level

                }
            }

            // shareLink is only updated when data is non-null; the code value is ignored.
            ApiManager.getUserShareLink { code, _, data ->
                data?.let {
                    UserManager.shareLink = it.result.url

                }
            }

            ApiManager.getUserInfo { code, message, data ->
                if (code == 200 && data != null) {
                    // The current token is copied into the fetched user record before saving, so
                    // the stored record keeps the session token. The avatar uses view?. to skip
                    // the update safely if the view is gone.
                    data.result?.token = UserManager.getToken()
                    UserManager.saveUserInfo(data)
                    view?.findViewById<RoundedImageView>(R.id.iv_head)?.withDefaltUserPhoto(
                        UserManager.getUserPicture()
                    )
                }
            }

            requireView().findViewById<TextView>(R.id.tv_sharelink).setVisible(true)
        } else {
            // Matches the defaults of a signed-out user: verifyCode 0, qualifyLevel -1 and all
            // three money fields "0.00".
            requireView().findViewById<TextView>(R.id.tv_name).text = "点击登录"
            UserManager.verifyCode = 0
            UserManager.qualifyLevel = -1
            requireView().findViewById<LinearLayout>(R.id.ll_logout).setVisible(false)
            requireView().findViewById<TextView>(R.id.tv_sharelink).setVisible(false)
            requireView().findViewById<TextView>(R.id.tv_money).text = "0.00"
            requireView().findViewById<TextView>(R.id.tv_money_today).text = "0.00"
            requireView().findViewById<TextView>(R.id.tv_allincome).text = "0.00"
            requireView().findViewById<RoundedImageView>(R.id.iv_head).setImageResource(
                R.mipmap.icon_default_user
            )
            requireView().findViewById<TextView>(R.id.tv_invitecode).setVisible(false)
        }
    }

}
