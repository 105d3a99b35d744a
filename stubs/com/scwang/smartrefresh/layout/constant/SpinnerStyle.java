// Stand-in for SmartRefreshLayout 1.x: how the footer follows the pull (moved along, or also scaled).
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /**
     * Only two of the library's styles.
     */
    Translate, Scale
}
