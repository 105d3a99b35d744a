/*
 * What CommonTabLayout shows for a tab: a title and two drawables, chosen by the selected state.
 */
package com.kotlin.basiclib.widget.commontab.listener

import android.support.annotation.DrawableRes

interface CustomTabEntity {
    val tabTitle: String

    @get:DrawableRes
    val tabSelectedIcon: Int

    @get:DrawableRes
    val tabUnselectedIcon: Int
}
