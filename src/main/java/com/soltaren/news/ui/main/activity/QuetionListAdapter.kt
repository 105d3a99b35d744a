/*
 * Binds each QuestionListBean.ResultItem to an item_questionlist row by putting the item's
 * question text into tv_question. QuestionListAcitvity creates this adapter and fills it through
 * setNewData.
 */
package com.soltaren.news.ui.main.activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soltaren.news.R
import com.soltaren.news.model.main.QuestionListBean
import kotlinx.android.synthetic.main.item_questionlist.view.*

/**
 * @describe：疑难解答列表适配器
 */
class QuetionListAdapter: BaseQuickAdapter<QuestionListBean.ResultItem, BaseViewHolder>(R.layout.item_questionlist) {

    override fun convert(helper: BaseViewHolder, item: QuestionListBean.ResultItem) {
        helper.itemView.apply {
            tv_question.text = item.question
        }
    }
}
