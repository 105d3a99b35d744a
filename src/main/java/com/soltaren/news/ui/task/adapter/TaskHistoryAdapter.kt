/*
 * Binds task history entries to list rows. Each row shows the task cover with a fallback image,
 * its claim time, and a status badge picked from status codes 1 to 5. The image frame is sized
 * from the screen width, and views are looked up by id on every bind.
 */
package com.soltaren.news.ui.task.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.basiclib.base.application
import com.kotlin.basiclib.utils.ScreenUtils
import com.soltaren.news.R
import com.soltaren.news.model.task.TaskListBean
import com.soltaren.news.utils.withDefaultPhoto

class TaskHistoryAdapter : BaseQuickAdapter<TaskListBean.ResultItem, BaseViewHolder>(R.layout.item_task_histroy) {
    override fun convert(helper: BaseViewHolder, item: TaskListBean.ResultItem) {
        // The finished badge is set first so that a recycled row whose status falls outside 1 to 5
        // does not keep the previous item's badge; the when below overrides it for known codes.
        helper.itemView.findViewById<ImageView>(R.id.iv_logo).setImageResource(R.mipmap.icon_bg_finish)
        helper.itemView.findViewById<ImageView>(R.id.iv_picture).withDefaultPhoto(item.taskCover,R.mipmap.icon_default_700_300)
        helper.itemView.findViewById<TextView>(R.id.tv_time).text = "领取时间: ${item.createdAt}"
        val params =  LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // The frame is 95% of the screen width and 0.284 of that tall, so a 1080 px screen gives
        // 1026 by 291 px, both truncated by toInt.
        params.width = (ScreenUtils.getWidth(application)*0.95).toInt()
        params.height = (params.width*0.284).toInt()
        helper.itemView.findViewById<RelativeLayout>(R.id.rl_image).layoutParams = params
        // A status of 3 repeats the default finished badge.
        when(item.status){
            1 ->helper.itemView.findViewById<ImageView>(R.id.iv_logo).setImageResource(R.mipmap.icon_bg_submit)
            2 ->helper.itemView.findViewById<ImageView>(R.id.iv_logo).setImageResource(R.mipmap.icon_task_posting)
            3 ->helper.itemView.findViewById<ImageView>(R.id.iv_logo).setImageResource(R.mipmap.icon_bg_finish)
            4 ->helper.itemView.findViewById<ImageView>(R.id.iv_logo).setImageResource(R.mipmap.icon_task_refuse)
            5 ->helper.itemView.findViewById<ImageView>(R.id.iv_logo).setImageResource(R.mipmap.icon_task_unavailable)
        }
    }

}
