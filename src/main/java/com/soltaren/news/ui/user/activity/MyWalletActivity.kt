/*
 * Shows the user's balance and a paged list of money records, with a button that opens the
 * withdrawal screen. The balance text is read locally from UserManager, while the records come
 * from ApiManager one page at a time, tracked by mPage. Pull to refresh and onResume both reset
 * mPage to 1 and clear the no-more-data flag before loading. Pull up raises mPage before it loads
 * the next page. getMoneyList reads mPage inside its callback, so the page it checks is the
 * field's value when the reply arrives.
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
import com.soltaren.news.ui.user.adapter.MoneyListAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.act_mywallet.*

import org.jetbrains.anko.startActivity

class MyWalletActivity : CommonBaseActivity(){
    /**
     * Page number sent with the next list request; 1 means the list is replaced, and higher values
     * append to it.
     */
    var mPage = 1
    lateinit var mMoneyAdapter: MoneyListAdapter


    override fun layoutId(): Int {
        return R.layout.act_mywallet
    }
    override fun initView() {
        setTitleAndBack("我的余额")
        whiteStatuBar(rl_head)

        rv_list.layoutManager = LinearLayoutManager(context)
        rv_list.setHasFixedSize(true)

        // mMoneyAdapter is lateinit, so getMoneyList must not run before this assignment.
        mMoneyAdapter = MoneyListAdapter()
        rv_list.addItemDecoration(RVDividerHeightMargin(this, 1, 2, isOnlyHorizontal = true,
                dividerColor = color(R.color.dividerClolor)))

        rv_list.adapter = mMoneyAdapter


        //提现
        tv_totake.click {
            startActivity<TakeOutMoneyActivity>()
        }

    }
    override fun initData() {
        refresh_layout.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // Clears the no-more-data state left by an empty later page, so pull up works
                // again after a refresh.
                refresh_layout.resetNoMoreData()
                mPage = 1
                getMoneyDetails()
                getMoneyList()
            }
        })

        refresh_layout.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // Raised before the request; getMoneyList lowers it again if that page fails.
                mPage++
                getMoneyList()
            }

        })
    }

    override fun onResume() {
        // Resets paging on every return to the screen, so the list reloads from page 1 instead of
        // appending to the last page reached, and can page on again.
        mPage = 1
        refresh_layout.resetNoMoreData()
        getMoneyDetails()
        getMoneyList()
        super.onResume()
    }

    /**
     * 获取金额信息RMB
     */
    private fun getMoneyDetails() {
        // Reads only the stored amount with no request, so it shows whatever UserManager last
        // held.
        tv_money_all.text = UserManager.getAmount()
    }

    //获取金额数据列表
    private fun getMoneyList() {
        ApiManager.getMoneyDetailsList(page = mPage, func = {code,_,list->
            if (mPage == 1){
                refresh_layout.finishRefresh()
            }
            if (code == 200 && list != null){
                if (mPage == 1){
                    mMoneyAdapter.setNewData(list.result.data)
                }else{
                    // With mPage 3, for example, an empty list ends paging and leaves mPage at 3,
                    // while a non-empty one is appended.
                    if (list.result.data?.isEmpty()!!){
                        refresh_layout.finishLoadMoreWithNoMoreData()
                    }else{
                        mMoneyAdapter.addData(list.result.data)
                        refresh_layout.finishLoadMore()
                    }
                }
            } else if (mPage > 1) {
                // A failed later page is asked for again on the next pull up.
                mPage--
                refresh_layout.finishLoadMore()
            }
        })
    }
}
