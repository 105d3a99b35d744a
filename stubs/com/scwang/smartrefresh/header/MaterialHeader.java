// Stand-in for SmartRefreshLayout 1.x: the header drawn above the list during a pull down, an arc that grows with the pull.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.View;

public class MaterialHeader extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mProgress;

    public MaterialHeader(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public MaterialHeader setColorSchemeResources(int... colorIds) {
        // Uses only the first color, unlike the library, which cycles through all.
        mPaint.setColor(ContextCompat.getColor(getContext(), colorIds[0]));
        return this;
    }

    /** 0 hidden, 1 fully pulled (or refreshing). */
    public void setProgress(float progress) {
        mProgress = Math.min(progress, 1f);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 4f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.drawArc(cx - r, cy - r, cx + r, cy + r, -90, 300 * mProgress, false, mPaint);
    }
}
