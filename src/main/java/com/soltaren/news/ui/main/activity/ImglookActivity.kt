/*
 * Shows a full-screen, swipeable set of images. The URL list comes from the "url" extra and the
 * starting page from "position". ImagePagerAdapter creates one ImageDetailFragment per URL, and
 * FragmentStatePagerAdapter saves and destroys pages that move off screen.
 */
package com.soltaren.news.ui.main.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.view.Window
import android.view.WindowManager

import com.hazz.kotlinmvp.base.CommonBaseActivity
import com.soltaren.news.R
import com.soltaren.news.ui.main.fragment.ImageDetailFragment
import com.soltaren.news.widget.PhotoViewPager

class ImglookActivity : CommonBaseActivity() {

    private var mPager : PhotoViewPager? = null

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // mPager!! throws if this runs before initView has found the pager.
        outState.putInt("STATE_POSITION", mPager!!.currentItem)
    }

    override fun layoutId(): Int {
        return R.layout.act_imglook
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window feature and flags are set before super.onCreate, because requestWindowFeature
        // must run before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        urls = intent.getStringArrayListExtra("url")
        // If "position" is missing, the pager opens on the first image.
        pagerPosition = intent.getIntExtra("position",0)
        mPager = findViewById<PhotoViewPager>(R.id.photoviewpager_imglook)
        mPager!!.adapter = ImagePagerAdapter(supportFragmentManager, urls)
        mPager!!.currentItem = pagerPosition
        mPager!!.invalidate()
    }

    override fun initData() {

    }

    private lateinit var urls: ArrayList<String>
    internal var pagerPosition: Int = 0

    /**
     * A null list gives a count of 0, so getItem, and its !!, is only reached for a real index.
     */
    private class ImagePagerAdapter(fm: FragmentManager, var fileList: ArrayList<String>?) : FragmentStatePagerAdapter(fm) {
        override fun getCount(): Int {
            return fileList?.size ?: 0
        }

        override fun getItem(position: Int): Fragment {
            return ImageDetailFragment.newInstance(fileList!![position])
        }
    }
}
