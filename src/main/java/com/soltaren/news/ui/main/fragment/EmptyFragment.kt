/*
 * Gives the host a fragment that shows frag_empty and does no setup or data loading.
 */
package com.soltaren.news.ui.main.fragment

import com.hazz.kotlinmvp.base.CommonBaseFragment
import com.soltaren.news.R

class EmptyFragment() : CommonBaseFragment() {
    override fun getLayoutId() = R.layout.frag_empty
    override fun initView() {
    }

    override fun initData() {
    }

}
