/*
 * Base fragment whose onCreateView inflates getLayoutId without attaching it to the container,
 * after which onViewCreated calls initView and then initData. The loading-dialog helpers act only
 * when the host is a CommonBaseActivity, and otherwise do nothing.
 */
package com.hazz.kotlinmvp.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * 描述 : Fragment 基类，布局创建后依次调用 initView、initData
 */
abstract class CommonBaseFragment : Fragment() {

    abstract fun getLayoutId(): Int
    abstract fun initView()
    abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs first, so initData can rely on views that are already set up.
        initView()
        initData()
    }

    /** 布局未创建时抛出 IllegalStateException */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView")

    /** 通过所在的 CommonBaseActivity 显示加载框 */
    fun showLoadingDialog() {
        (activity as? CommonBaseActivity)?.showLoadingDialog()
    }

    fun dissmissLoading() {
        (activity as? CommonBaseActivity)?.dissmissLoading()
    }
}
