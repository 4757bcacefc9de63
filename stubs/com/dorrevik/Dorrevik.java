/*
 * Stand-in for the channel's own SDK, which serves sign-in and billing and is not rebuilt here.
 * It shows no dialog: each call answers at once, on the calling thread, through the listener, and
 * logs what it got under the tag "Dorrevik". Login signs in the account named with signIn, or
 * fails with code 100 (the user closed the dialog) when none is named. failNext makes the next
 * dialog fail. Payment answers unpaid unless a test's own call to setPaid(true) says otherwise.
 */
package com.dorrevik;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class Dorrevik {
    private static final String TAG = "Dorrevik";
    private static Dorrevik instance = null;

    private Bundle account = null;
    private DorrevikError nextError = null;
    private boolean paid = false;

    private Dorrevik() {
    }

    public static Dorrevik getInstance(Activity activity, String cpId, String appId, String serverId, String appKey) {
        Log.i(TAG, "getInstance cpId=" + cpId + " appId=" + appId + " serverId=" + serverId);
        if (instance == null) {
            instance = new Dorrevik();
        }
        return instance;
    }

    public static Dorrevik getInstance() {
        return instance;
    }

    /** Names the account that the next login signs in, as a user typing it would. */
    public void signIn(String mid, String username, String nickname, String token) {
        account = new Bundle();
        account.putString("dj_mid", mid);
        account.putString("dj_username", username);
        account.putString("dj_nickname", nickname);
        account.putString("dj_token", token);
    }

    /** Makes the next dialog answer with this error. */
    public void failNext(int code, String message) {
        nextError = new DorrevikError(code, message);
    }

    /** For a test's own call only: makes payments succeed. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    private DorrevikError takeError() {
        DorrevikError error = nextError;
        nextError = null;
        return error;
    }

    public void showDorrevikIconAfterLogined(boolean visible) {
        Log.i(TAG, "icon visible=" + visible);
    }

    public void openLoginDialog(Activity activity, CallbackListener listener) {
        Log.i(TAG, "openLoginDialog");
        DorrevikError error = takeError();
        if (error != null) {
            listener.onLoginError(error);
        } else if (account == null) {
            listener.onLoginError(new DorrevikError(100, "login dialog closed"));
        } else {
            listener.onLoginSuccess(account);
        }
    }

    public void logout(Activity activity, CallbackListener listener) {
        Log.i(TAG, "logout");
        DorrevikError error = takeError();
        if (error != null) {
            listener.onLogoutError(error);
        } else {
            account = null;
            listener.onLogoutSuccess();
        }
    }

    public void openPaymentDialog(Activity activity, float price, String productName, String orderId, CallbackListener listener) {
        Log.i(TAG, "openPaymentDialog price=" + price + " product=" + productName + " orderId=" + orderId);
        String orderNo = "DV" + orderId;
        DorrevikError error = takeError();
        if (error != null) {
            listener.onPaymentError(error, orderNo);
        } else if (!paid) {
            listener.onPaymentError(new DorrevikError(1, "unpaid"), orderNo);
        } else {
            listener.onPaymentSuccess(orderNo);
        }
    }

    public void openMemberCenterDialog(Activity activity, CallbackListener listener) {
        Log.i(TAG, "openMemberCenterDialog");
        DorrevikError error = takeError();
        if (error != null) {
            listener.onMemberCenterError(error);
        } else {
            listener.onMemberCenterBack();
        }
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume(Activity activity) {
        Log.i(TAG, "resume");
    }

    public void destroy() {
        Log.i(TAG, "destroy");
        instance = null;
    }
}
