/*
 * Receives WeChat SDK results for login and sharing. onCreate passes the launching intent to the
 * application's shared wxApi, which calls back onResp. A successful auth response shows the
 * loading dialog and sends the returned code to WXLoginHelper. The helper's success or failure
 * callback hides the dialog, posts a WXRigistModel on EventBus and finishes. Every other result
 * finishes at once.
 */
package com.dradevo.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.dradevo.DradeVoApplication;
import com.dradevo.model.event.WXRigistModel;
import com.dradevo.utils.WXLoginHelper;
import com.dradevo.widget.LoadingDialog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * <p>类描述：微信登录 分享</p>
 */

public class WXEntryActivity extends Activity implements WXLoginHelper.LoginCallback, IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";
    private Context context;

    /**
     * Compared with BaseResp.getType() in onResp, and also stored as the type of the model posted
     * on failure.
     */
    private static final int TYPE_SEND_AUTH = 0x1;
    private static final int TYPE_SEND_MESSAGE = 0x2;
    private LoadingDialog loadingDialog;

    @Override
    public void onLoginSuccess(WXRigistModel model) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // Subscribers to WXRigistModel on EventBus receive the login result; finishing afterward
        // closes this pass-through screen.
        EventBus.getDefault().post(model);
        finish();
    }

    @Override
    public void onLoginFailure(String error) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();

        }
        // Failure posts the same event type as success, carrying the error text as its message, so
        // one subscriber handles both outcomes.
        WXRigistModel model = new WXRigistModel();
        model.setType(TYPE_SEND_AUTH);
        model.setMessage(error);
        EventBus.getDefault().post(model);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        loadingDialog = new LoadingDialog(this, 0, false, false);

        try {
            // A false return means the SDK did not handle the intent, so a toast is shown and the
            // activity closes. If an exception is thrown it is only printed, and the activity
            // stays open.
            boolean sended = DradeVoApplication.wxApi.handleIntent(getIntent(), this);
            if (!sended) {
                Toast.makeText(context, "参数不合法，未被SDK处理，退出", Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            // Cancelling here keeps the dialog's window from outliving the activity.
            loadingDialog.cancel();

        }
    }

    /**
     * Requests sent from WeChat to the app are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.i(TAG, "onResp:------>");
        Log.i(TAG, "error_code:---->" + baseResp.errCode);
        int type = baseResp.getType();
        switch (baseResp.errCode) {
            // There is no break here, so a denied auth falls into the cancel case and finish is
            // called twice.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                finish();
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // Only auth responses carry a code, and only they are cast to SendAuth.Resp. Other
                // successful types, such as a share, just close the activity.
                if (type == TYPE_SEND_AUTH) {

                    String code = ((SendAuth.Resp) baseResp).code;
                    Log.i(TAG, "code:------>" + code);
                    if (loadingDialog != null) {
                        loadingDialog.show();
                    }
                    // The activity stays open with the dialog showing until WXLoginHelper calls
                    // back onLoginSuccess or onLoginFailure.
                    WXLoginHelper.loginWithWXCode(code, this);

                } else {
                    finish();
                }

                break;
            case BaseResp.ErrCode.ERR_COMM:
                finish();
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                finish();
                break;

            default:
                finish();
                break;
        }
    }
}
