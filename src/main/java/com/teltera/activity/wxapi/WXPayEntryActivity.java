/*
 * Receives WeChat payment results. onCreate builds the API handle and passes it the launching
 * intent, and onNewIntent does the same for later intents. The SDK then calls onResp, which thanks
 * the user after a successful payment and closes the activity. Incoming requests are ignored.
 */
package com.teltera.activity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.teltera.util.KiteUtils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        KiteUtils.info("WXPayEntryActivity called");
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Passes the intent's request or response to onReq or onResp on this object.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return the newest one, not the
        // one that first started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * 支付成功（errCode == 0）时提示感谢。
     */
    @Override
    public void onResp(BaseResp resp) {
        {
            if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

                // Zero is the success code; any other code falls through without a message.
                if (resp.errCode == 0) {
                    KiteUtils.showAlertTip(KiteUtils.mainActivity,
                            "",
                            "感谢支持，吃饱了继续推酷继续干活～～～");
                }

            }
        }

        // Runs for every response, whatever its type or error code, so the activity closes once
        // WeChat has answered.
        finish();

    }
}
