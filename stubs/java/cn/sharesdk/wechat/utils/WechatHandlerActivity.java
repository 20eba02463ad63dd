// Stand-in for ShareSDK's WechatHandlerActivity: passes WeChat's requests (read by the WeChat SDK) to the two hooks.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatHandlerActivity extends Activity implements IWXAPIEventHandler {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, null, false).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
		WXMediaMessage msg = new WXMediaMessage();
		if (req instanceof GetMessageFromWX.Req) {
			onGetMessageFromWXReq(msg);
		} else if (req instanceof ShowMessageFromWX.Req) {
			com.tencent.mm.opensdk.modelmsg.WXMediaMessage m = ((ShowMessageFromWX.Req) req).message;
			if (m != null && m.mediaObject instanceof com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) {
				WXAppExtendObject obj = new WXAppExtendObject();
				obj.extInfo = ((com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) m.mediaObject).extInfo;
				msg.mediaObject = obj;
			}
			onShowMessageFromWXReq(msg);
		}
	}

	@Override
	public void onResp(BaseResp resp) {
	}

	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
