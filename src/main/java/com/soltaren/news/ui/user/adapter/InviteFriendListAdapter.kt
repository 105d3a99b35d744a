/*
 * Binds each invited friend into a list row, showing nickname, phone, and the creation time
 * reduced to month, day, hour and minute.
 */
package com.soltaren.news.ui.user.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.basiclib.utils.DateUtil
import com.soltaren.news.R
import com.soltaren.news.model.user.UserInviteList

class InviteFriendListAdapter : BaseQuickAdapter<UserInviteList.DataItem, BaseViewHolder>(R.layout.item_invitefriend_list) {
    override fun convert(helper: BaseViewHolder, item: UserInviteList.DataItem) {
        helper.itemView.findViewById<TextView>(R.id.tv_name).text = item.nickname
        // createdAt goes through DateUtil's timestamp conversion and is then formatted back with
        // the "MM-dd HH:mm" pattern, so the year and seconds are dropped from the display.
        helper.itemView.findViewById<TextView>(R.id.tv_time).text = DateUtil.stampToDate(DateUtil.getTimestampByDateTime(item.createdAt).toString(), "MM-dd HH:mm")
        helper.itemView.findViewById<TextView>(R.id.tv_phone).text = item.phone
    }
}
