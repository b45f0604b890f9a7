/*
 * Hosts one share from start to finish. onCreate reads a ShareParams from the intent, asks
 * ShareSenderFactory for a handler, registers itself as listener and starts the share. Results
 * arrive in onResult, which informs the session's ShareCallback, clears it and finishes the
 * activity. onNewIntent and onActivityResult pass platform replies on to the Weibo or QQ handler.
 * The activity closes on a dismissed loading dialog, on a return in onRestart, on setup errors and
 * after any result, and onDestroy removes a local image file and the dialog.
 */
package com.message.presentation.components.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.message.presentation.components.ApiManager.UserSession;
import com.message.presentation.util.DeviceUtils;
import com.message.presentation.util.DialogUtil;
import com.message.presentation.util.FileUtils;
import com.message.presentation.util.StringUtils;
import com.message.presentation.view.dialog.LoadingDialog;
import com.message.presentation.view.toast.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tauth.Tencent;

public class ShareActivity extends FragmentActivity implements ShareListener {
    /**
     * Intent extra key under which start stores the ShareParams and onCreate reads them.
     */
    public static final String EXTRA_BEAN = "bean";
    protected ShareParams shareParams;
    private LoadingDialog loadingDialog;

    private ShareHandler shareHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            if (intent == null || intent.getParcelableExtra(EXTRA_BEAN) == null) {
                showErrorAndFinish("数据错误");
                finish();
                return;
            }
            shareParams = intent.getParcelableExtra(EXTRA_BEAN);
            // contains, not equals: any platform string holding the wechat constant, such as
            // wechat_min, skips the loading dialog, while moment still gets it.
            if (!shareParams.platform.contains(ShareParams.WECHAT)) {
                loadingDialog = new LoadingDialog(this, "");
                DialogUtil.Companion.showDialog(loadingDialog);
                // Any dismissal of the loading dialog ends the activity, and the share with it.
                loadingDialog.setOnDismissListener(dialog -> onDialogDismiss(dialog));
            }
            // Only plain QQ checks that the QQ app is installed; Qzone goes ahead without this
            // check.
            if (shareParams.platform.equals(ShareParams.QQ) && !DeviceUtils.isPackageInstalled(this, "com.tencent.mobileqq")) {
                ToastUtils.makeText("请安装QQ", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            // The listener is set before share, so a result that arrives synchronously, such as an
            // undecodable local image, still reaches onResult.
            shareHandler = ShareSenderFactory.getInstance().createSender(this, shareParams);
            shareHandler.setListener(this);
            shareHandler.share();
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            finish();
        }
    }

    private void onDialogDismiss(DialogInterface dialog) {
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
    }

    /**
     * cls lets callers launch this activity or a subclass with the same extra.
     */
    public static void start(Activity context, Class<?> cls, ShareParams shareParams) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(EXTRA_BEAN, shareParams);
        context.startActivity(intent);
    }

    protected void showErrorAndFinish(String text) {
        ToastUtils.makeText(text, Toast.LENGTH_LONG).show();

        finish();
    }

    protected void validateParams() {
        if (!StringUtils.isEmpty(shareParams.subTitle) && !StringUtils.isEmpty(shareParams.desc)) {
            return;
        }

    }

    // 区分接口
    private int platformCode() {
        switch (shareParams.platform) {
            case ShareParams.WECHAT:
                return 1;
            case ShareParams.MOMENT:
                return 2;
            case ShareParams.SINA:
                return 3;
            case ShareParams.QQ:
                return 4;
            case ShareParams.QZONE:
                return 5;
            default:
                return 0;
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Expects shareParams to have been set by onCreate.
        switch (shareParams.platform) {
            case ShareParams.SINA:
                forwardIntent(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sina replies go to the Weibo handler and QQ replies to the Tencent SDK; for other
        // platforms the result is ignored here.
        switch (shareParams.platform) {
            case ShareParams.SINA:
                forwardIntent(data);
                break;
            case ShareParams.QQ:
                handleQqResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * The cast assumes the factory returns a WeiboShareSender whenever the platform is Sina.
     */
    private void forwardIntent(Intent intent) {
        ((WeiboShareSender) shareHandler).handleResult(intent);
    }

    private void handleQqResult(int requestCode, int resultCode, Intent data) {
        // Likewise assumes that a QQ platform always produced a QqShare handler.
        QqShare qqShare = (QqShare) shareHandler;
        // Tencent share request codes
        if (requestCode == 10103 || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShare.getUiListener());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An imageUrl without http is treated as a local file and deleted once the activity is
        // destroyed.
        if (shareParams != null &&
                StringUtils.isNotEmpty(shareParams.imageUrl) &&
                !shareParams.imageUrl.contains("http")) {
            FileUtils.deleteFile(shareParams.imageUrl);
        }
        DialogUtil.Companion.dismissDialog(loadingDialog);
        if (shareHandler != null) {
            // Lets the handler clean up; the base implementation does nothing.
            shareHandler.onShareDone();
        }

    }


    @Override
    public void onResult(ShareResult shareResult) {
        // Code 0 counts as success; codes 1 and 2 (cancel and failure) both report failure; any
        // other code only clears the callback.
        switch (shareResult.code) {
            case 0: {
                ShareCallback shareCallback = UserSession.getInstance().getShareCallback();
                if (shareCallback != null && shareParams != null) {
                    shareCallback.onSuccess(shareParams.platform);
                }
                validateParams();
                break;
            }
            case 1:
            case 2: {
                ShareCallback shareCallback = UserSession.getInstance().getShareCallback();
                if (shareCallback != null) {
                    shareCallback.onFailure();
                }

                break;
            }
            default:
                break;
        }
        // Cleared after every result so that a later share cannot fire a leftover callback.
        UserSession.getInstance().setShareCallback(null);
        finish();
    }
}
