/*
 * Binds a list of image URL strings to rows of item_taskdetails_image, each row loading its string
 * into its own iv_picture view through ImageUtil.loadImageSingleList.
 */
package com.soltaren.news.ui.task.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soltaren.news.R
import com.soltaren.news.utils.ImageUtil

class PhotoTaskListDetailsAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_taskdetails_image){
    override fun convert(helper: BaseViewHolder, item: String) {
        ImageUtil.loadImageSingleList(item, mContext, helper.itemView.findViewById(R.id.iv_picture) as ImageView)
    }
}
