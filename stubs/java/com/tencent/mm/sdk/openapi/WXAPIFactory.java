// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves: makes the IWXAPI.
// No WeChat app exists here, so requests go nowhere; handleIntent delivers a response found in an
// Intent's extras (put there with BaseResp.toBundle), e.g. by a test.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new LocalApi(appId);
    }

    private static final class LocalApi implements IWXAPI {
        private String appId;

        LocalApi(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public void unregisterApp() {
            appId = null;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null) {
                return false;
            }
            Bundle extras = intent.getExtras();
            if (extras == null || !extras.containsKey(BaseResp.KEY_COMMAND_TYPE)) {
                return false;
            }
            final int type = extras.getInt(BaseResp.KEY_COMMAND_TYPE);
            BaseResp resp;
            // Only a payment gets its own class here, and onReq is never called. Any other type,
            // sign-in included, comes as a plain BaseResp without SendAuth.Resp's code and state.
            // The SDK builds the matching response class for each type.
            if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
                resp = new PayResp(extras);
            } else {
                resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return type;
                    }
                };
                resp.fromBundle(extras);
            }
            handler.onResp(resp);
            return true;
        }
    }
}
