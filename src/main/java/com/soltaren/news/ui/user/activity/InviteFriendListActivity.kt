/*
 * Shows a paged list of the user's invited friends, with a button that shares the user's share
 * link. initData creates the adapter and empty view and then requests page 1. Each load-more
 * gesture advances mPage and requests the next page. getServerData's callback either replaces or
 * appends rows, sets the empty-view state, and compares the server total with the adapter's row
 * count to decide whether paging is finished.
 */
package com.soltaren.news.ui.user.activity

import android.support.v7.widget.LinearLayoutManager
import com.hazz.kotlinmvp.base.CommonBaseActivity
import com.kotlin.basiclib.click
import com.kotlin.basiclib.color
import com.kotlin.basiclib.widget.itemdecoration.RVDividerHeightMargin
import com.soltaren.news.R
import com.soltaren.news.api.ApiManager
import com.soltaren.news.common.UserManager
import com.soltaren.news.ui.user.adapter.InviteFriendListAdapter
import com.soltaren.news.utils.ShareUtils
import com.soltaren.news.widget.QsEmptyView
import kotlinx.android.synthetic.main.act_invitefriend.*

class InviteFriendListActivity : CommonBaseActivity() {
    private lateinit var mAdapter: InviteFriendListAdapter
    override fun layoutId(): Int {
        return R.layout.act_invitefriend
    }

    override fun initView() {
        fitScreen()
        setTitleAndBack("我的团队")
        rv_list.setHasFixedSize(true)
        rv_list.isNestedScrollingEnabled = false
        // mPage is incremented before the request, so in the callback the mPage == 1 branch only
        // matches the initial load from initData.
        refresh_layout.setOnLoadMoreListener { mPage++;getServerData(); }
    }

    private lateinit var qsEmptyView: QsEmptyView
    fun addEmptyView() {
        qsEmptyView = QsEmptyView(this)
        qsEmptyView.setEmprtyText("您还没有好友邀请记录哦")
        qsEmptyView.setResIcon(R.mipmap.icon_empty_list)
        // The empty view is shown in state LIST until the first response sets state EMPTY or
        // ERROR.
        qsEmptyView.showState(QsEmptyView.LIST)
        mAdapter.emptyView = qsEmptyView

    }
    var mPage = 1
    override fun initData() {
        rv_list.layoutManager = LinearLayoutManager(this)
        mAdapter = InviteFriendListAdapter()
        rv_list.adapter = mAdapter
        rv_list.addItemDecoration(RVDividerHeightMargin(this, 1, 2, true, color(R.color.dividerClolor)))
        iv_invitebutton.click {
            ShareUtils.shareText(this, UserManager.shareLink)
        }
        // This must run after mAdapter is assigned, because addEmptyView sets mAdapter.emptyView
        // and the lateinit field would throw if it were still unset.
        addEmptyView()
        getServerData()
    }

    private fun getServerData() {
        ApiManager.getInviteFriendList(mPage) { code, msg, t ->
            if (code == 200) {

                if (t?.result != null) {
                    // Page 1 replaces the adapter's rows. Later pages are appended, and a null
                    // page list is appended as an empty list.
                    if (mPage == 1) {
                        qsEmptyView.showState(QsEmptyView.EMPTY)
                        mAdapter.setNewData(t.result.data)
                    } else {
                        mAdapter.addData(t.result.data ?: ArrayList())
                    }
                } else {
                    qsEmptyView.showState(QsEmptyView.EMPTY)
                }
            } else {
                qsEmptyView.showState(QsEmptyView.ERROR)
            }
            // A missing total counts as 0. For example, total 25 with 20 rows loaded keeps
            // load-more open, while an error response (total 0) ends it.
            val total =t?.result?.total?:0
            if(total<=mAdapter.data.size){
                refresh_layout.finishLoadMoreWithNoMoreData()
            } else {
                refresh_layout.finishLoadMore()
            }
        }

    }

}
