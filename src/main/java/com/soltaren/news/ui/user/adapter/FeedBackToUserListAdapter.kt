/*
 * Binds each feedback message into a list row, using the attach field to tell whether it has a
 * reply. With no attach text, the reply area and its divider are hidden and a grey pending status
 * is shown. Otherwise the reply text and divider are shown with a theme-coloured replied status.
 */
package com.soltaren.news.ui.user.adapter

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soltaren.news.R
import com.soltaren.news.model.user.FeedBackMsgList

class FeedBackToUserListAdapter : BaseQuickAdapter<FeedBackMsgList.ResultItem, BaseViewHolder>(R.layout.item_feedbackmsglist) {

    override fun convert(helper: BaseViewHolder, item: FeedBackMsgList.ResultItem) {
        // A null attach and an empty attach both count as no reply. Each branch sets visibility
        // explicitly because a recycled row may still show the other state.
        if (item.attach.isNullOrEmpty()) {
            helper.itemView.findViewById<TextView>(R.id.tv_attach).visibility = View.GONE
            helper.itemView.findViewById<View>(R.id.view_line).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.tv_status).text = "处理中"
            helper.itemView.findViewById<TextView>(R.id.tv_status).setTextColor(ContextCompat.getColor(mContext, R.color.textgray))
        } else {
            helper.itemView.findViewById<TextView>(R.id.tv_attach).visibility = View.VISIBLE
            helper.itemView.findViewById<View>(R.id.view_line).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tv_attach).text = item.attach
            helper.itemView.findViewById<TextView>(R.id.tv_status).text = "已答复"
            helper.itemView.findViewById<TextView>(R.id.tv_status).setTextColor(ContextCompat.getColor(mContext, R.color.themecolor))
        }
        helper.itemView.findViewById<TextView>(R.id.tv_content).text = item.content
    }
}
