/*
 * A frame overlay that switches among content, empty, error and loading presentations. The content
 * state hides every child. The empty and error states show the matching text on a background, and
 * the loading state plays a Lottie animation. A state can be set directly through setViewState, or
 * by handing in a PublishSubject of Resource whose observer maps each emission onto a state. The
 * observer is removed when the view detaches. Tapping the empty or error text calls the reload
 * listener, but only while the ApiManager session reports valid.
 */
package com.telvifen.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieAnimationView;
import com.telvifen.R;
import com.telvifen.arch.data.Resource;
import com.message.presentation.components.ApiManager;
import com.message.presentation.model.livedata.PublishSubject;

/**
 * 1 内容显示
 * 2 空数据
 * 4 错误重试
 * 8 加载中
 */
public class EmptyLoadingView extends FrameLayout {

    /**
     * The values are distinct powers of two, so addHiddenState can OR them into one mask and
     * setViewState can test a single state with AND.
     */
    public static final int STATE_CONTENT = 1;
    public static final int STATE_EMPTY = 2;
    public static final int STATE_ERROR = 4;
    public static final int STATE_LOADING = 8;

    TextView emptyText;
    ProgressBar progressBar;
    LottieAnimationView loadingAnimation;
    TextView errorText;

    /* package */ OnReloadDataListener reloadListener;

    private int defaultBgColor;
    private int loadingBgColor;
    private int bgColor;
    private PublishSubject<Resource> dataSource;

    /**
     * Holds the last requested state, which is recorded even when its display is suppressed by
     * hiddenStates.
     */
    private int viewState = STATE_CONTENT;
    /**
     * Bit mask of states that are remembered but never drawn.
     */
    private int hiddenStates = 0;

    public EmptyLoadingView(@NonNull Context context) {
        super(context);
        initView();
    }

    public EmptyLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EmptyLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_empty_loading, this);
        emptyText = findViewById(R.id.iv_not_data);
        progressBar = findViewById(com.peltelor.live2d.R.id.progress_bar);
        loadingAnimation = findViewById(R.id.loading_anima);
        errorText = findViewById(R.id.iv_error);
        // Both colors read the same transparent resource, so bgColor and loadingBgColor start out
        // equal.
        defaultBgColor = getResources().getColor(R.color.transparent);
        loadingBgColor = getResources().getColor(R.color.transparent);
        bgColor = defaultBgColor;
    }

    public void setEmptyBgColor(@ColorInt int color) {
        emptyText.setBackgroundColor(color);
    }

    public void setEmptyText(String text, @ColorInt int color) {
        emptyText.setText(text);
        emptyText.setTextColor(color);
    }

    public void setEmptyTextAndDrawable(String text, Drawable top) {
        emptyText.setText(text);
        // A drawable passed to setCompoundDrawables needs explicit bounds, so it is given its
        // intrinsic size here. The drawable must be non-null because setBounds is called on it.
        top.setBounds(0, 0, top.getIntrinsicWidth(), top.getIntrinsicHeight());
        emptyText.setCompoundDrawables(null, top, null, null);
    }

    public void setEmptyImageRes(@DrawableRes int resouceId) {
        Drawable top = getResources().getDrawable(resouceId);
        top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
        emptyText.setCompoundDrawables(null, top, null, null);
    }

    public void setErrorDataView(int errorBackground, int errorIcon) {
        errorText.setBackgroundColor(errorBackground);
        Drawable top = getResources().getDrawable(errorIcon);
        top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
        errorText.setCompoundDrawables(null, top, null, null);
    }



    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs after XML inflation, so the click handlers exist only for instances
        // inflated from a layout.
        bindClicks();
    }

    private void bindClicks() {
        errorText.setOnClickListener(v -> onReloadClick(v));
        emptyText.setOnClickListener(v -> onReloadClick(v));
    }

    /**
     * Unwraps ContextWrapper layers recursively until an Activity is found. Returns null for a
     * null context or for a chain that ends in a context that is not a wrapper.
     */
    private static Activity findActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * A click is ignored without feedback when no listener is set or the session is not valid.
     */
    private void onReloadClick(View v) {
        if (reloadListener == null) {
            return;
        }
        if(!ApiManager.Companion.getSession().isValid()){
            return;
        }

        reloadListener.onReload();
    }

    /**
     * observeForever ignores lifecycles, so the observer stays registered until
     * onDetachedFromWindow removes it. Only the latest subject is stored, so an earlier subject
     * set here keeps its observer.
     */
    public void setDataSource(PublishSubject<Resource> dataSource) {
        this.dataSource = dataSource;
        this.dataSource.observeForever(stateObserver);

    }

    /**
     * loadingShown persists across emissions. It is set after a settled result so later loading
     * emissions don't bring the animation back, and it is cleared after an empty or error result.
     */
    private Observer<Resource> stateObserver = new Observer() {
        boolean loadingShown = false;
        @Override
        public void onChanged(Object o) {
            Resource resource = (Resource) o;
            handleState(resource);
        }

        public void handleState(Resource resource) {
            // Resources not from cache are dropped, so every branch below already has isFromCache
            // true.
            if (!resource.isFromCache()) {
                return;
            }
            // A settled resource switches to content first. If it is also cached, the state is
            // then overridden to empty.
            if (resource.isSettled()) {
                setViewState(STATE_CONTENT);
                loadingShown = true;
                if (resource.isCached()) {

                    setViewState(STATE_EMPTY);
                    loadingShown = false;
                }
                return;
            }
            if (resource.isFailed()) {
                setViewState(STATE_ERROR);
                loadingShown = false;
                return;
            }
            // Loading is shown only if no settled content has been shown since the last empty or
            // error result.
            if ((resource.isLoading()) && resource.isFromCache() && !loadingShown) {
                setViewState(STATE_LOADING);
            }
        }
    };

    public void setViewState(int state) {
        // Repeated requests for the current state do nothing, including states in the hidden mask.
        if (viewState == state) {
            return;
        }
        this.viewState = state;
        // For a hidden state the new state is recorded, but the children keep whatever was
        // displayed before.
        if ((this.hiddenStates & state) != 0) {
            return;
        }
        // The animation is hidden and cancelled before every switch; only STATE_LOADING shows it
        // again and plays it.
        loadingAnimation.setVisibility(GONE);
        loadingAnimation.cancelAnimation();
        // Content and loading use loadingBgColor, while empty and error use bgColor. Loading
        // leaves the progress bar's visibility unchanged.
        switch (state) {
            case STATE_CONTENT:
                setBackgroundColor(loadingBgColor);
                progressBar.setVisibility(GONE);
                emptyText.setVisibility(GONE);
                errorText.setVisibility(GONE);
                break;
            case STATE_EMPTY:
                setBackgroundColor(bgColor);
                emptyText.setVisibility(VISIBLE);
                errorText.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                break;
            case STATE_ERROR:
                setBackgroundColor(bgColor);
                errorText.setVisibility(VISIBLE);
                emptyText.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                break;
            case STATE_LOADING:
                setBackgroundColor(loadingBgColor);
                loadingAnimation.setVisibility(VISIBLE);
                loadingAnimation.playAnimation();
                emptyText.setVisibility(GONE);
                errorText.setVisibility(GONE);
                break;
            default:
                // Any value other than the four constants throws here, including combined masks
                // such as 3. It does not throw if that value equals the current state or is
                // covered by the hidden mask, since those return earlier.
                throw new IllegalStateException("unknow view state,state = " + state);
        }
    }

    public void setOnReloadDataListener(OnReloadDataListener l) {
        reloadListener = l;
    }



    public interface OnReloadDataListener {
         void onReload();
    }

    public void setBagTransparent() {
        // After this call, the empty and error states use the same background as content and
        // loading.
        bgColor = loadingBgColor;
    }

    public void addHiddenState(int hiddenState) {
        // Bits accumulate. For example, after addHiddenState(STATE_LOADING), loading requests
        // update viewState but leave the screen as it was.
        this.hiddenStates |= hiddenState;
    }



    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // viewState is not reset here, so requesting the same state again after reattaching is a
        // no-op and does not re-show its view.
        emptyText.setVisibility(GONE);
        errorText.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        if (dataSource != null) {
            dataSource.removeObserver(stateObserver);
        }
    }
}
