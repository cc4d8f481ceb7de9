/*
 * Does two jobs. When WeChat delivers a result, handleIntent routes it to onResp: a sign-in code
 * becomes a LoginActivity launch, a share result becomes a toast, and the screen closes. Otherwise
 * the screen is a share sheet whose link is chosen by shareType. Tapping friend or timeline
 * downloads the thumbnail on a background thread, then builds and sends a webpage message on the
 * main thread and closes. Without WeChat installed, a tap only shows a message and closes.
 */
package com.example.tyjcustom.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evterel.activity.LoginActivity;
import com.example.tyjcustom.R;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * 微信分享 (好友 / 朋友圈), 并接收微信返回的分享与登录授权结果.
 * 分享时的 extras: shareType (blogshare / personshare / albumshare / xiangceshare),
 * 链接 contentStr (动态) / contentStr1 (个人主页) / contentStr2 (相册), 标题 nickName, 描述 content, 缩略图 iconUrl.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * PayActivity creates its api with this same id.
     */
    public static final String APP_ID = "YOUR_WX_APP_ID";
    /**
     * Thumbnails are scaled to 100 by 100 pixels whatever the source proportions, so non-square
     * images are stretched.
     */
    private static final int THUMB_SIZE = 100;

    private IWXAPI api;
    private String shareUrl;
    private String title;
    private String content;
    private String iconUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.registerApp(APP_ID);
        // A result from WeChat is handled entirely in onResp, so the share layout is never set up
        // for it.
        if (api.handleIntent(getIntent(), this)) {
            return;
        }
        Intent intent = getIntent();
        String shareType = intent.getStringExtra("shareType");
        // Any other shareType, including none, takes contentStr2.
        if ("blogshare".equals(shareType)) {
            shareUrl = intent.getStringExtra("contentStr");
        } else if ("personshare".equals(shareType)) {
            shareUrl = intent.getStringExtra("contentStr1");
        } else {
            shareUrl = intent.getStringExtra("contentStr2");
        }
        title = intent.getStringExtra("nickName");
        content = intent.getStringExtra("content");
        iconUrl = intent.getStringExtra("iconUrl");

        setContentView(R.layout.act_wx_entry);
        ((TextView) findViewById(R.id.share_title)).setText(title);
        findViewById(R.id.share_session).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(SendMessageToWX.Req.WXSceneSession);
            }
        });
        findViewById(R.id.share_timeline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(SendMessageToWX.Req.WXSceneTimeline);
            }
        });
        findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, because onResp rebuilds the sign-in code from
        // getIntent's extras.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    private void share(final int scene) {
        // Checked before any download, so without WeChat nothing is fetched.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, R.string.wx_not_installed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The handler brings the finished thumbnail back to the main thread, where the message is
        // sent and the screen closed.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap thumb = null;
                try {
                    // An empty or malformed iconUrl throws and is caught here, so the share still
                    // goes out, just without a thumbnail.
                    InputStream in = new URL(iconUrl).openStream();
                    // decodeStream gives null for data that is not an image; in that case no
                    // thumbnail is set.
                    Bitmap bmp = BitmapFactory.decodeStream(in);
                    in.close();
                    if (bmp != null) {
                        thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap thumbBmp = thumb;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = shareUrl;
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = title;
                        msg.description = content;
                        if (thumbBmp != null) {
                            msg.setThumbImage(thumbBmp);
                        }
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The current millisecond makes the tag differ from one send to the next.
                        req.transaction = "webpage" + System.currentTimeMillis();
                        req.message = msg;
                        req.scene = scene;
                        api.sendReq(req);
                        // Closes right after sending. If WeChat reports an outcome, it comes back
                        // through handleIntent into onResp.
                        finish();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Sign-in results are told apart by type; every other type falls through to the share
        // messages.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                //授权成功: 把授权码交给登录界面
                SendAuth.Resp auth = new SendAuth.Resp(getIntent().getExtras());
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("wxCode", auth.code);
                // CLEAR_TOP with SINGLE_TOP reuses a running LoginActivity and closes the screens
                // above it, instead of stacking a new login screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } else {
                Toast.makeText(this, R.string.wx_login_cancel, Toast.LENGTH_SHORT).show();
            }
        } else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Toast.makeText(this, R.string.share_success, Toast.LENGTH_SHORT).show();
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            Toast.makeText(this, R.string.share_cancel_toast, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.share_fail, Toast.LENGTH_SHORT).show();
        }
        // Every result closes this screen, whether it succeeded or not.
        finish();
    }
}
