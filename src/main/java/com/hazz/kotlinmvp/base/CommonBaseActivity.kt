/*
 * Abstract base activity that runs a fixed startup order and gives subclasses helpers for
 * toolbars, status bars, loading dialogs, the keyboard and runtime permissions. onCreate sets
 * context, inflates layoutId(), then calls initView, initData and the empty initListener in that
 * order. onResume and onPause report the session to MobclickAgent and keep isFront current.
 * Toolbar helpers look up child views by id on every call, so the layout must contain those ids.
 * Permission results are passed to EasyPermissions, which calls back onPermissionsGranted or
 * onPermissionsDenied here.
 */
package com.hazz.kotlinmvp.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.kotlin.basiclib.R
import com.kotlin.basiclib.StatusBarUtil
import com.umeng.analytics.MobclickAgent

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * 描述 : 抽取基类 Activity都必须继承于此 使用kotlin简化代码 把一些通用的操作集合在一起
 */
abstract class CommonBaseActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks {

    lateinit var context: Activity
    /**
     * Resolved on first access, so it must not be read before setContentView has run in onCreate.
     */
    val toolbar: Toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    val rl_head: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.rl_head) }
    private var loadingDialog: Dialog? = null
    /**
     * True from onResume until the next onPause, so it shows whether the activity is in the
     * foreground.
     */
    var isFront: Boolean = false


    abstract fun layoutId(): Int
    abstract fun initView()
    abstract fun initData()
    /**
     * context is set before setContentView so initView and initData can use it, and initView runs
     * before initData so views exist when data is bound.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = this
        setContentView(layoutId())
        initView()
        initData()
        initListener()
    }

    protected override fun onPause() {
        MobclickAgent.onPause(this)
        super.onPause()
        isFront = false
    }

    protected override fun onResume() {
        MobclickAgent.onResume(this)
        super.onResume()
        isFront = true
    }


    private fun initListener() { }



    /**
     * Each call looks up iv_right again and replaces any earlier click listener.
     */
    fun setRightIconId(iconRes: Int, action: () -> Unit) {
        toolbar.findViewById<ImageView>(R.id.iv_right).visibility = View.VISIBLE
        toolbar.findViewById<ImageView>(R.id.iv_right).setImageResource(iconRes)
        toolbar.findViewById<ImageView>(R.id.iv_right).setOnClickListener { action() }
    }


    /**
     * Any failure while looking up or setting the title or back views is rethrown as
     * IllegalArgumentException, whose message says the layout must include headlayout.
     */
    fun setTitleAndBack(title: String) {
        try {
            toolbar.findViewById<TextView>(R.id.tv_header_title).text = title
            toolbar.findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        } catch (e: Exception) {
            throw IllegalArgumentException("布局必须填入headlayout，才能调用此方法")
        }

    }


    fun setLeftBackIcon(@DrawableRes iconRes: Int) {
        toolbar.findViewById<ImageView>(R.id.iv_back).setBackgroundResource(iconRes)
    }

    fun goneLeftBack() {
        toolbar.findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
    }



    /**
     * Pads the given view by the status bar height, switches to light status bar mode, then goes
     * immersive with transparent white; any exception is swallowed, so the call does nothing when
     * setup fails.
     */
    fun whiteStatuBar(parenrGroupView: View) {
        try {
            StatusBarUtil.setPadding(this, parenrGroupView)
            StatusBarUtil.StatusBarLightMode(this)
            StatusBarUtil.immersive(this, ContextCompat.getColor(this, R.color.transparent_white))
        } catch (e: Exception) {

        }
    }

    fun setRightTitle(title: String, action: () -> Unit) {
        toolbar.findViewById<TextView>(R.id.tv_right_title).visibility = View.VISIBLE
        toolbar.findViewById<TextView>(R.id.tv_right_title).text = title
        toolbar.findViewById<TextView>(R.id.tv_right_title).setOnClickListener { action() }
    }




    /**
     * Like whiteStatuBar but pads rl_head and uses toolbarcolor, without light mode; failures are
     * ignored.
     */
    fun fitScreen() {
        try {
            StatusBarUtil.setPadding(this, rl_head)
            StatusBarUtil.immersive(this, ContextCompat.getColor(context, R.color.toolbarcolor))
        } catch (e: Exception) {

        }
    }

    fun fullScreen() {
        // API 19–20 only: the translucent status flag is ORed in so existing window flags are
        // kept.
        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.KITKAT..Build.VERSION_CODES.KITKAT_WATCH) {
            val attributes = window.attributes
            attributes.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or attributes.flags

        }

        // API 21 and up: content is laid out behind a transparent status bar with stable insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE //全屏
            decorView.systemUiVisibility = option
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * Returns null without showing anything once the activity is destroyed. Each call creates a
     * new dialog and overwrites loadingDialog, so only the latest one stays tracked.
     */
    fun showLoadingDialog(cancelable: Boolean = false, text: String = "稍等"): Dialog? {
        if (isDestroyed) {
            return null
        }
        val view = layoutInflater.inflate(R.layout.layout_loading_view, null)
        val message = view.findViewById<TextView>(R.id.txt)
        message.text = text
        val dialog = Dialog(this, R.style.dialog_full_screen)
        dialog.setContentView(view)
        dialog.setCancelable(cancelable)
        dialog.show()
        this.loadingDialog = dialog
        return dialog
    }

    /**
     * Dismisses only the most recently shown dialog and does nothing if none was shown.
     */
    fun dissmissLoading() {
        loadingDialog?.dismiss()
    }

    fun openKeyBord(mEditText: EditText, mContext: Context) {
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Requests the keyboard for the field, then toggles it forced on as a second attempt.
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED)
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    fun closeKeyBord(mEditText: EditText, mContext: Context) {
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(mEditText.windowToken, 0)
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding to EasyPermissions is what makes it call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        Log.i("EasyPermissions", "获取成功的权限$perms")
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Joins the permissions with line breaks, e.g. [CAMERA, STORAGE] becomes
        // "CAMERA\nSTORAGE\n" before the final break is removed.
        val permString = StringBuffer()
        perms.forEach {
            permString.append(it)
            permString.append("\n")
        }
        // drop the trailing line break
        permString.replace(permString.length - 1, permString.length, "")
        // A toast and a settings dialog appear only when at least one permission is permanently
        // denied; otherwise a denial produces no message.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            Toast.makeText(this, "已拒绝权限$permString" + "并不再询问", Toast.LENGTH_SHORT).show()
            AppSettingsDialog.Builder(this)
                    .setRationale("此功能需要" + permString + "权限，否则无法正常使用，是否打开设置")
                    .setPositiveButton("好")
                    .setNegativeButton("不行")
                    .build()
                    .show()
        }
    }



}
