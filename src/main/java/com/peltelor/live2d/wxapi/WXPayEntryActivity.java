/*
 * The WeChat API parses the launching intent, and any later one in onNewIntent, and calls onResp
 * with the outcome; an intent it can't parse closes the activity. Only pay responses are
 * forwarded, others just finish. The activity finishes after every response, so it never stays on
 * screen.
 */
package com.peltelor.live2d.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telvifen.features.gold.GoldRechargeActivity;
import com.telvifen.features.gold.UnlockDrawActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Where WeChat returns after a payment. The result code (0 paid, -1 error, -2 cancelled) goes back
 * to the screen that paid, as the RESP_CODE extra of a new intent: UnlockDrawActivity when the
 * request's extData was its EXT_UNLOCK_DRAW, else GoldRechargeActivity.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String RESP_CODE = "resp_code";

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
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // extData is only read from a PayResp; null, or any value but the unlock marker,
            // routes to GoldRechargeActivity.
            String extData = resp instanceof PayResp ? ((PayResp) resp).extData : null;
            Intent result = new Intent();
            result.setClass(this, UnlockDrawActivity.EXT_UNLOCK_DRAW.equals(extData) ? UnlockDrawActivity.class : GoldRechargeActivity.class);
            result.putExtra(RESP_CODE, resp.errCode);
            // When the target is already in the task, the activities above it are closed and it
            // gets this intent through onNewIntent instead of a second instance starting.
            result.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(result);
        }
        finish();
    }
}
