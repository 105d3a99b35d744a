/*
 * A SmartRefreshLayout that installs a Material header tinted with themecolor and a classic footer
 * with the Scale spinner style. The one- and two-argument constructors delegate to the
 * three-argument one, so every construction path gets both.
 */
package com.soltaren.news.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.soltaren.news.R;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

public class RefreshLayout extends SmartRefreshLayout {

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setRefreshHeader(new MaterialHeader(context).setColorSchemeResources(R.color.themecolor));
        setRefreshFooter(new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Scale));
    }
}
