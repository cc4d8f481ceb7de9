/*
 * Receives the result of a WeChat payment. The SDK API object created in onCreate routes the
 * launching intent, and any later one arriving through onNewIntent, to onResp. For payment
 * responses, onResp shows a short message and opens the next screen. Failure and cancel close the
 * two recharge screens by name and open AccountActivity, while success opens PaySuccess with the
 * extra type "appWx". The activity always finishes at the end of onResp, so it never stays on
 * screen as a blank page.
 */
package com.example.tyjcustom.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evterel.fragment.me.account.AccountActivity;
import com.evterel.fragment.me.account.PaySuccess;
import com.evterel.utils.TyjApplication;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Created once in onCreate; onNewIntent relies on it already being set.
	 */
	private IWXAPI api;

	private static final String TAG = "WXPayEntryActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		// Dispatches the result carried by the launching intent to onReq or onResp on this
		// handler.
		api.handleIntent(getIntent(), this);
	}

	//放回则调用
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so a later getIntent returns the newest result rather than
		// the one that first started the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onResp: " + resp.errCode);
		// Only payment responses are acted on; every other type goes straight to the closing
		// finish call.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Log.d(TAG, "支付结果 = " + resp.errCode + ", 原因=" + resp.errStr);
			String notify;
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_COMM://失败
				// Removes the recharge screens registered under these names before the account
				// screen is opened, so they are not left behind it.
				TyjApplication.destoryActivity("RechargeOrderActivity");
				TyjApplication.destoryActivity("RechargeActivity");
				notify="支付失败，请检查";
				Toast.makeText(WXPayEntryActivity.this, notify, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(WXPayEntryActivity.this,
						AccountActivity.class);
				startActivity(intent);
				this.finish();
				
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL://取消
				TyjApplication.destoryActivity("RechargeOrderActivity");
				TyjApplication.destoryActivity("RechargeActivity");
				notify="支付已取消";
				Toast.makeText(WXPayEntryActivity.this, notify, Toast.LENGTH_SHORT).show();
				intent = new Intent(WXPayEntryActivity.this,
						AccountActivity.class);
				startActivity(intent);
				this.finish();
			
				break;
			case BaseResp.ErrCode.ERR_OK://成功
				notify="已支付成功";
				Toast.makeText(WXPayEntryActivity.this, notify, Toast.LENGTH_SHORT).show();
				intent = new Intent(this,
						PaySuccess.class);
				intent.putExtra("type", "appWx");
				startActivity(intent);
				this.finish();
				break;
			// Any other error code shows no message and opens no screen; it just reaches the
			// closing finish call.
			default:
				break;
			}
			
			
		}
		// 其他结果没有界面可显示, 不留下空白页
		finish();
	}
}
