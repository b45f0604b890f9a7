/*
 * Creates the WeChat API object and lets it parse the launching intent, and any later one, calling
 * back onReq or onResp. An intent it can't handle closes the activity at once. Requests are
 * ignored; a response is published on the session event bus and the activity finishes.
 */
package com.peltelor.live2d.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.message.presentation.components.ApiManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Where WeChat returns after a sign-in or a share. The response goes out on the "BaseResp"
 * channel, where WXLogin and WeChatShareSender wait for it.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest launch of this activity.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // The response goes out whatever its type or errCode; listeners receive it unfiltered.
        ApiManager.UserSession.getInstance().eventBus().with("BaseResp").onNext(resp);
        finish();
    }
}
