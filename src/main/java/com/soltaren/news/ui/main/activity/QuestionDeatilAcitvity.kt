/*
 * Shows one question and its HTML-formatted answer, both taken from the ResultItem passed as the
 * "item" extra.
 */
package com.soltaren.news.ui.main.activity

import android.text.Html

import com.hazz.kotlinmvp.base.CommonBaseActivity
import com.soltaren.news.R
import com.soltaren.news.model.main.QuestionListBean

import kotlinx.android.synthetic.main.act_questiondetail.*

class QuestionDeatilAcitvity : CommonBaseActivity() {
    var mItem : QuestionListBean.ResultItem? = null
    override fun layoutId(): Int {
        return R.layout.act_questiondetail
    }

    override fun initView() {
        whiteStatuBar(rl_head)
        setTitleAndBack("问题详情")
    }

    override fun initData() {

        // The non-null cast throws if the extra is missing, so the run block below always has an
        // item.
        mItem = intent.getSerializableExtra("item") as QuestionListBean.ResultItem
        mItem?.run {
            tv_question.setText(question)
            // fromHtml turns the answer's tags into styled text.
            tv_answer.setText(Html.fromHtml(answer))
        }
    }
}
