/*
 * A title bar inflated from a layout, with a back button, a title and a right-hand text action.
 * XML attributes are read in the constructors and applied in onFinishInflate, so they take effect
 * only for bars inflated from XML. Back clicks go to the left listener if one is set; otherwise
 * they finish ApiManager's current activity. Right clicks go only to the right listener. Both
 * click paths first call StringUtils.preventDoubleClick with the view and 400.
 */
package com.telvifen.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvifen.R;
import com.message.presentation.components.ApiManager;
import com.message.presentation.util.DensityUtils;
import com.message.presentation.util.StringUtils;

//通用titlebar,有回退按钮
public class XTitleBar extends RelativeLayout {

    private ImageButton backButton;
    private TextView titleView;
    private TextView rightView;
    private View rootView;
    private String rightText;
    private float titleSize;
    private boolean rightVisible;
    private String titleText;
    private int titleColor;
    private Drawable leftIcon;
    private OnLeftClickListener leftClickListener;
    private OnRightClickListener rightClickListener;

    public XTitleBar(Context context) {
        // No attributes are read here, so a bar built in code shows the layout's own defaults
        // until setters are called.
        super(context);
        initViews(context);
    }

    public XTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        readAttributes(context, attrs);
    }

    public XTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        readAttributes(context, attrs);
    }

    private void initViews(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.x_title_bar, this);
        // The back and title ids come from com.peltelor.live2d.R and the right view's id from this
        // module's R. All of them must resolve in x_title_bar, because the listeners are set on
        // the results right away.
        backButton = rootView.findViewById(com.peltelor.live2d.R.id.iv_back);
        titleView = rootView.findViewById(com.peltelor.live2d.R.id.tv_title);
        rightView = rootView.findViewById(R.id.tv_save);
        backButton.setOnClickListener(v -> onBackClick(v));
        rightView.setOnClickListener(v -> onRightClick(v));
    }

    /**
     * 回退或退出
     */
    private void onBackClick(View v) {
        StringUtils.preventDoubleClick(v, 400);
        // A left listener, when set, replaces the default finish entirely.
        if (leftClickListener != null) {
            leftClickListener.onClick();
            return;
        }
        Activity activity = ApiManager.Companion.getInstance().getCurrentActivity();
        // Nothing happens when ApiManager has no current activity or that activity is already
        // finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.finish();
    }

    /**
     * 右视图点击
     */
    private void onRightClick(View v) {
        StringUtils.preventDoubleClick(v, 400);
        // Without a right listener the click has no effect.
        if (rightClickListener != null) {
            rightClickListener.onClick();
        }
    }


    /**
     * 获取自定义属性
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XTitleBar);
        try {
            // Attributes are read by position in R.styleable.XTitleBar, so these indices must
            // match the declared attribute order. Index 0 is not read.
            titleText = typedArray.getString(6);
            // The right view is visible by default. A titleSize of 0 and null texts mean "not set"
            // to applyAttributes.
            rightVisible = typedArray.getBoolean(5, true);
            titleSize = typedArray.getDimension(3, 0);
            rightText = typedArray.getString(4);
            // The color falls back to R.color.color1. A resolved value of 0 is skipped by the
            // check in applyAttributes.
            titleColor = typedArray.getColor(1,getResources().getColor(R.color.color1));
            leftIcon = typedArray.getDrawable(2);
        } finally {
            // recycle sits in finally so the TypedArray is returned even if a read throws.
            typedArray.recycle();
        }
    }

    /**
     * 填充完成后应用属性
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        applyAttributes();
    }

    /**
     * 显示视图曾经的属性值
     */
    private void applyAttributes() {
        // Only the text goes to titleView; size, color, right text and icon are all applied to
        // rightView.
        titleView.setText(titleText);
        rightView.setVisibility(rightVisible ? VISIBLE : GONE);
        if (titleSize > 0) {
            // getDimension returns pixels, which are truncated to int before
            // DensityUtils.toTextSize converts them for setTextSize.
            rightView.setTextSize(DensityUtils.toTextSize((int)titleSize));
        }
        if (titleColor != 0) {
            rightView.setTextColor(titleColor);
        }
        if (StringUtils.isNotEmpty((CharSequence) rightText)) {
            rightView.setText(rightText);
        }
        if (leftIcon != null) {
            // The icon is placed before the right text at its intrinsic size.
            rightView.setCompoundDrawablesWithIntrinsicBounds(leftIcon,null,null,null);
        }
    }

    /**
     * 设置右文本可视性
     */
    public void setRightBarVisiable(boolean visiable) {
        // The field is updated alongside the view so it stays consistent with what is shown.
        this.rightVisible = visiable;
        rightView.setVisibility(rightVisible ? VISIBLE : GONE);
    }

    /**
     * 设置title
     */
    public void setTitle(String t) {
        titleView.setText(t);
    }

    /**
     * 设置右文本
     */
    public void setRightViewText(String s) {
        rightView.setText(s);
    }

    /**
     * 设置右视图点击监听
     */
    public void setRightViewClickListener(OnRightClickListener listener) {
        this.rightClickListener = listener;
    }

    public void setLeftViewClickListener(OnLeftClickListener listener) {
        this.leftClickListener = listener;
    }


    public interface OnRightClickListener {
         void onClick();
    }

    public interface OnLeftClickListener {
         void onClick();
    }
}
