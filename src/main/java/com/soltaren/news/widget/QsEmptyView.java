/*
 * A RelativeLayout that inflates state_empty_layout once and switches between a plain view, an
 * empty or error panel and a fading list placeholder according to the state code given to
 * showState. The empty text and icon come from XML attributes or the setters. The setters only
 * store values, so they show up on the next showState call. Taps on the empty panel go to the
 * registered EmptyOnclickListner, if one is set.
 */
package com.soltaren.news.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kotlin.basiclib.utils.NetworkUtil;
import com.soltaren.news.R;

public class QsEmptyView extends RelativeLayout {

    /**
     * State codes accepted by showState. Any other value is stored but changes no view, because
     * the switch has no default branch.
     */
    public static final int NORMAL = -1;//正常状态
    public static final int EMPTY = 0;//无获取到任何数据
    public static final int ERROR = 1;//网络链接错误
    public static final int LIST = 2;//正常加载数据时的状态

    private ImageView iv_list,iv_empty;
    private LinearLayout empty_layout;
    private TextView empty_text;
    Context mContext;
    View rootView;
    EmptyOnclickListner onclickListner;
    private String mEmprtyText;
    private int mResIcon;
    /**
     * Holds the last value passed to showState and starts as EMPTY.
     */
    private int defaltState =  EMPTY;

    /**
     * Only stores the text. It appears on the next showState(EMPTY) or showState(LIST).
     */
    public void setEmprtyText(String mEmprtyText) {
        this.mEmprtyText = mEmprtyText;
    }

    public QsEmptyView(Context context) {
        this(context, null);
    }

    public QsEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QsEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Empty text comes from the soltaren_empty attributes; the icon falls back to
        // icon_net_error when the attribute is absent.
        TypedArray mTypedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.soltaren_empty, defStyleAttr, 0);
        mEmprtyText = mTypedArray.getString(R.styleable.soltaren_empty_empty_text);
        mResIcon = mTypedArray.getResourceId(R.styleable.soltaren_empty_empty_icon, R.mipmap.icon_net_error);
        mTypedArray.recycle();
        init();
    }

    private void init() {

        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Inflated with no parent so that the MATCH_PARENT params set below are the ones used when
        // it is added, which makes the panel fill this view.
        rootView = inflate(mContext, R.layout.state_empty_layout, null);
        iv_empty = rootView.findViewById(R.id.iv_empty);
        iv_list =  rootView.findViewById(R.id.iv_list);
        empty_layout =  rootView.findViewById(R.id.empty_layout);
        empty_text =  rootView.findViewById(R.id.empty_text);
        rootView.setLayoutParams(rootParams);
        addView(rootView);
        empty_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it may be registered any time after
                // construction.
                if (onclickListner != null) {
                    onclickListner.onEmptyClick();
                }
            }
        });

    }

    public void setEmptyOnclickListner(EmptyOnclickListner onclickListner) {
        this.onclickListner = onclickListner;
    }


    public void showState(int state) {
        defaltState = state;
        switch (defaltState) {
            case NORMAL:
                empty_layout.setVisibility(GONE);
                iv_list.setVisibility(GONE);
                break;
            case EMPTY:
                empty_layout.setVisibility(VISIBLE);
                iv_list.setVisibility(GONE);
                empty_text.setText(mEmprtyText);
                iv_empty.setImageResource(mResIcon);
                break;
            case ERROR:
                empty_layout.setVisibility(VISIBLE);
                iv_list.setVisibility(GONE);
                // ERROR ignores mResIcon and mEmprtyText. It picks one of two fixed messages by
                // network type, and the code treats type 0 as no network. Both branches show
                // icon_net_error.
                int networkType = NetworkUtil.getNetworkType(getContext());
                if (networkType == 0) {//没有网络时
                    empty_text.setText("连接失败，检查网络并重试~~~");
                    iv_empty.setImageResource(R.mipmap.icon_net_error);
                } else {
                    empty_text.setText("加载失败了哦，请重试~~~");
                    iv_empty.setImageResource(R.mipmap.icon_net_error);
                }
                break;
            case LIST:
                // LIST hides the empty panel and fades iv_list from alpha 0 to 1 over 800 ms.
                // iv_list is made visible in the same pass, so the fade runs as it appears.
                empty_layout.setVisibility(View.GONE);
                empty_text.setText(mEmprtyText);
                ObjectAnimator animator= ObjectAnimator.ofFloat(iv_list,"alpha",0,1);
                animator.setDuration(800);
                animator.start();
                iv_list.setVisibility(VISIBLE);

                break;
        }
    }

    /**
     * Only used by the EMPTY state. ERROR always uses its own icon.
     */
    public void setResIcon(int resIcon) {
        this.mResIcon = resIcon;
    }

    public interface EmptyOnclickListner {
        void onEmptyClick();
    }
}
