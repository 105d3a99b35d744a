/*
 * A vertical LinearLayout that inflates tips_et and wraps its TopScrollEditText with a tips line.
 * The constructor reads the attributes: the length limit (default 100) applied as a LengthFilter,
 * the hint, an optional minimum height and the initial tips text. A text watcher rewrites the tips
 * with the remaining character count on each change, reports any mobile numbers it finds to the
 * phone listener, and clears an active topic when an edit reaches its closing position.
 */
package com.soltaren.news.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltaren.news.R;
import com.soltaren.news.utils.StringUtils;

import java.util.List;

public class TipsEditText extends LinearLayout {
    public static final String TOPIC_SEPARATE = "#";

    private TopScrollEditText et_content;
    private TextView tv_tips;
    private int maxLength;
    private OnPhoneGetListener onPhoneGetListener;
    private String mTopicName, mTopicId;

    public TipsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.tips_et, this);
        // init must run before the attributes are applied, because it looks up et_content and
        // tv_tips.
        init();
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.TipsEditText);
        maxLength = typedArray.getInt(R.styleable.TipsEditText_contentLength, 100);
        String hintText = typedArray.getString(R.styleable.TipsEditText_hintText);
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        et_content.setFilters(filters);
        et_content.setHint(hintText);
        int EtMinHeight = typedArray.getDimensionPixelSize(R.styleable.TipsEditText_EtMinHeight, 0);
        if (EtMinHeight != 0) {
            // The cast requires the edit field's parent in tips_et to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) et_content.getLayoutParams();
            et_content.setMinHeight(EtMinHeight);
            layoutParams.height = LayoutParams.WRAP_CONTENT;
        }
        String tips = typedArray.getString(R.styleable.TipsEditText_tips);
        tv_tips.setText(tips);
        typedArray.recycle();
    }

    private void init() {
        tv_tips = findViewById(R.id.tv_tips);
        et_content = findViewById(R.id.tv_content);

        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Topic handling applies only while mTopicId is non-empty. Clearing it below makes
                // the watcher return early when setText re-enters this callback.
                if (TextUtils.isEmpty(mTopicId)) {
                    return;
                }
                int length = mTopicName.length();
                // For a 3-character topic name, an edit at index 4 that removes or replaces at
                // least one character clears the topic. It then keeps only the text from index 5
                // on.
                if (start == length + 1 && count > 0) {
                    mTopicName = "";
                    mTopicId = "";
                    et_content.setTopicTile(mTopicName);
                    et_content.setText(s.subSequence(length + 2, s.length()));
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Remaining count is maxLength minus the current length. For example, a limit of
                // 100 with 37 characters typed shows 63.
                int number = maxLength - et_content.getText().length();
                tv_tips.setText("最多还可输入" + number);
                if (onPhoneGetListener != null) {
                    List<String> phones = StringUtils.getMobiles(et_content.getText().toString());
                    // The listener fires on every change that yields at least one number, so the
                    // same numbers can be reported again.
                    if (phones.size() > 0)
                        onPhoneGetListener.onPhonesGet(phones);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        // The filter is replaced only once init has run. The tips count uses the new limit from
        // the next text change on.
        if (tv_tips != null) {
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
            et_content.setFilters(filters);

        }
    }

    public String getContent() {
        return et_content.getText().toString();
    }

    public String getEditInputText() {
        return et_content.getText().toString();
    }

    public int getLength() {
        return et_content.getText().toString().length();
    }

    public void setText(String s) {
        try {
            // Text longer than maxLength is dropped silently. Accepted text puts the cursor at its
            // end. A null s throws inside the try and is only printed.
            if (s.length() > maxLength)
                return;
            et_content.setText(s);
            et_content.setSelection(s.length());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setText(Spanned s) {
        et_content.setText(s);
    }

    public void setSelection(int length) {
        et_content.setSelection(length);
    }

    public void setHint(String s) {
        et_content.setHint(s);
    }

    public void setTextSize(float size) {
        et_content.setTextSize(size);
    }

    /**
     * 设置高亮文本
     *
     * @param text
     */
    private void setHeightLight(String text, String color) {
        // Colours the span from the first "#" through the next "#". For "a#topic#b", start is 1
        // and end is 7, so the span 1 to 8 covers "#topic#". With no second "#", end equals start
        // and the plain text is set. Color.parseColor throws IllegalArgumentException for a colour
        // string it cannot parse.
        int start = text.indexOf(TOPIC_SEPARATE);
        if (start == -1) {
            et_content.setText(text);
            return;
        }
        int end = text.substring(start + 1).indexOf(TOPIC_SEPARATE) + start + 1;
        if (start == end) {
            et_content.setText(text);
            return;
        }
        SpannableStringBuilder spannableString = new SpannableStringBuilder(
                text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                Color.parseColor(color));
        spannableString.setSpan(colorSpan, start, end + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        et_content.setText(spannableString);

    }

    public String getTopicId() {
        return mTopicId;
    }

    public void setPhonesGetListener(OnPhoneGetListener onPhoneGetListener) {
        this.onPhoneGetListener = onPhoneGetListener;
    }

    public interface OnPhoneGetListener {
        void onPhonesGet(List<String> phones);
    }
}
