/*
 * Activity that receives WeChat SDK callbacks. On create and on each new intent it hands the
 * intent to IWXAPI.handleIntent with itself as handler, and the SDK then calls onReq or onResp.
 * Login responses go to WeiXinLoginManager with the shared LoginManager listener, and any other
 * response shows a toast chosen by its error code. The activity finishes after onResp. While
 * FHJManager.inspect() returns true, the back key is handled by FHJManager.
 */
package com.sylario.www.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.fhjln.fh.FHJManager;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.calvilor.sylario.R;
import com.calvilor.sylario.api.Config;
import com.calvilor.sylario.login.LoginManager;
import com.calvilor.sylario.login.WeiXinLoginManager;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same app id from Config is used to create the API and to register it.
        api = WXAPIFactory.createWXAPI(this, Config.getWechatAppId(), false);
        api.registerApp(Config.getWechatAppId());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent before it is handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Every request type falls to default, so requests are received but not acted on.
        switch (req.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("inke", "onResp outer");
        if (resp != null) {
            Log.d("inke", "onResp");
            // Both checks must pass: the response must be a SendAuth.Resp and carry the
            // COMMAND_SENDAUTH type.
            if (resp instanceof SendAuth.Resp && resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                Log.d("inke", "Type_login");
                WeiXinLoginManager.parseLoginResp(this, (SendAuth.Resp)resp, LoginManager.listener);
            } else {
                int result = R.string.errcode_unknown;
                // Maps the error code to a message: for example ERR_USER_CANCEL shows
                // errcode_cancel, and any code other than OK, cancel or denied shows
                // errcode_unknown.
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        result = R.string.errcode_success;
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        result = R.string.errcode_cancel;
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        result = R.string.errcode_deny;
                        break;
                    default:
                        result = R.string.errcode_unknown;
                        break;
                }

                Toast.makeText(this, result, Toast.LENGTH_LONG).show();
            }
            finish();
        }

        // Also reached when resp is null, so the activity closes on every onResp call.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While inspect() is true, back key-down is consumed so only key-up acts on it.
        if (keyCode == KeyEvent.KEYCODE_BACK && FHJManager.inspect()) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && FHJManager.inspect()) {
            // FHJManager.onBackPress decides whether the key-up counts as consumed.
            return FHJManager.onBackPress();
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }
}
