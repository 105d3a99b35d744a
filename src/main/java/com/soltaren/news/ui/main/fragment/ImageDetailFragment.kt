package com.soltaren.news.ui.main.fragment

import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.hazz.kotlinmvp.base.CommonBaseFragment
import com.soltaren.news.R
import com.soltaren.news.utils.DialogUtils

/**
 * 看大图的一页，长按弹出保存/分享
 */
class ImageDetailFragment : CommonBaseFragment() {

    companion object {
        fun newInstance(url: String) = ImageDetailFragment().apply {
            arguments = Bundle().apply { putString("url", url) }
        }
    }

    override fun getLayoutId() = R.layout.frag_image_detail

    override fun initView() {
        val url = arguments?.getString("url") ?: ""
        val image = requireView().findViewById<ImageView>(R.id.iv_image)
        Glide.with(this).load(url).into(image)
        image.setOnLongClickListener {
            DialogUtils.showSavePhoto(requireActivity(), url)
            true
        }
    }

    override fun initData() {
    }
}
