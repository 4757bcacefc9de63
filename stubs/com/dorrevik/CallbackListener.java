/*
 * Stand-in for the channel SDK's callback type (the channel's own SDK is outside code and is not
 * rebuilt here): each callback does nothing until it is overridden.
 */
package com.dorrevik;

import android.os.Bundle;

public class CallbackListener {
    public void onLoginSuccess(Bundle bundle) {
    }

    public void onLoginError(DorrevikError error) {
    }

    public void onLogoutSuccess() {
    }

    public void onLogoutError(DorrevikError error) {
    }

    public void onPaymentSuccess(String orderNo) {
    }

    public void onPaymentError(DorrevikError error, String orderNo) {
    }

    public void onMemberCenterBack() {
    }

    public void onMemberCenterError(DorrevikError error) {
    }

    public void onError(Error error) {
    }
}
