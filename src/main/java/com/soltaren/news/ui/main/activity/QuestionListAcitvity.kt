/*
 * Shows a scrollable list of questions, each row opening a detail screen for its item. initView
 * sets up the adapter, divider and empty view, then initData adds the click handler and requests
 * the list from ApiManager, whose callback fills the adapter and sets the empty view's state.
 * initData depends on mAdapter and qsEmptyView, which are lateinit and only assigned in initView,
 * so initView must run first.
 */
package com.soltaren.news.ui.main.activity

import android.support.v7.widget.LinearLayoutManager
import com.hazz.kotlinmvp.base.CommonBaseActivity
import com.kotlin.basiclib.color
import com.kotlin.basiclib.widget.itemdecoration.RVDividerHeightMargin
import com.soltaren.news.R
import com.soltaren.news.api.ApiManager
import com.soltaren.news.widget.QsEmptyView
import kotlinx.android.synthetic.main.act_questionlist.*
import org.jetbrains.anko.startActivity

/**
 * @describe：疑难解答列表界面
 */
class QuestionListAcitvity : CommonBaseActivity() {


    /**
     * Created in addEmptyView and handed to the adapter, then switched to EMPTY or ERROR by the
     * request callback in initData.
     */
    private lateinit var qsEmptyView: QsEmptyView
    private lateinit var mAdapter: QuetionListAdapter

    override fun layoutId(): Int {
        return R.layout.act_questionlist
    }

    override fun initView() {
        setTitleAndBack("疑难解答")
        whiteStatuBar(rl_head)
        mAdapter = QuetionListAdapter()
        rv_list.layoutManager = LinearLayoutManager(context)
        rv_list.adapter = mAdapter
        rv_list.addItemDecoration(
            RVDividerHeightMargin(
                this, 1, 2, true, color(R.color.dividerClolor)
            )
        )
        // Must run after mAdapter is assigned above, because addEmptyView calls
        // mAdapter.setEmptyView and would otherwise hit an uninitialized lateinit property.
        addEmptyView()
    }

    fun addEmptyView() {
        qsEmptyView = QsEmptyView(this)
        qsEmptyView.setEmprtyText("没有相关问题")
        qsEmptyView.setResIcon(R.mipmap.icon_empty_list)
        qsEmptyView.showState(QsEmptyView.LIST)
        mAdapter.setEmptyView(qsEmptyView)
    }

    override fun initData() {
        // The clicked row's ResultItem is passed to QuestionDeatilAcitvity as the extra named
        // "item", looked up by the position the listener reports.
        mAdapter.setOnItemClickListener { _, _, position ->
            startActivity<QuestionDeatilAcitvity>("item" to mAdapter.getItem(position))
        }
        // The empty view only leaves its initial state once this callback runs. A 200 code with a
        // body loads the list with state EMPTY. Any other code, or a null body, sets state ERROR
        // and keeps the current data.
        ApiManager.getQuestionList { code, questionListBean ->
            if (code == 200 && questionListBean != null) {
                qsEmptyView.showState(QsEmptyView.EMPTY)
                mAdapter.setNewData(questionListBean.result)
            } else {
                qsEmptyView.showState(QsEmptyView.ERROR)
            }
        }
    }
}
