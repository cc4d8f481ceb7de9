// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves: the app's handle on
// WeChat. There is no WeChat app here: nothing is sent anywhere.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    void unregisterApp();

    boolean isWXAppInstalled();

    /** Always false: no WeChat app takes the request, so no answer (and no payment) ever follows. */
    boolean sendReq(BaseReq req);

    /** Hands a BaseResp carried in the Intent's extras to the handler; false when there is none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
