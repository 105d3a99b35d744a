/*
 * Binds each withdrawal record into a list row, showing its time and the amount with a yuan
 * suffix.
 */
package com.soltaren.news.ui.user.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soltaren.news.R
import com.soltaren.news.model.user.TakeMoneyRecordList

class TakeMoneyListAdapter : BaseQuickAdapter<TakeMoneyRecordList.DataItem, BaseViewHolder>(R.layout.item_takemoney_list) {
    override fun convert(helper: BaseViewHolder, item: TakeMoneyRecordList.DataItem) {
        helper.itemView.findViewById<TextView>(R.id.tv_time).text = item.createdAt
        // The method text and the status text are fixed for every row and read no field of the
        // item.
        helper.itemView.findViewById<TextView>(R.id.tv_action).text = "提现方式: 微信"
        // The amount text is whatever drawAmount.toString() yields, followed by 元.
        helper.itemView.findViewById<TextView>(R.id.tv_money).text = item.drawAmount.toString() + "元"
        helper.itemView.findViewById<TextView>(R.id.tv_status).text = "已成功"
    }
}
