/*
 * Links the voucher page to the store. The page calls getRemark to receive the role's details as a
 * JSON string, and closeDialog to close the store, and each is passed on to the callback given at
 * construction. Both run on the WebView's JavaScript thread, not the main thread, so the callbacks
 * run there too.
 */
package com.caldavel.gmsupersdk.dialog;

import android.webkit.JavascriptInterface;

import com.caldavel.gmsupersdk.base.GMHelper;
import com.caldavel.gmsupersdk.bean.GMInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** The object that the voucher page calls as "sdkapi". */
public class SuperGMWebJs {
    private final OnSuperWebJsCallback callback;
    private final OnDialogClose dialogClose;

    public SuperGMWebJs(OnSuperWebJsCallback callback, OnDialogClose dialogClose) {
        this.callback = callback;
        this.dialogClose = dialogClose;
    }

    /** The page asks for the role's remark; it comes back as JSON through onGetRemark. */
    @JavascriptInterface
    public void getRemark() {
        // Values come from GMHelper.getInfo(), which reads back the JSON stored by init. Missing
        // keys appear as "".
        GMInfo info = GMHelper.getInfo();
        JSONObject remark = new JSONObject();
        try {
            remark.put("super_user_id", info.getSuper_user_id());
            remark.put("game_id", info.getGame_id());
            remark.put("server_id", info.getServer_id());
            remark.put("server_name", info.getServer_name());
            remark.put("role_id", info.getRole_id());
            remark.put("role_name", info.getRole_name());
            remark.put("role_level", info.getRole_level());
        } catch (JSONException e) {
            // Rethrown unchecked, since the bridge method declares no exceptions.
            throw new IllegalStateException(e);
        }
        callback.onGetRemark(remark.toString());
    }

    /** The page closes the store. */
    @JavascriptInterface
    public void closeDialog() {
        dialogClose.onClose();
    }

    public interface OnSuperWebJsCallback {
        void onGetRemark(String json);
    }

    public interface OnDialogClose {
        void onClose();
    }
}
