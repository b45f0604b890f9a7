/*
 * Bottom-anchored share sheet: the constructor sizes and styles the window, binds the platform
 * buttons and fixes which of them animate, and show() then staggers their entrance animations. A
 * click maps the view id to a platform string, which goes either to a StringCallback listener or,
 * when none is set, into the ShareParams handed to ShareActivity.start; the report button calls
 * ReportListener instead. dismiss() cancels pending animation starts and hides the buttons, so a
 * later show() replays the entrance. buttons and animators share indexes and length, and both are
 * built in the constructor before any show.
 */
package com.message.presentation.components.share;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.message.presentation.R;
import com.message.presentation.app.PresentationApp;
import com.message.presentation.util.DensityUtils;
import com.message.presentation.util.DeviceUtils;
import com.message.presentation.util.StringUtils;
import com.message.presentation.view.toast.ToastUtils;

public class ShareDialog extends Dialog {

    TextView circleButton;
    TextView weixinButton;
    TextView weiboButton;
    TextView qqButton;
    TextView qzoneButton;
    TextView weixinMinButton;
    TextView reportButton;
    Handler handler;
    /**
     * Buttons that get an entrance animation, in order; the button at index i starts after
     * i*50+350 ms.
     */
    TextView[] buttons;
    /**
     * Parallel to buttons; entries stay null until the first show fills them, which is why dismiss
     * checks each one.
     */
    AnimatorSet[] animators;
    Activity activity;
    ShareParams params;
    /**
     * When set, a click only reports the platform string here and no ShareActivity is started.
     */
    StringCallback listener;
    ReportListener reportListener;


    /**
     * showReport raises the window height from 133dp to 224dp and adds the report button to the
     * animated set; params may be null only when listener is set, since onClick writes to params
     * otherwise.
     */
    public ShareDialog(final Activity activity, boolean full_screen, boolean showReport, ReportListener reportListener, ShareParams params) {
        super(activity, R.style.share_dialog);
        this.activity = activity;
        this.params = params;
        this.reportListener = reportListener;
        View content = LayoutInflater.from(PresentationApp.getInstance().getContext()).inflate(R.layout.dialog_share_view, null);
        super.setContentView(content);
        final Window window = getWindow();
        if (window != null) {
            final WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = DensityUtils.dpToPx(showReport?224f:133f);
            window.setAttributes(attributes);
            // Full-screen mode clears the dim and turns off tap-outside cancel through
            // applyFullScreen.
            if (full_screen) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_DITHER, WindowManager.LayoutParams.FLAG_DITHER);
                getWindow().setWindowAnimations(R.style.share_win_animat);
                applyFullScreen(true);
            } else {
                getWindow().setWindowAnimations(R.style.share_win_animat_min);
                // Only below Lollipop does this branch add a half dim behind the dialog and
                // tap-outside cancel.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    attributes.dimAmount = 0.5f;
                    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    setCanceledOnTouchOutside(true);
                }
            }
            getWindow().setGravity(Gravity.BOTTOM);
        }
        // Must follow setContentView, because findViewById searches the inflated content.
        bindViews();
        if(!showReport){
            buttons = new TextView[]{circleButton, weixinButton, weiboButton, qqButton, qzoneButton};
        }else {
            buttons = new TextView[]{circleButton, weixinButton, weiboButton, qqButton, qzoneButton, reportButton};
        }
        animators = new AnimatorSet[buttons.length];
    }

    /**
     * Looks up every button in the inflated layout and routes all clicks to onClick; an id missing
     * from the layout leaves its field null, and that button gets no listener.
     */
    private void bindViews(){
        circleButton = (TextView) findViewById(R.id.share_weixin_circle);
        weixinButton = (TextView) findViewById(R.id.share_weixin);
        weiboButton = (TextView) findViewById(R.id.share_weibo);
        qqButton = (TextView) findViewById(R.id.share_qq);
        qzoneButton = (TextView) findViewById(R.id.share_qzone);
        reportButton = (TextView) findViewById(R.id.report_tv);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog.this.onClick(v);
            }
        };
        for (TextView button : new TextView[]{circleButton, weixinButton, weiboButton, qqButton, qzoneButton, reportButton}) {
            if (button != null) {
                button.setOnClickListener(clickListener);
            }
        }
    }

    public ShareDialog(final Activity activity, boolean full_screen, ShareParams params) {
        this(activity,full_screen,false,null,params);
    }
    /**
     * Listener mode: no params and no report button, so the chosen platform string goes to the
     * listener instead of launching a share.
     */
    public ShareDialog(final Activity activity, StringCallback listener) {
        this(activity,false,false,null,null);
        this.listener = listener;
    }

    /**
     * Only the true case acts; false leaves the window as the constructor set it.
     */
    void applyFullScreen(boolean fullScreen) {
        if (fullScreen) {
            Window window = getWindow();
            if (window != null) {
                window.setDimAmount(0f);
            }
            setCanceledOnTouchOutside(false);
        }
    }
    private void startEntranceAnimations() {
        // A fresh Handler on each show; dismiss clears its pending starts and drops it.
        handler = new Handler();
        for (int i = 0; i < animators.length; i++) {
            animators[i] = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.share);
            final TextView button = buttons[i];
            animators[i].setTarget(button);
            final AnimatorSet set = animators[i];
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Each button becomes visible only when its own animation starts, so the
                    // buttons appear one after another.
                    button.setVisibility(View.VISIBLE);
                }
                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    set.start();
                }
            }, i * 50 + 350);
        }
    }

    @Override
    public void dismiss() {
        // Removing pending starts first keeps a delayed animation from starting after close, and
        // removing listeners stops a running set from making its button visible again.
        if(handler!=null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        for (int i = 0; i < animators.length; i++) {
            if (animators[i] != null) {
                animators[i].removeAllListeners();
            }
            if (buttons[i] != null) {
                buttons[i].setVisibility(View.INVISIBLE);
            }
        }
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        startEntranceAnimations();
    }

    /**
     * Maps the clicked id to a platform string; an id outside the list leaves it empty.
     */
    public void onClick(View v){
        String platform = "";
        int i = v.getId();
        if (i == R.id.share_weixin) {
            platform = "wechat";
        } else if (i == R.id.share_weixin_circle) {
            platform = "moment";
        } else if (i == R.id.share_weibo) {
            platform = "sina";
        } else if (i == R.id.share_qq) {
            platform = "qq";
        } else if (i == R.id.share_qzone) {
            platform = "qzone";
        } else if (i == R.id.share_weixin_min) {
            platform = "wechat_min";
        }else if(i==R.id.report_tv){
            if(reportListener != null) {
               reportListener.onReport();
            }
            dismiss();
            return;
        }
        // A missing Weibo or QQ app stops here with the dialog still open.
        if(!isPlatformAvailable(platform)) return;
        if (listener != null) {
            listener.onValue(platform);
        } else {
            params.platform = platform;
            // An empty platform reaches here only from an unmatched id; in params mode it throws,
            // while in listener mode the empty string is passed on.
            if (StringUtils.isEmpty(params.platform)) {
                throw new NullPointerException("platform is null");
            }
            ShareActivity.start(activity, ShareActivity.class, params);
        }
        dismiss();
    }

    /**
     * Only sina, qq and qzone are checked against installed packages, and qq and qzone both need
     * the same QQ package; any other value, empty included, passes. The toast is posted through
     * runOnUiThread.
     */
    private boolean isPlatformAvailable(String platform){
        if(platform.equals("sina")) {
            if (!DeviceUtils.isPackageInstalled(activity,"com.sina.weibo")){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.makeText("请先安装微博",1).show();
                    }
                });
                return false;
            }
        } else if ((platform.equals("qq")||platform.equals("qzone")) ) {
            if (!DeviceUtils.isPackageInstalled(activity,"com.tencent.mobileqq")){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.makeText("请安装QQ",1).show();
                    }
                });
                return false;
            }
        }
        return true;
    }

    public interface ReportListener {
        void onReport();
    }
}
