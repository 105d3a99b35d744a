package com.soltaren.news.ui.user.activity

import android.support.v7.widget.LinearLayoutManager
import com.hazz.kotlinmvp.base.CommonBaseActivity
import com.kotlin.basiclib.color
import com.kotlin.basiclib.widget.itemdecoration.RVDividerHeightMargin
import com.soltaren.news.R
import com.soltaren.news.api.ApiManager
import com.soltaren.news.ui.user.adapter.TakeMoneyListAdapter
import com.soltaren.news.widget.QsEmptyView
import kotlinx.android.synthetic.main.act_takemoney_list.*

/**
 * Withdrawal records. getTakeMoneyList takes no page, so one call gives the whole list and pull to
 * refresh reloads it.
 */
class TakeMoneyListActivity : CommonBaseActivity() {
    private val mAdapter: TakeMoneyListAdapter by lazy {
        TakeMoneyListAdapter()
    }
    private lateinit var qsEmptyView: QsEmptyView

    override fun layoutId(): Int {
        return R.layout.act_takemoney_list
    }

    override fun initView() {
        whiteStatuBar(rl_head)
        setTitleAndBack("提现记录")
        refresh_layout.setOnRefreshListener { getServerData() }
        addEmptyView()
    }

    private fun addEmptyView() {
        qsEmptyView = QsEmptyView(this)
        qsEmptyView.setEmprtyText("您还没有提现记录")
        qsEmptyView.setResIcon(R.mipmap.icon_empty_list)
        qsEmptyView.showState(QsEmptyView.LIST)
        mAdapter.emptyView = qsEmptyView
    }

    override fun initData() {
        rv_list.layoutManager = LinearLayoutManager(this)
        rv_list.addItemDecoration(RVDividerHeightMargin(this, 1, 2, true, color(R.color.dividerClolor)))
        rv_list.adapter = mAdapter
        getServerData()
    }

    private fun getServerData() {
        ApiManager.getTakeMoneyList { code, _, t ->
            refresh_layout.finishRefresh()
            if (code == 200) {
                qsEmptyView.showState(QsEmptyView.EMPTY)
                mAdapter.setNewData(t?.result?.data)
            } else {
                qsEmptyView.showState(QsEmptyView.ERROR)
            }
            // Everything came in one answer, so there is nothing more to load.
            refresh_layout.finishLoadMoreWithNoMoreData()
        }
    }
}
