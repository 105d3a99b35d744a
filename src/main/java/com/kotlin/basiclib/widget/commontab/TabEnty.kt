/*
 * A plain CustomTabEntity holding a title and the selected and unselected icon resources for
 * CommonTabLayout.
 */
package com.kotlin.basiclib.widget.commontab

import com.kotlin.basiclib.widget.commontab.listener.CustomTabEntity

class TabEnty(
    override val tabTitle: String,
    override val tabSelectedIcon: Int,
    override val tabUnselectedIcon: Int
) : CustomTabEntity
