/*
 * Binds each balance change into a list row. The action label and the amount colour are picked
 * from amountType: 1 gets the withdrawal label and its own colour, while 2 and 3 get their income
 * labels and share a second colour.
 */
package com.soltaren.news.ui.user.adapter

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soltaren.news.R
import com.soltaren.news.model.user.MoneyChangeList

class MoneyListAdapter : BaseQuickAdapter<MoneyChangeList.DataItem, BaseViewHolder>(R.layout.item_money_list) {
    override fun convert(helper: BaseViewHolder, item: MoneyChangeList.DataItem) {
        helper.itemView.findViewById<TextView>(R.id.tv_time).text = item.createdAt
        // Any other amountType sets neither the label nor the colour, so a recycled row keeps
        // whatever the previous item left in those views.
        when (item.amountType) {
            1 -> {
                helper.itemView.findViewById<TextView>(R.id.tv_action).text = "提现"
                helper.itemView.findViewById<TextView>(R.id.tv_money).setTextColor(Color.parseColor("#E91E63"))
            }
            2 -> {
                helper.itemView.findViewById<TextView>(R.id.tv_action).text = "任务收入"
                helper.itemView.findViewById<TextView>(R.id.tv_money).setTextColor(Color.parseColor("#0DC52B"))
            }
            3 -> {
                helper.itemView.findViewById<TextView>(R.id.tv_action).text = "代理佣金"
                helper.itemView.findViewById<TextView>(R.id.tv_money).setTextColor(Color.parseColor("#0DC52B"))
            }
        }
        // The amount string is shown exactly as given, with no sign or unit added here.
        helper.itemView.findViewById<TextView>(R.id.tv_money).text = item.amount
    }
}
