/*
 * An edit text that shares vertical drags with its scrolling parent and keeps the caret out of an
 * optional leading topic tag. While the text can still scroll, each touch it handles asks the
 * parent not to intercept. Once its scroll reaches the top or the bottom offset, it hands
 * intercepting back to the parent and cancels the rest of that gesture until the next finger down.
 * The bottom offset comes from onMeasure.
 */
package com.soltaren.news.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TopScrollEditText extends AppCompatEditText {
    /**
     * Largest vertical scroll the text can reach: laid-out text height plus total padding minus
     * the view's measured height, e.g. 900 + 20 - 400 = 520.
     */
    private int mOffsetHeight;
    /**
     * Set when a scroll lands at either end; cleared on each ACTION_DOWN.
     */
    private boolean mBottomFlag = false;
    private String TopicTile;

    public TopScrollEditText(Context context) {
        super(context);
        init();
    }

    public TopScrollEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopScrollEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setTopicTile(String topicTile) {
        TopicTile = topicTile;
        if (!TextUtils.isEmpty(TopicTile)) {
            // For example "news" is stored as "#news#", so onSelectionChanged guards six
            // characters; null or empty input is stored as is and turns the guard off.
            TopicTile = "#" + topicTile + "#";
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (TextUtils.isEmpty(TopicTile)) {
            return;
        }
        // keep the cursor out of the leading "#topic#" prefix
        int maxLenth = TopicTile.length();
        int nextstartPosMore = maxLenth + 1;
        int backstopPos = 0;
        backstopPos = backstopPos + maxLenth;
        // Any caret from 0 to the prefix length, e.g. 0..6 for "#news#", is moved to just after
        // the prefix, or to the end of a shorter text. Since nextstartPosMore always exceeds
        // maxLenth, the first branch always runs.
        if ((selStart >= 0) && (selStart <= backstopPos)) {
            if (nextstartPosMore > maxLenth) {
                setSelection(Math.min(backstopPos, length()));
            } else {
                setSelection(nextstartPosMore);
            }
        }
    }

    private void init() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mOffsetHeight = getLayout().getHeight() + getTotalPaddingTop() + getTotalPaddingBottom() - getMeasuredHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mBottomFlag = false;
        }
        // After an edge was reached, the remaining events of the gesture reach the editor as
        // cancels, so the parent can take over the drag.
        if (mBottomFlag) {
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        if (!mBottomFlag) {
            // Keeps the parent from taking the drag while the text itself still scrolls.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return result;
    }

    @Override
    protected void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
        super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
        // Both the top and the bottom count, so dragging past either end passes on to the parent.
        if ((vert == mOffsetHeight) || (vert == 0)) {
            getParent().requestDisallowInterceptTouchEvent(false);
            mBottomFlag = true;
        }
    }
}
