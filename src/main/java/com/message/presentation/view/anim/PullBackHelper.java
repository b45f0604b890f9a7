package com.message.presentation.view.anim;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.message.presentation.util.DensityUtils;

/**
 * 转场动画和全屏下拉返回的集成工具类.
 *
 * 需要处理StartActivity和TargetActivity
 *
 * StartActivity:
 *      Intent intent = new Intent(this, TargetActivity.class);
 *      PullBackHelper.putAnimInfo(intent, view);
 *      startActivity(intent);
 * TargetActivity:
 *      1) 创建Helper对象
 *      PullBackHelper helper = PullBackHelper.attach(getIntent(), pullBackLayout, content);
 *      2) 执行进场动画
 *      helper.scheduleEnterAnimation();
 *      3) 在onBackPressed中处理 : if(helper.isAnimated()) helper.runExitAnimation() else super.onBackPressed();
 *
 */
@SuppressWarnings("unused")
public final class PullBackHelper {

    private static final String EXTRA_KEY = "pullback_ext";
    private static final long DURATION_MS = 400;  //ms
    private static final TimeInterpolator INTERPOLATOR = new DecelerateInterpolator();
    //A Runnable that will be executed when exit animation finishes.
    private Runnable exitAction;
    //A Runnable that will be executed when enter animation completes.
    private Runnable enterEndAction;
    //Info bundle for animation.
    private AnimInfo animInfo;
    //The target view to animate for.
    private View targetView;
    //Background to animate alpha.
    private Drawable background;
    //优先适配宽或者高
    private boolean fitByWidth = true;

    //图片退出时候的裁剪
    ClipRectHandler clipRectHandler;
    //Image aspect ratio (width / height), 0: taken from the target view on exit.
    private float aspectRatio = 0.0f;


    /**
     * Put animation info into the calling intent.
     *
     * @param intent The intent for next activity.
     * @param view   targetView.
     */
    public static void putAnimInfo(@NonNull Intent intent, @NonNull View view) {
        // Screen coordinates are used so the next activity can compare them with its own
        // getLocationOnScreen whatever its layout. The view must already be laid out, or width and
        // height are recorded as 0.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        AnimInfo i = new AnimInfo();
        i.left = location[0];
        i.top = location[1];
        i.width = view.getWidth();
        i.height = view.getHeight();
        intent.putExtra(EXTRA_KEY, i);
    }

    /**
     * Retrieve helper and enable pull-back gesture.
     *
     * @param intent     intent from the start activity.
     * @param pullView   The PullBackLayout including the content view.
     * @param targetView targetView(same as in putAnimInfo).
     * @return a helper instance.
     */
    @NonNull
    public static PullBackHelper attach(@NonNull Intent intent, @NonNull PullBackLayout pullView, @NonNull View targetView) {
        // With no extra, the helper still comes back with a black background, but the gesture is
        // off and no callback is set. isAnimated() is then false and runExitAnimation only runs
        // the exit action.
        AnimInfo animInfo = intent.getParcelableExtra(EXTRA_KEY);
        PullBackHelper helper = new PullBackHelper();
        // An opaque black background; the drag and both animations change only its alpha.
        helper.background = new ColorDrawable(0xff000000);
        pullView.setBackgroundDrawable(helper.background);
        if (animInfo == null) {
            pullView.setEnable(false);
            return helper;
        }
        helper.animInfo = animInfo;
        helper.targetView = targetView;
        pullView.setCallback(helper.layoutCallback);
        return helper;
    }

    /**
     * 从intent中获取helper, 自己处理拖动效果
     * @param intent     intent from the start activity.
     * @param targetView 目标View, 供拖动和退出时使用
     * @return helper
     */
    @NonNull
    public static PullBackHelper fromIntent(@NonNull Intent intent, @NonNull View targetView) {
        // Unlike attach, no layout is wired and a null info is kept. This drawable is not put on
        // any view here, so its alpha animations show only if the caller displays it.
        AnimInfo animInfo = intent.getParcelableExtra(EXTRA_KEY);
        PullBackHelper helper = new PullBackHelper();
        helper.background = new ColorDrawable(0xff000000);
        helper.animInfo = animInfo;
        helper.targetView = targetView;
        return helper;
    }

    /**
     * If info is not null, schedule an enter animation on next predraw.
     */
    public void scheduleEnterAnimation() {
        if (animInfo == null) {
            return;
        }
        // Deferred to pre-draw so the target has its laid-out size and final screen position. The
        // listener removes itself so it runs once, and the start transform is set before that
        // first frame draws.
        targetView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                targetView.getViewTreeObserver().removeOnPreDrawListener(this);
                runEnterAnimation(targetView);
                return true;
            }
        });
    }

    /**
     * Set an action to run when enter animation finishes.
     *
     * @param action action do do.
     */
    public void setEnterEndAction(@NonNull Runnable action) {
        // Handed to withEndAction, so it runs once when the enter animation ends.
        enterEndAction = action;
    }

    /**
     * Set an action to run when exit animation finishes.
     *
     * @param action action do do.
     */
    public void setExitAction(@Nullable Runnable action) {
        exitAction = action;
    }


    /**
     * @param background 背景
     */
    public void setBackground(Drawable background) {
        // Replacing it here does not change the drawable attach already set on the layout; the
        // alpha animations then drive the new one.
        this.background = background;
    }

    /**
     * @param clipRectHandler 处理类
     */
    public void setClipRectHandler(ClipRectHandler clipRectHandler) {
        this.clipRectHandler = clipRectHandler;
    }

    /**
     * Set listener to receive callback when drgging starts and ends, and when exit happens.
     * @param dragListener
     */
    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * Get the anim info that contains original position/size of the target view.
     * @return animInfo.
     */
    public AnimInfo getAnimInfo() {
        return animInfo;
    }


    public interface ClipRectHandler {
        /**
         * Crop the image to achieve a shrinking effect during exit transition.
         *
         * @param rect the rect for cropping the image.
         */
        void setClipRect(Rect rect);
    }

    public interface DragListener {
        /**
         * 拖动开始或者结束时回调.
         * @param start
         */
        void onDragStateChanged( boolean  start);

        /**
         * 退出时回调
         */
        void onExit();
    }

    private DragListener dragListener;

    //Follows the drag gesture of the PullBackLayout: scales the target view and fades the background.
    private PullBackLayout.PullBackCallback layoutCallback = new PullBackLayout.PullBackCallback() {
        private float downY;
        private float downX;

        @Override
        public void onDragStart(MotionEvent event) {
            downX = event.getRawX();
            downY = event.getRawY();
            if (dragListener != null) {
                dragListener.onDragStateChanged(true);
            }
        }

        @Override
        public void onDragProgress(int left, int top, float progress) {
            // progress is the larger of top/height and left/width, so it is positive only when
            // dragged down or right. Example: 480 of 1920 gives progress 0.25, scale 0.75 and
            // alpha 191. abs keeps alpha non-negative if progress passes 1.
            if (progress > 0) {
                float scale = 1 - progress;
                background.setAlpha((int) (Math.abs(scale) * 255));
                targetView.setScaleX(scale);
                targetView.setScaleY(scale);
                // Equals left * (1 - progress); for example, left 100 at progress 0.25 gives 75.
                targetView.setTranslationX(left - left * progress);
                targetView.setTranslationY(top - progress * top);
            } else {
                // Dragged up, left or back to origin: full opacity and no transform.
                background.setAlpha(255);
                targetView.setScaleX(1);
                targetView.setScaleY(1);
                targetView.setTranslationX(0);
                targetView.setTranslationY(0);
            }
        }

        @Override
        public void onDragReset() {
            // Only translation is cleared here; scale and alpha come back through onDragProgress
            // while the layout settles the child to 0,0.
            targetView.setTranslationX(0);
            targetView.setTranslationY(0);
            if (dragListener != null) {
                dragListener.onDragStateChanged(false);
            }
        }

        @Override
        public void onDragFinish() {
            // The listener is told before the exit animation starts.
            if (dragListener != null) {
                dragListener.onExit();
            }
            runExitAnimation();
        }
    };

    private void runEnterAnimation(final View targetView) {
        int[] location = new int[2];

        // The start scale is recorded size over current size, e.g. 200 / 1000 = 0.2. It needs the
        // view laid out, which the pre-draw scheduling ensures.
        float scaleX = (float)animInfo.width / targetView.getWidth();
        float scaleY = (float)animInfo.height / targetView.getHeight();

        targetView.getLocationOnScreen(location);

        // Offset from the current screen position back to the recorded one.
        int tx = animInfo.left - location[0];
        int ty = animInfo.top - location[1];


        // A pivot at 0,0 keeps the scaled view's top-left corner on the translated origin, so the
        // translation alone places it.
        targetView.setPivotX(0);
        targetView.setPivotY(0);
        targetView.setScaleX(scaleX);
        targetView.setScaleY(scaleY);
        targetView.setTranslationX(tx);
        targetView.setTranslationY(ty);
        // A ViewPropertyAnimator starts on its own; no start() call is needed.
        targetView.animate()
                .setDuration(DURATION_MS)
                .scaleX(1)
                .scaleY(1)
                .translationX(0)
                .translationY(0)
                .setInterpolator(INTERPOLATOR)
                .withEndAction(enterEndAction);

        // The background fades in from transparent over the same duration.
        ObjectAnimator bgAnim = ObjectAnimator.ofInt(background, "alpha", 0, 255);
        bgAnim.setDuration(DURATION_MS);
        bgAnim.start();
    }

    public boolean isAnimated() {
        return animInfo != null;
    }

    public void runExitAnimation() {
        if (animInfo == null) {
            // Without anim info nothing is animated: the exit action runs at once, on this call.
            if (exitAction != null) {
                exitAction.run();
            }
            return;
        }

        final int[] location = new int[2];
        // 0 means take the ratio from the view's size. The value is cached, so later exits reuse
        // it.
        if(aspectRatio == 0){
            aspectRatio = (float) targetView.getWidth() / targetView.getHeight();
        }

        targetView.getLocationOnScreen(location);
        DensityUtils.getStatusBarHeight();
        DensityUtils.getNavigationBarHeight();
        int width = targetView.getWidth();
        int height = targetView.getHeight();

        int realWidth = targetView.getWidth();
        int realHeight = targetView.getHeight();

        // Fit by width keeps full width and derives the height, e.g. width 1080 at ratio 1.5 gives
        // 720; otherwise the width is derived from the height.
        if(fitByWidth){
            realHeight = (int) (realWidth / aspectRatio);
        }else{
            realWidth = (int)(realHeight * aspectRatio);
        }

        int viewLeft = animInfo.left - location[0] + (int) targetView.getTranslationX();
        int viewTop = animInfo.top - location[1] + (int) targetView.getTranslationY();
        int marginH, marginV;

        float scaleX = (float)animInfo.width / realWidth;
        float scaleY = (float)animInfo.height / realHeight;
        float scale;

        //原位置比图片更宽时上下留边, 否则左右留边
        if (animInfo.getAspectRatio() > aspectRatio) {
            marginV = (height - (int) (animInfo.height / scaleX)) / 2;
            scale = scaleX;
            marginH = 0;
        } else {
            marginH = (width - (int) (animInfo.width / scaleY)) / 2;
            scale = scaleY;
            marginV = 0;
        }

        // Shifts by the scaled margin so the kept region, not the view's top-left, lands on the
        // recorded slot.
        int tx = (int) (viewLeft - marginH * scale);
        int ty = (int) (viewTop - marginV * scale);

        if(marginV == 0){
            ty -= (height - realHeight)/2 * scale;

        } else if(marginH == 0){
            ty -= (width - realWidth)/2 * scale;
        }

        targetView.animate().setDuration(DURATION_MS)
                .scaleX(scale)
                .scaleY(scale)
                .translationX(tx)
                .translationY(ty)
                .withEndAction(exitAction);

        // With a single value the start is read from the drawable's current alpha, so a drag-faded
        // background carries on down to 0.
        ObjectAnimator anim = ObjectAnimator.ofInt(background, "alpha", 0);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(DURATION_MS);
        anim.start();

        if (clipRectHandler != null) {
            // Margins and size are taken at the start; the clip grows from none to the full
            // margins over the same duration.
            ValueAnimator vAnim = ValueAnimator.ofFloat(0, 1);
            vAnim.addUpdateListener(animation -> applyClipRect(marginH, marginV, width, height, animation));
            vAnim.setDuration(DURATION_MS);
            vAnim.start();
        }
    }

    /**
     * At value 1 the rect is inset by the full margins. With marginV 690 and height 1920 it spans
     * 690 to 1230, which is 540 tall and matches the slot.
     */
    private void applyClipRect(int marginH, int marginV, int width, int height, ValueAnimator animation) {
        float value = (float) (animation.getAnimatedValue());

        float h = (marginH * value);
        float v = (marginV * value);
        Rect rect = new Rect((int) h, (int) v, (int) (width - h), (int) (height - v));

        clipRectHandler.setClipRect(rect);
    }

    /**
     *
     * 设置图片比例, 允许是缩放, 当缩放后和原图比例不一样时, 需要算出剪切区域
     * @param aspectRatio
     */
    public void setAspectRatio(float aspectRatio) {
        // Passing 0 makes the next exit take the ratio from the view again.
        this.aspectRatio = aspectRatio;
    }

    /**
     *
     * 设置图片比例, 优先适配宽或者高
     * @param fitByWidth = true
     */
    public void setFitByWidth(boolean fitByWidth) {
        this.fitByWidth = fitByWidth;
    }

    /**
     * 需要被管理退出动画的view, -- 比如当前放大的view
     */
    public void updateAnimInfo(@Nullable View targetView){
        // Overwrites the recorded slot in place, so the next exit animates to this view's current
        // screen rect.
        if(targetView == null || animInfo == null){
            return;
        }
        int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        animInfo.left = location[0];
        animInfo.top = location[1];
        animInfo.width = targetView.getWidth();
        animInfo.height= targetView.getHeight();
    }

    /**
     * Custom Parcelable to store view info.
     */
    public static class AnimInfo implements Parcelable {
        /**
         * Required for getParcelableExtra to rebuild the info in the target activity.
         */
        public static final Creator<AnimInfo> CREATOR = new Creator<AnimInfo>() {

            @Override
            public AnimInfo createFromParcel(Parcel source) {
                return new AnimInfo(source);
            }

            @Override
            public AnimInfo[] newArray(int size) {
                return new AnimInfo[size];
            }
        };

        public int left, top, width, height;

        AnimInfo() {

        }

        /**
         * The read order must match writeToParcel field for field.
         */
        AnimInfo(Parcel in) {
            left = in.readInt();
            top = in.readInt();
            width = in.readInt();
            height = in.readInt();
        }

        /**
         * Float division: a height of 0 gives Infinity or NaN rather than throwing.
         */
        float getAspectRatio() {
            return (float) width / height;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(left);
            dest.writeInt(top);
            dest.writeInt(width);
            dest.writeInt(height);
        }
    }
}
