/*
 * Receives the intent the SDK delivers to this activity and passes it to the shared API object on
 * MainActivity, which then calls onResp. A successful login stores the auth code in
 * MainActivity.WX_CODE, and a cancel or a denial clears MainActivity.isWXLogin. Every result path
 * ends by finishing the activity.
 */
package com.ixnebex.xitianlingchong.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.ixnebex.packing.MainActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.mWxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (MainActivity.isWXLogin) {
                    // The cast relies on isWXLogin meaning that this response answers a SendAuth
                    // login request.
                    SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;
                    MainActivity.WX_CODE = sendAuthResp.code;//登录成功
                    finish();
                } else {
                    Toast.makeText(this, "1", Toast.LENGTH_LONG).show();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, "2", Toast.LENGTH_LONG).show();
                MainActivity.isWXLogin = false;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, "3", Toast.LENGTH_LONG).show();
                MainActivity.isWXLogin = false;
                break;
            // Any other error code leaves isWXLogin as it was.
            default:
                Toast.makeText(this, "4", Toast.LENGTH_LONG).show();
                break;
        }

        // Every branch reaches this call, so the activity closes whatever the result.
        finish();
    }
}
