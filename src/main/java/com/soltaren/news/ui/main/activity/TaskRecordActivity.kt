package com.soltaren.news.ui.main.activity

import android.support.v7.widget.LinearLayoutManager
import com.hazz.kotlinmvp.base.CommonBaseActivity
import com.soltaren.news.R
import com.soltaren.news.api.ApiManager
import com.soltaren.news.ui.task.adapter.TaskHistoryAdapter
import com.soltaren.news.widget.QsEmptyView
import kotlinx.android.synthetic.main.act_tasklist.*

class TaskRecordActivity : CommonBaseActivity(){
    override fun layoutId(): Int {
        return R.layout.act_tasklist
    }

    // Both listeners route into getServerData, which reads mPage to decide between replacing and
    // appending the list.
    override fun initView() {
        whiteStatuBar(rl_head)
        setTitleAndBack("任务记录")
        refresh_layout.setOnRefreshListener {
            // A previous finishLoadMoreWithNoMoreData leaves load-more blocked, so a
            // pull-to-refresh must clear that flag before reloading page one.
            refresh_layout.resetNoMoreData()
            mPage = 1
            getServerData()
        }
        refresh_layout.setOnLoadMoreListener {
            // The page number is advanced before the request is sent.
            mPage++
            getServerData()
        }
        addEmptyView()
    }

    override fun initData() {
        rv_list.layoutManager = LinearLayoutManager(this)
        rv_list.adapter = mAdapter
        getServerData()
    }

    private val mAdapter: TaskHistoryAdapter by lazy {
        TaskHistoryAdapter()
    }

    var mPage = 1
    private lateinit var qsEmptyView : QsEmptyView
    // qsEmptyView is lateinit and is used in every server callback, so this must run before any
    // response arrives.
    private fun addEmptyView() {
        qsEmptyView = QsEmptyView(this)
        qsEmptyView.setEmprtyText("您还没有任务记录")
        qsEmptyView.setResIcon(R.mipmap.icon_empty_list)
        qsEmptyView.showState(QsEmptyView.LIST)
        mAdapter.emptyView = qsEmptyView
    }

    private fun getServerData(){
        // The callback first closes whichever indicator matches the current page: refresh on page
        // one, load-more otherwise.
        ApiManager.getTaskHistroy(mPage){code, msg, result ->
            if(mPage==1){
                refresh_layout.finishRefresh()
            }else{
                refresh_layout.finishLoadMore()
            }

            if(code == 200){
                if(result?.result != null ){
                    // Page one replaces the adapter contents, and later pages append, with null
                    // data appended as an empty list.
                    if(mPage == 1){
                        //刷新
                        qsEmptyView.showState(QsEmptyView.EMPTY)
                        mAdapter.setNewData(result.result?.data)
                    }else{
                        //追加
                        mAdapter.addData(result.result?.data?:ArrayList())
                    }

                }else{
                    qsEmptyView.showState(QsEmptyView.EMPTY)
                }
            }else{
                // Non-200 codes switch the empty view to state ERROR, while success uses state
                // EMPTY.
                qsEmptyView.showState(QsEmptyView.ERROR)
            }

            // A missing total counts as 0, so a failed or empty response also stops paging. For
            // example, with total 25 and pages of 10, 10 and 5, the size reaches 25 and load-more
            // stops.
            if((result?.result?.total?:0) <= mAdapter.data.size ){
                refresh_layout.finishLoadMoreWithNoMoreData()
            }
        }
    }
}
