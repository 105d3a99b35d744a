// Stand-in for SmartRefreshLayout 1.x: wraps one content view; pulling down at its top refreshes, pulling up at its end loads more.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Unlike the library, this stub accepts only a MaterialHeader and a ClassicsFooter and has no
 * nested scrolling. Load more never starts on its own when the list reaches its end, and a refresh
 * or load starts only when a drag is let go at least one spinner height past the edge.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private final int mTouchSlop;
    private final int mSpinnerHeight;
    private MaterialHeader mHeader;
    private ClassicsFooter mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshing, mLoading, mNoMoreData, mDragging, mPullDown;
    private float mDownY;
    private int mOffset;
    private ValueAnimator mAnimator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mSpinnerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setRefreshHeader(MaterialHeader header) {
        removeView(mHeader);
        mHeader = header;
        addView(header);
    }

    public void setRefreshFooter(ClassicsFooter footer) {
        removeView(mFooter);
        mFooter = footer;
        addView(footer);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    @Override
    public void finishRefresh() {
        mRefreshing = false;
        moveTo(0);
    }

    @Override
    public void finishLoadMore() {
        mLoading = false;
        moveTo(0);
    }

    @Override
    public void finishLoadMoreWithNoMoreData() {
        mNoMoreData = true;
        finishLoadMore();
    }

    @Override
    public void resetNoMoreData() {
        mNoMoreData = false;
        setOffset(mOffset);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) return child;
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = content();
        int width = 0, height = 0;
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width = content.getMeasuredWidth();
            height = content.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        int spinnerWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int spinnerHeight = MeasureSpec.makeMeasureSpec(mSpinnerHeight, MeasureSpec.EXACTLY);
        if (mHeader != null) mHeader.measure(spinnerWidth, spinnerHeight);
        if (mFooter != null) mFooter.measure(spinnerWidth, spinnerHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = content();
        if (content != null) content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        if (mHeader != null) mHeader.layout(0, -mSpinnerHeight, r - l, 0);
        if (mFooter != null) mFooter.layout(0, b - t, r - l, b - t + mSpinnerHeight);
    }

    /** A drag starts when the content cannot scroll further the way the finger moves. */
    private boolean startDrag(float dy) {
        View content = content();
        if (content == null || mRefreshing || mLoading || Math.abs(dy) < mTouchSlop) return false;
        mPullDown = dy > 0;
        if (mPullDown) return mRefreshListener != null && !content.canScrollVertically(-1);
        return mLoadMoreListener != null && !mNoMoreData && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
            mDragging = startDrag(ev.getY() - mDownY);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) mDragging = startDrag(dy);
                if (mDragging) {
                    // Half the finger distance, and never past the start point the other way.
                    setOffset((int) (mPullDown ? Math.max(dy / 2, 0) : Math.min(dy / 2, 0)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) release();
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void release() {
        if (mOffset >= mSpinnerHeight) {
            mRefreshing = true;
            moveTo(mSpinnerHeight);
            mRefreshListener.onRefresh(this);
        } else if (mOffset <= -mSpinnerHeight) {
            mLoading = true;
            moveTo(-mSpinnerHeight);
            mLoadMoreListener.onLoadMore(this);
        } else {
            moveTo(0);
        }
    }

    private void moveTo(int offset) {
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofInt(mOffset, offset).setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void setOffset(int offset) {
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
        float progress = Math.abs(offset) / (float) mSpinnerHeight;
        if (mHeader != null) mHeader.setProgress(offset > 0 ? progress : 0);
        if (mFooter != null) {
            mFooter.setState(mLoading, mNoMoreData);
            if (mFooter.getSpinnerStyle() == SpinnerStyle.Scale) mFooter.setScaleY(Math.min(progress, 1f));
        }
    }
}
