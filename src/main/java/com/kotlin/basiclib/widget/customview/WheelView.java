package com.kotlin.basiclib.widget.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;

import com.kotlin.basiclib.R;
import com.kotlin.basiclib.utils.ScreenUtils;

public class WheelView extends View {

    /**
     * equally spaced len = getHeight()/mSpaceCount;
     */
    public class Space {
        public int left, top, right, bottom, width, height, centerX, centerY;
        public float baseline;

        public void set(int _left, int _top, int _right, int _bottom, int
                _width, int _height, int _centerX, int _centerY) {
            left = _left;
            top = _top;
            right = _right;
            bottom = _bottom;
            width = _width;
            height = _height;
            centerX = _centerX;
            centerY = _centerY;
        }
    }

    public WheelView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Interpolates between two ARGB colors
     *
     * @param fraction Interpolation fraction
     * @param from The color value before conversion
     * @param to To convert the color value
     * @return Interpolated color value
     */
    public int evaluateColor(float fraction, int from, int to) {
        int startA = (from >> 24) & 0xFF;
        int startR = (from >> 16) & 0xFF;
        int startG = (from >> 8) & 0xFF;
        int startB = from & 0xFF;

        int endA = (to >> 24) & 0xFF;
        int endR = (to >> 16) & 0xFF;
        int endG = (to >> 8) & 0xFF;
        int endB = to & 0xFF;

        return (startA + (int) (fraction * (endA - startA))) << 24
                | (startR + (int) (fraction * (endR - startR))) << 16
                | (startG + (int) (fraction * (endG - startG))) << 8
                | (startB + (int) (fraction * (endB - startB)));
    }

    /**
     * View`s size.
     */
    private Point mSize = new Point();
    /**
     * View`s Half Size;
     */
    private Point mHalfSize = new Point();
    /**
     * Slide Blur Paint`s color. default is white
     */
    private int mSlideBlurColor;
    /**
     * Press Slide Blur Color default is #44888888;
     */
    private int mSlidePressColor;
    /**
     * All item`s count(Include the top and bottom of the gap)
     */
    private int mSpaceCount;
    /**
     * Space Item height (equally spaced)
     */
    private int mSpaceHeight;
    /**
     * Half mSpaceHeight
     */
    private int mHalfSpaceHeight;
    /**
     * Spaces Array;
     */
    private Space mSpace[];
    /**
     * Center Item`s index In Spaces
     */
    private int mCenterIndex;
    /**
     * Each side word count
     */
    private int mPreviewCount;
    /**
     * Preview Text Color(Two sides word color)
     */
    private int mPreviewColor;
    /**
     * Center Text Color;
     */
    private int mCenterTxtColor;
    /**
     * while text out of Center and Fonts smallen size(not less than 1). Multplied by the font size
     */
    private float mCenterTxtScale;
    /**
     * scale increas value `mCenterTxtScale - 1`
     */
    private float mXScale;
    /**
     * Text size
     */
    private int mTxtSize;
    /**
     * item suffix. (example 00:00 Suffix is “:“, 7月13日 Suffix is "日")
     */
    private String mSuffix;
    /**
     * Whether the slide blur is drawn
     */
    private boolean isSlideBlurEnable = true;
    /**
     * Center X coordinates
     */
    private int mCenterX;
    /**
     * Whether the items loop
     */
    private boolean isLoop = true;
    /**
     * Show unit
     */
    private String mUnit;
    /**
     * Unit text paint
     */
    private TextPaint mUnitPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    /**
     * Unit text size
     */
    private int mUnitTextSize;
    /**
     * The unit of Y direction Baseline
     */
    private float mUnitBaseLine;
    /**
     * Unit offset. (Relative to Center X coordinates)
     */
    private int mUnitOffset;
    /**
     * Unit txt color
     */
    private int mUnitColor;
    /**
     *  Default width (dp)
     */
    public static final int DEFAULT_WIDTH = 100;

    /**
     *  Default height (dp)
     */
    public static final int DEFAULT_HEIGHT = 200;
    /**
     * Highlighted text paint, reused for every item.
     */
    private TextPaint mHightLightTxtPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    /**
     * Common text paint
     */
    private TextPaint mNormalTxtPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    /**
     * Slide Blur Paint
     */
    private Paint mSlideBlur = new Paint();
    /**
     * Press Slide Blur Paint
     */
    private Paint mPressStatus = new Paint();
    /**
     * if true than draw press status
     */
    private boolean isPressStatus;
    /**
     * Scroller schemes
     */
    private OverScroller mScroller;
    /**
     * Current position (not bounded to the data size while looping)
     */
    private int mPosition = 0;
    /**
     * Scroll Y Coordinates (if !isLoop The values applied between mPosition = 0 - mDataSize)
     */
    private float mScrollY;
    /**
     * Press side; 1 draws the press highlight rotated to the bottom
     */
    private int mPressSlide;
    /**
     * Change the flag of the View dimension
     */
    private boolean isConfigChange;
    /**
     * Pending scroll distance
     */
    private float mDistanceY;
    /**
     * scroll offset
     */
    private float mItemOffsetY;
    /**
     * data change listener
     */
    private ItemChangeListener mItemChangeListener;
    private boolean isSlideTabUp;
    /**
     * touch event discriminator
     */
    private GestureDetector mDetector;
    /**
     * is touch event?
     */
    private boolean isTouch;
    /**
     * Data set source
     */
    private DataSource mDataSource;
    /**
     * Data set size save
     */
    private int mDataSize;
    /**
     * Default Width
     */
    private int mDefaultWidth;
    /**
     * Default Height;
     */
    private int mDefaultHeight;

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mDefaultWidth = ScreenUtils.INSTANCE.dip2px(context, DEFAULT_WIDTH);
        mDefaultHeight = ScreenUtils.INSTANCE.dip2px(context, DEFAULT_HEIGHT);
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.WheelView, defStyleAttr, defStyleRes);
        mSuffix = attributes.getString(R.styleable.WheelView_item_suffix);
        mUnitOffset = (int) attributes.getDimension(R.styleable.WheelView_unit_offset, ScreenUtils.INSTANCE.dip2px(context, 25));
        mUnitColor = attributes.getColor(R.styleable.WheelView_unit_txt_color, 0xff1aa187);
        mUnitTextSize = (int) attributes.getDimension(R.styleable.WheelView_unit_txt_size, ScreenUtils.INSTANCE.dip2px(context, 12));
        mUnit = attributes.getString(R.styleable.WheelView_unit);
        mTxtSize = (int) attributes.getDimension(R.styleable.WheelView_txt_size, ScreenUtils.INSTANCE.dip2px(context, 15));
        mCenterTxtColor = attributes.getColor(R.styleable.WheelView_select_txt_color, 0xff1aa187);
        mCenterTxtScale = attributes.getFloat(R.styleable.WheelView_select_txt_scale, 1.4f);
        mXScale = mCenterTxtScale - 1;
        mPreviewColor = attributes.getColor(R.styleable.WheelView_preview_txt_color, 0xff666666);
        mPreviewCount = attributes.getInt(R.styleable.WheelView_preview_count, 2);
        mSlideBlurColor = attributes.getColor(R.styleable.WheelView_preview_blur_color, 0xFFFFFFFF);
        mSlidePressColor = attributes.getColor(R.styleable.WheelView_preview_press_color, 0x44888888);
        isLoop = attributes.getBoolean(R.styleable.WheelView_loop,true);
        attributes.recycle();
        mNormalTxtPaint.setTextAlign(Paint.Align.CENTER);
        mNormalTxtPaint.setTextSize(mTxtSize);
        mNormalTxtPaint.setColor(mPreviewColor);
        mHightLightTxtPaint.set(mNormalTxtPaint);
        mPressStatus.setColor(mSlidePressColor);
        mUnitPaint.setTextAlign(Paint.Align.CENTER);
        mUnitPaint.setTextSize(mUnitTextSize);
        mUnitPaint.setColor(mUnitColor);
        mScroller = new OverScroller(getContext());
        isConfigChange = true;
        mDetector = new GestureDetector(getContext(), mGestureListener);
        mDetector.setIsLongpressEnabled(false);

    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Turns the scroller's absolute Y into a delta that calculatePosition adds on the next
            // draw. mScrollY itself only changes there.
            mDistanceY = mScroller.getCurrY() - mScrollY;//重置偏移量
            invalidate();
        } else if (!isTouch && mItemOffsetY != 0 /*将Y值复位原点 使坐标计算统一 方便复用处理*/) {
            // centerSpace starts a new scroller run, so this branch runs again until the offset
            // reaches 0.
            centerSpace();
        }
    }

    /**
     * - Recalculate the central Y coordinates item Y values (the base Y specified position, scroll distance)
     */
    private void reCompute() {
        // The centre slot plus mPreviewCount slots on each side, e.g. 2 gives 5 slots. This must
        // run before any draw uses mSpace or mSpaceHeight.
        mSpaceCount = mPreviewCount * 2 + 1;
        mCenterIndex = mPreviewCount;
        mSpace = new Space[mSpaceCount];
        Paint.FontMetrics fontMetrics = mUnitPaint.getFontMetrics();
        mUnitBaseLine = (getHeight() - fontMetrics.bottom - fontMetrics.top) / 2;
        fontMetrics = mNormalTxtPaint.getFontMetrics();
        // Integer division can leave a few pixels unused at the bottom, e.g. a height of 203 with
        // 5 slots gives 40 px per slot.
        int spaceHeight = getHeight() / mSpaceCount;
        int width = getWidth();
        // Centres the text vertically inside a slot. top is negative and bottom is positive, so
        // this is (height - ascent-ish - descent-ish) / 2.
        float baseLine = (spaceHeight - fontMetrics.bottom - fontMetrics.top) / 2;
        int halfWidth = width / 2;
        int halfSpaceHeight = spaceHeight / 2;
        int top = 0;
        int index = 0;
        while (index < mSpaceCount) {
            Space space = new Space();
            int bottom = top + spaceHeight;
            space.set(0, top, width, bottom, width, spaceHeight, halfWidth, top + halfSpaceHeight);
            space.baseline = top + baseLine;
            mSpace[index] = space;
            ++index;
            top = bottom;
        }
        mSpaceHeight = spaceHeight;
        mHalfSpaceHeight = halfSpaceHeight;
        // The scroll state is rebuilt from the position, which drops any partial offset on size or
        // config changes.
        mScrollY = mPosition == 0 ? 0 : mPosition * mSpaceHeight;//如果是第一项则起始Y位置为0

        // The gradient covers the top fifth of the view. drawSlideBlur reuses it rotated 180° for
        // the bottom fifth.
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, mSize.y / 5, mSlideBlurColor, 0x00FFFFFF, Shader.TileMode.CLAMP);
        mSlideBlur.setShader(linearGradient);
        noticeItemChange();
    }

    /**
     * 通知位置改变
     */
    public void noticeItemChange() {
        if (mDataSource != null && mDataSource.getCount() > 0 && mItemChangeListener != null) {
            mItemChangeListener.onItemChange(processPosition(mPosition), getItemText(mPosition));
        }
    }

    /**
     * 重新计算组件尺寸。 使重新计算位置属性
     *
     * @param w 组件最新宽度
     * @param h 组件最新高度
     * @param oldw 组件之前宽度
     * @param oldh 组件之前高度
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mCenterX = w / 2;
        mSize.set(w, h);
        mHalfSize.set(mCenterX, h / 2);
        isConfigChange = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int measuredWidth;
        int measuredHeight;
        if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            measuredWidth = mDefaultWidth;
        } else if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
                measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            } else {
                measuredWidth = lp.width;
            }
        }
        if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            measuredHeight = mDefaultHeight;
        } else if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
                measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
            } else {
                measuredHeight = lp.height;
            }
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * 将资源id转换为指定数据源中的可用数据id
     *
     * @param _position 资源ID
     * @return 可用位置
     */
    public int processPosition(int _position) {
        // With no data there is nothing to wrap into, so callers get the raw position back.
        if (mDataSize <= 0) {
            return _position;
        }
        // Wraps any position, including negatives, into 0..mDataSize-1. Example with mDataSize 5:
        // -7 gives (-7 - (-1 - 1) * 5) % 5 = 3 % 5 = 3, and 7 gives 2. An empty data set returns
        // the input unchanged, which avoids a division by zero.
        return _position < 0 ? (_position - (_position / mDataSize - 1) * mDataSize) % mDataSize : _position % mDataSize;
    }

    /**
     * 返回当前位置对应的原数据
     *
     * @param _position 对应的可用位置
     * @return 原数据
     */
    private String getItemText(int _position) {
        return mDataSource.getItem(processPosition(_position));
    }

    /**
     * 返回格式化之后的数据
     *
     * @param _position 其位置
     * @return 格式化之后的数据
     */
    private String getItem(int _position) {
        return mSuffix == null ? getItemText(_position) : getItemText(_position) + mSuffix;
    }

    /**
     * 仅仅计算位置
     */
    private void calculatePosition() {
        int lastPosition = mPosition;
        if (isLoop) {
            mScrollY += mDistanceY;
            // mScrollY is a float, so % keeps the fractional, signed offset inside the current
            // item. Example with mSpaceHeight 60: mScrollY -70 gives offset -10 and position -1,
            // since the int cast truncates toward zero.
            mItemOffsetY = mScrollY % mSpaceHeight;
            mPosition = (int) (mScrollY / mSpaceHeight);
        } else {
            // The pending distance is tested before it is applied, so a drag past either end never
            // moves mScrollY by the full amount.
            int position = (int) Math.floor((mScrollY + mDistanceY) / mSpaceHeight);
            if (position < 0) {
                mPosition = 0;
                //处理回弹的阻尼, 0.2为阻尼系数
                float offsetScale = (mSize.y - (Math.abs(mScrollY)))/(float) mSize.y;
                float scroll = mDistanceY * offsetScale * 0.2f;
                mScrollY += scroll;
                mItemOffsetY += scroll;
            } else if (position >= mDataSize) {
                // Clamps to the last item. mItemOffsetY keeps growing here, so centerSpace can
                // later spring back by that amount.
                mPosition = mDataSize - 1;
                float offsetScale  = (mSize.y - (Math.abs(mScrollY - mPosition * mSpaceHeight)))/(float) mSize.y;
                float scroll = mDistanceY * offsetScale * 0.2f;
                mScrollY += scroll;
                mItemOffsetY += scroll;
            } else {
                mPosition = position;
                mScrollY += mDistanceY;
                mItemOffsetY = mScrollY % mSpaceHeight;
            }
        }
        if (lastPosition != mPosition && mItemChangeListener != null) {
            noticeItemChange();
        }
        // The pending distance is consumed once per frame. Leaving it set would apply the same
        // drag again on every redraw.
        mDistanceY = 0;

    }


    private void drawText(Canvas canvas) {

        if (mDataSize <= 0) {
            return;
        }
        calculatePosition();
        canvas.save();
        // The whole list is shifted by the sub-item offset, so the slot geometry computed in
        // reCompute stays fixed.
        canvas.translate(0, -mItemOffsetY);
        Space space = mSpace[mCenterIndex];

        // A ratio of 0 means the item is exactly centred, giving full scale mCenterTxtScale. A
        // ratio of 1 means one full item away, giving scale 1.
        float ofsetRatio = Math.abs(mItemOffsetY) / mSpaceHeight;
        float xscale = 1 + mXScale * (1f - ofsetRatio);
        drawSpace(canvas, space, this.getItem(mPosition), xscale, ofsetRatio);
        for (int i = 1; i <= mCenterIndex; ++i) {

            int leftIndex = mPosition - i;
            // Without looping, slots before the first item or after the last item are left empty.
            if (isLoop || leftIndex >= 0) {
                Space spacei = mSpace[mCenterIndex - i];
                // This is the distance of a side slot from the centre slot after the shift. Slots
                // more than one item away get xscale 0, which sends drawSpace to the plain preview
                // paint.
                float dis = space.top - (spacei.top - mItemOffsetY);
                ofsetRatio = dis / mSpaceHeight;
                xscale = dis > mSpaceHeight ? 0f : 1 + mXScale * (1f - ofsetRatio);
                drawSpace(canvas, spacei, this.getItem(leftIndex), xscale, ofsetRatio);
            }

            int rightIndex = mPosition + i;
            if (isLoop || rightIndex < mDataSize) {
                Space spacei = mSpace[mCenterIndex + i];
                float dis = spacei.top - mItemOffsetY - space.top;
                ofsetRatio = dis/ mSpaceHeight;
                xscale = dis > mSpaceHeight ? 0f : 1 + mXScale * (1f - ofsetRatio);
                drawSpace(canvas, spacei,this.getItem(rightIndex),  xscale, ofsetRatio);
            }
        }
        canvas.restore();
    }


    /**
     * 绘制字体
     *
     * @param canvas 画布
     * @param space 字体待渲染位置
     * @param txt 待渲染字体
     * @param xscale 字体放大倍数
     * @param offsetRatio 偏移比例
     */
    private void drawSpace(Canvas canvas, Space space, String txt, float xscale, float offsetRatio) {

        // Only text within one item of the centre gets the colour blend and the scale. The colour
        // moves from the preview colour to the centre colour as the ratio falls to 0.
        if (xscale >= 1) {
            mHightLightTxtPaint.setColor(evaluateColor(1 - offsetRatio, mPreviewColor, mCenterTxtColor));
            canvas.save();
            if (xscale > 1) {
                canvas.scale(xscale, xscale, space.centerX, space.centerY);
            }
            canvas.drawText(txt, space.centerX, space.baseline, mHightLightTxtPaint);
            canvas.restore();
        } else {
            canvas.drawText(txt, space.centerX, space.baseline, mNormalTxtPaint);
        }
    }


    private void drawSlideBlur(Canvas canvas) {
        if (isSlideBlurEnable) {
            canvas.drawRect(0, 0, mSize.x, mSize.y, mSlideBlur);
            canvas.save();
            canvas.rotate(180f, mHalfSize.x, mHalfSize.y);
            canvas.drawRect(0, 0, mSize.x, mSize.y, mSlideBlur);
            canvas.restore();
        }
    }

    private void drawItemPressStatis(Canvas canvas) {
        if (isPressStatus || isSlideTabUp) {
            canvas.save();
            if (mPressSlide == 1) {
                canvas.rotate(180f, mHalfSize.x, mHalfSize.y);
            }
            Space space = mSpace[mCenterIndex];
            // The shading covers the area above the centre slot. With mPressSlide 1 the rotation
            // moves it below the slot.
            canvas.drawRect(0, 0, mSize.x, space.top, mPressStatus);
            canvas.restore();
            // A tap highlight lasts a single frame.
            isSlideTabUp = false;
        }
    }


    private void drawUnit(Canvas canvas) {
        if (mUnit != null) {
            canvas.drawText(mUnit, mCenterX + mUnitOffset, mUnitBaseLine, mUnitPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Geometry is built lazily on the first draw after a size or attribute change. Touch
        // handlers read mSpace, so they depend on at least one draw having happened.
        if (isConfigChange) {
            reCompute();
            isConfigChange = false;
        }
        drawText(canvas);
        drawItemPressStatis(canvas);
        drawSlideBlur(canvas);
        drawUnit(canvas);
    }

    /**
     * 当下/上拉不支持循环且已拉倒边界 返回true
     *
     * @return 当下/上拉不支持循环且已拉倒边界 返回true
     */
    private boolean isOverScroll() {
        if (isLoop) {
            return false;
        } else {
            // These cases are only true while a non-loop wheel is pulled past an end.
            if (mPosition <= 0 && mScrollY < 0) {
                return true;
            }
            if (mPosition >= mDataSize - 1 && mScrollY > (mDataSize - 1) * mSpaceHeight) {
                return true;
            }
            return false;
        }
    }

    /**
     *  滚动结束时处理控件滚动至居中位置
     */
    public void centerSpace() {
        float dis = Math.abs(mItemOffsetY);
        if (dis > mSpaceHeight) {
            //处理意外情况 直接返回中点
            mScroller.startScroll(0,(int)mScrollY,0,(int)-mItemOffsetY);
            invalidate();
        } else if (dis > mHalfSpaceHeight && !isOverScroll()) {
            //超过一半向上+ 低于一半向下-)；
            int offset =  (int)((mSpaceHeight - dis)*(mScrollY > 0 ? 1 :-1));
            mScroller.startScroll(0, (int) mScrollY, 0, offset);
            invalidate();
        } else {//否则复位原点
            mScroller.startScroll(0,(int)mScrollY,0,(int)-mItemOffsetY);
            invalidate();
        }
    }

    /**
     * 下方点击触发 position ++;
     */
    private void onDownSigleTabUp() {
        smoothScrollToPosition(mPosition + 1);
    }

    /**
     * 上方点击触发 position --;
     */
    private void onUpSingleTabUp() {
        smoothScrollToPosition(mPosition - 1);
    }

    /**
     * 处理触摸事件
     * event.getX()and event.getY()are the coordinates on the controls.
     * event.getRawX()and event.getRawY()are the coordinates of the mobile screen
     *
     * @param event 触摸事件
     * @return true
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector returns true only for a consumed fling or tap. A plain drag release returns
        // false, and then the wheel is snapped here.
        boolean result = mDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                //处理回弹情况 找回原点位置
                if (!result) {
                    centerSpace();
                }
                isTouch = false;
                isPressStatus = false;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * unit
     *
     * @param _unit unit.
     */
    public void setUnit(String _unit) {
        mUnit = _unit;
        invalidate();
    }

    /**
     * change unit offset
     *
     * @param _offset unit offset
     */
    public void setUnitOffset(int _offset) {
        mUnitOffset = _offset;
        invalidate();
    }

    /**
     * unit color
     *
     * @param _color txt color .
     */
    public void setUnitColor(int _color) {
        mUnitColor = _color;
        mUnitPaint.setColor(mUnitColor);
    }

    /**
     * set unit TxtSize(dp)
     *
     * @param _txtSize txt size dp
     */
    public void setUnitTextSize(int _txtSize) {
        // The argument is in dp, while the XML attribute value is already in pixels.
        mUnitTextSize = ScreenUtils.INSTANCE.dip2px(getContext(), _txtSize);
        mUnitPaint.setTextSize(mUnitTextSize);
    }

    /**
     * slide tap press background color
     *
     * @param color tap press backgroun color
     */
    public void setSlidePressColor(int color) {
        mPressStatus.setColor(color);
        invalidate();
    }

    /**
     * whether enable slie blur
     *
     * @param _flag if true slide blur enable else not enable
     */
    public void setEnableSlideBlur(boolean _flag) {
        isSlideBlurEnable = _flag;
        invalidate();
    }

    /**
     * slide blur`s color mask value
     *
     * @param _color color mask
     */
    public void setSlideBlurColor(int _color) {
        mSlideBlurColor = _color;
        isConfigChange = true;
        invalidate();
    }

    /**
     * Each side word count
     *
     * @param _prevewCount  Each side word count
     */
    public void setPreviewCount(int _prevewCount) {
        // Changing this resizes the slot array at the next draw.
        mPreviewCount = _prevewCount;
        isConfigChange = true;
        invalidate();
    }

    /**
     * set text size(dp)
     *
     *  @param _textSize text size(dp)
     */
    public void setTextSize(int _textSize) {
        // The size is stored in both paints and the slot geometry is rebuilt, because the baseline
        // depends on font metrics.
        mTxtSize = ScreenUtils.INSTANCE.dip2px(getContext(), _textSize);
        mNormalTxtPaint.setTextSize(mTxtSize);
        mHightLightTxtPaint.setTextSize(mTxtSize);
        isConfigChange = true;
        invalidate();
    }

    /**
     * Center Text color
     *
     * @param _centerText select text color
     */
    public void setCenterTextColor(int _centerText) {
        mCenterTxtColor = _centerText;
        invalidate();
    }

    /**
     * Two sides color of words
     *
     * @param _preview preview colors
     */
    public void setPreviewTextColor(int _preview) {
        mPreviewColor = _preview;
        mNormalTxtPaint.setColor(mPreviewColor);
        invalidate();
    }

    /**
     * While selecting the external word needs to zoom over Text scale times . (Values equal to one there will be no scaling effect)
     *
     * @param _centerScale The font is larger than the distance multiple
     */
    public void setCenterTxtScale(float _centerScale) {
        mCenterTxtScale = _centerScale;
        mXScale = mCenterTxtScale - 1;
        invalidate();
    }

    /**
     * the first and last case a common loop
     *
     * @param _loop whether support loop
     */
    public void setSupportLoop(boolean _loop) {
        isLoop = _loop;
        invalidate();
    }

    /**
     * If Item`s text includes the specified string as a split may be split through the method
     *
     * @param _data Data Set source without suffix (such as month, minute)
     */
    public void setDataSet(String _data[]) {
        if (_data == null) {
            _data = new String[0];
        }
        setDataSource(new DefaultDataSource(_data));
    }

    /**
     * Setting text data source
     *
     * @param _dataSource dataSource
     */
    public void setDataSource(DataSource _dataSource) {
        // The position is normalised against the old data size before the source is replaced, so a
        // looped position stays within range. It is not reclamped to the new size.
        int position = getRealPosition();
        mDataSource = _dataSource;
        mDataSize = mDataSource.getCount();
        setPosition(position);
        invalidate();
    }

    /**
     * Set after the suffix item (such as month, minute displays)
     *
     * @param _suffix Suffix displays
     */
    public void setSuffix(String _suffix) {
        mSuffix = _suffix;
        invalidate();
    }


    /**
     * Returns the current position
     *
     * @return position
     */
    public int getPosition() {
        return mPosition;
    }

    /**
     * Get the usable position
     *
     * @return position mapped into the data source range
     */
    public int getRealPosition() {
        return processPosition(mPosition);
    }

    /**
     * Returns the current data
     *
     * @return Current Data
     */
    public String getSelectData() {
        if (mDataSize <= 0) {
            return "";
        }
        return getItemText(mPosition);
    }

    /**
     * Set the current position data
     *
     * @param _position text
     */
    public void setPosition(final String _position) {
        // Only the first match is used. With no match the position stays as it is.
        for (int i = 0; i < mDataSource.getCount(); ++i) {
            if (mDataSource.getItem(i).equals(_position)) {
                setPosition(i);
                break;
            }
        }
    }

    /**
     * Setting Location(If loop is not set, you need to specify the range of 0 -mDataSize)
     *
     * @param _position Location
     */
    public void setPosition(int _position) {
        if (_position != mPosition) {
            mPosition = _position;
            // A jump with no animation puts mScrollY exactly on an item boundary.
            mScrollY = mPosition * mSpaceHeight;
            mItemOffsetY = 0;
            invalidate();
        }
        // Listeners are notified even when the position is unchanged.
        noticeItemChange();
    }

    /**
     * 动画滑动至某一位置(If loop is not set, you need to specify the range of 0 -mDataSize)
     *
     * @param _position 指定的滑动位置
     */
    public void smoothScrollToPosition(int _position) {
        if (_position == mPosition) {
            return;
        }
        // Without looping, targets outside 0..mDataSize-1 are ignored silently.
        if (isLoop || (_position >= 0 && _position < mDataSize)) {
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            // Subtracting the current offset makes the target land exactly on an item boundary.
            // Example: from position 2 with offset 15 to position 3 at height 60, distance = 60 -
            // 15 = 45.
            float distance = (_position - mPosition) * mSpaceHeight - mItemOffsetY;
            mScroller.startScroll(0, (int) mScrollY, 0, (int) distance);
            invalidate();
        }
    }

    /**
     * item Position change listeners
     *
     * @param _ItemListner Location change is triggered
     */
    public void setItemChangListener(ItemChangeListener _ItemListner) {
        mItemChangeListener = _ItemListner;
        noticeItemChange();
    }


    /**
     * touch event listener
     */
    private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            mDistanceY += distanceY;
            invalidate();
            isPressStatus = false;
            // Returning false lets ACTION_UP still trigger the snap in onTouchEvent.
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            isPressStatus = false;
            if (isOverScroll()) {
                centerSpace();
            } else {
                //处理向上滑动时 mScrollY 存在负数情况
                int minY = Integer.MIN_VALUE;
                int maxY = Integer.MAX_VALUE;
                if (!isLoop) {
                    // A positive velocity means a downward finger fling, which scrolls toward
                    // smaller mScrollY, so only the lower bound 0 matters.
                    if (velocityY > 0) {
                        minY = 0;
                        maxY = Integer.MAX_VALUE;
                    } else {
                        minY = Integer.MIN_VALUE;
                        // This is the scroll Y of the last item, e.g. 10 items at 60 px gives 540.
                        maxY = mSpaceHeight * (mDataSize - 1);
                    }
                }
                // The last two arguments give an overscroll range of one item in Y. In non-loop
                // mode the bound applies only in the fling direction, and the other side is left
                // open.
                mScroller.fling(0, (int) mScrollY, 0, (int) -velocityY, 0, 0, minY, maxY, 0, mSpaceHeight);
                invalidate();
            }
            return true;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            mPressSlide = motionEvent.getY() > mSpace[mCenterIndex].bottom ? 1 : 0;
            isPressStatus = mPressSlide == 1 || motionEvent.getY() < mSpace[mCenterIndex].top;
            invalidate();
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            float y = motionEvent.getY();
            Space space = mSpace[mCenterIndex];
            // Taps above or below the centre slot step by one item. Taps inside it do nothing.
            mPressSlide = y > space.bottom ? 1 : 0;
            isSlideTabUp = mPressSlide == 1 || y < space.top;
            if (y < space.top) {
                onUpSingleTabUp();
            } else if (y > space.bottom) {
                onDownSigleTabUp();
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            isTouch = true;
            return true;
        }
    };


    private class DefaultDataSource implements DataSource {
        String mData[];

        public DefaultDataSource(String _data[]) {
            mData = _data;
        }

        @Override
        public String getItem(int position) {
            return mData[position];
        }

        @Override
        public int getCount() {
            return mData.length;
        }
    }

    /**
     * 数据源接口
     */
    public interface DataSource {
        String getItem(int position);

        int getCount();
    }

    public interface ItemChangeListener {
        /**
         * 返回当前位置
         *
         * @param scrollIndex 当时最新位置
         * @param item 当前数据
         */
        void onItemChange(int scrollIndex, String item);
    }
}
