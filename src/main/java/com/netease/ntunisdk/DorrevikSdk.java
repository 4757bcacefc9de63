/*
 * Connects the Dorrevik SDK to the AbstractSdkBase interface, turning each base operation into a
 * Dorrevik call and each Dorrevik callback into the base's result codes. doInit reads the ids from
 * properties, creates the Dorrevik instance and reports 0 or 1 to the init listener. Login,
 * logout, payment, member center and lifecycle calls then go through that instance. doLogin,
 * doLogout and the pause and resume handlers check it for null first. exit destroys the instance
 * and clears the field, so later logins and logouts report their no-instance codes.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.DorrevikError;
import com.netease.ntunisdk.base.AbstractSdkBase;
import com.netease.ntunisdk.base.ConstProp;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.StartupActivity;

/**
 * Adapts the Dorrevik SDK to AbstractSdkBase; the logged-in user is kept in the UIN and SESSION
 * properties.
 */
public class DorrevikSdk extends AbstractSdkBase implements StartupActivity.StartupFinishListener {
    private final static String TAG = "SdkDl";
    /**
     * Created by doInit and cleared by exit; while null, doLogin reports code 6 and doLogout
     * reports code 2.
     */
    private Dorrevik dorrevik = null;
    /**
     * Set by setDebugMode; it only has an effect if set before doInit, which is the only reader.
     */
    private boolean debugMode = false;
    /**
     * Kept from doInit so that finishListener, called when the startup screen is done, can check
     * it.
     */
    private OnFinishInitListener initListener = null;

    public DorrevikSdk(Context ctx) {
        super(ctx);
    }

    @Override
    public void finishListener() {
        // StartupActivity的完成开屏通知，可以在其中加入正式开始初始化的操作。比较特别的是，如果该SDK有多个待初始化对象的话，可以在此回调中释放出多次不同对象上的初始化操作。
        if (null != initListener) {
            ((Activity) mContext).runOnUiThread( new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @Override
    public void doInit(OnFinishInitListener listener) {
        initListener = listener;

        // Capability flags: this channel offers logout and a manager screen and does not need
        // unified login.
        setPropInt("FEATURE_HAS_LOGOUT", 1);
        setPropInt("FEATURE_HAS_MANAGER", 1);

        setPropInt("FEATURE_NEED_UNITED_LOGIN", 0);


        String cpId = getPropStr("CPID");
        String appId = getPropStr("APPID");
        String serverId = getPropStr("SERVER_ID");
        String appKey = getPropStr("APP_KEY");

        // SERVER_ID is not part of this check, so outside debug mode a null server id is still
        // passed on to Dorrevik.getInstance.
        if (null != cpId && null != appId && null != appKey) {
            // pass
        } else {
            // In debug mode all four values are replaced by DemoConfig, including a serverId that
            // was present.
            if (debugMode) {
                cpId = DemoConfig.demoCpId;
                appId = DemoConfig.demoAppId;
                serverId = DemoConfig.demoServerId;
                appKey = DemoConfig.demoAppKey;

                Log.e(TAG, "Big Warning, input id inforamtion is invalid, in debugMode just use demo Id information, plz check it");
            } else {
                Log.e(TAG, "SdkDl init failed because the input is invalid! Pls check!");

                // Code 1 tells the listener that init failed, and the method returns without
                // creating a Dorrevik instance.
                listener.finishInit(1);
                return;
            }
        }

        // The context must be an Activity here; any other Context type throws ClassCastException.
        dorrevik = Dorrevik.getInstance((Activity) mContext, cpId, appId, serverId, appKey);

        Log.w(TAG, "SdkDl getInstance, result is " + dorrevik);
        if (null != dorrevik) {
            dorrevik.showDorrevikIconAfterLogined(true);

            // Success is reported before StartupActivity is launched, with this object as its
            // finish listener.
            listener.finishInit(0);
            StartupActivity.launch(mContext, this);
        } else {
            listener.finishInit(1);
        }
    }

    @Override
    public void exit() {
        if (null != dorrevik) {
            dorrevik.destroy();
            dorrevik = null;
        }
        super.exit();
    }

    @Override
    public void doLogin() {
        // Without a Dorrevik instance, login completes with code 6 and the user state is cleared.
        if (null == dorrevik) {
            setLoginStat(ConstProp.E_LS_NOT_LOGIN);
            setPropStr("UIN", "");
            setPropStr("SESSION", "not_login");
            loginDone(6);
            return;
        }

        dorrevik.openLoginDialog((Activity) mContext, new CallbackListener() {
            @Override
            // 登录成功
            public void onLoginSuccess(Bundle bundle) {
                //用户id
                final String mid = bundle.getString("dj_mid");
                //用户名
                final String username = bundle.getString("dj_username");
                //昵称
                final String nickname = bundle.getString("dj_nickname");
                //token
                final String token = bundle.getString("dj_token");

                Log.w(TAG, "dorrevik login success, mid:" + mid + "\nusername:" + username + "\nnickname:" + nickname);

                // UIN takes the dj_mid value and SESSION takes the dj_token; username and nickname
                // are only logged.
                setPropStr("UIN", mid);
                setPropStr("SESSION", token);
                setLoginStat(ConstProp.E_LS_LOGIN_OK);
                loginDone(0);
            }

            @Override
            // 登录失败
            public void onLoginError(DorrevikError dorrevikError) {
                int error_code = dorrevikError.getMErrorCode();
                Log.e(TAG, "dorrevik login error:" + error_code + "|" + dorrevikError.getMErrorMessage());

                setLoginStat(ConstProp.E_LS_NOT_LOGIN);
                setPropStr("UIN", "");
                setPropStr("SESSION", "not_login");

                // Dorrevik error 100 becomes login code 1, and any other code becomes 10; for
                // example error 200 reports 10, the same code as onError.
                switch (error_code) {
                    case 100:
                        loginDone(1);
                        break;
                    default:
                        loginDone(10);
                        break;
                }
            }

            // This path carries no Dorrevik error code, so it always clears the user and reports
            // 10.
            public void onError(Error error) {
                Log.e(TAG, "dorrevik error:" + error.getMessage());
                setLoginStat(ConstProp.E_LS_NOT_LOGIN);
                setPropStr("UIN", "");
                setPropStr("SESSION", "not_login");
                loginDone(10);
            }
        });
    }
    @Override
    public String getSdkVersion() {
        return "1.0";
    }

    @Override
    public String getPlatformName() {
        // The platform name is the same channel string that getChannel returns.
        return getChannel();
    }

    @Override
    public void setDebugMode(boolean on) {
        debugMode = on;
    }

    @Override
    public void doLogout() {
        if (null == dorrevik) {
            // Code 2 means there was no instance, distinct from the 1 used when Dorrevik reports a
            // logout error.
            logoutDone(2);
            return;
        }

        dorrevik.logout((Activity) mContext, new CallbackListener() {
            public void onLogoutSuccess() {
                Log.w(TAG, "dorrevik onLogoutSuccess");
                // Only the success path clears the user; on either error path, UIN and SESSION
                // keep their values.
                setPropInt("LOGIN_STAT", ConstProp.E_LS_NOT_LOGIN);
                setPropStr("UIN", "");
                setPropStr("SESSION", "not_login");
                logoutDone(0);
            }

            public void onLogoutError(DorrevikError dorrevikError) {
                Log.e(TAG, "onLogoutError:" + dorrevikError.getMErrorCode() + "|" + dorrevikError.getMErrorMessage());
                logoutDone(1);
            }

            public void onError(Error error) {
                Log.e(TAG, "onError:" + error.getMessage());
                logoutDone(1);
            }
        });
    }

    @Override
    public void doCheckOrder(final OrderInfo orderInfo){

        // Without a login, the order fails with status 3 and a fixed reason before any Dorrevik
        // call is made.
        if(!hasLogin()){
            Log.e(TAG, "checkOrder error, not login yet");
            orderInfo.setOrderStatus(3);
            orderInfo.setOrderErrReason("UnkownError");
            checkOrderDone(orderInfo);
            return;
        }

        // The amount is the unit price times the count, so a price of 6.0 with count 3 charges
        // 18.0.
        float price = orderInfo.getProductCurrentPrice() * orderInfo.getCount();
        dorrevik.openPaymentDialog((Activity)mContext, price, orderInfo.getProductName(),
                orderInfo.getOrderId(), new CallbackListener() {
                    @Override
                    public void onPaymentSuccess(String orderNo) {
                        Log.w(TAG, "checkOrder success, orderNo = " + orderNo);

                        // Status 2 marks success; the Dorrevik order number becomes the SDK order
                        // id.
                        orderInfo.setOrderStatus(2);
                        orderInfo.setSdkOrderId(orderNo);
                        checkOrderDone(orderInfo);
                    }

                    @Override
                    public void onPaymentError(DorrevikError dorrevikError, String orderNo) {
                        int error_code = dorrevikError.getMErrorCode();
                        String error_msg = dorrevikError.getMErrorMessage();
                        Log.e(TAG, "onPaymentError:" + error_code + "|" + error_msg + "\n orderNo:" + orderNo);

                        // Payment errors set status 3 with Dorrevik's message as the reason; the
                        // orderNo passed back is only logged.
                        orderInfo.setOrderStatus(3);
                        orderInfo.setOrderErrReason(error_msg);
                        checkOrderDone(orderInfo);
                    }

                    @Override
                    public void onError(Error error) {
                        String msg = error.getMessage();
                        Log.e(TAG, "checkOrder onError:" + msg);

                        orderInfo.setOrderStatus(3);
                        orderInfo.setOrderErrReason(msg);
                        checkOrderDone(orderInfo);
                    }
                });
    }

    @Override
    public void doOpenManager() {
        // 如果没有登录，则先进行登录。
        if (hasLogin()) {
            // Member-center results are only logged; none of them changes login state or reports
            // back to the base.
            dorrevik.openMemberCenterDialog((Activity)mContext, new CallbackListener() {
                @Override
                public void onMemberCenterError(DorrevikError error) {
                    Log.e(TAG,"onMemberCenterError, errorCode = " + error.getMErrorCode() + ";errorMsg = " + error.getMErrorMessage());
                }

                @Override
                public void onMemberCenterBack() {
                    Log.w(TAG,"onMemberCenterBack");
                }

                @Override
                public void onError(Error error) {
                    Log.e(TAG, "checkOrder onError:" + error.getMessage());
                }
            });
        } else {
            doLogin();
        }
    }

    @Override
    public String getChannel() {
        return "dangle";
    }

    @Override
    public void handleOnPause() {
        if (null != dorrevik) {
            // Pause and resume are forwarded only once doInit has created an instance.
            dorrevik.pause();
        }
    }

    @Override
    public void handleOnResume() {
        if (null != dorrevik) {
            dorrevik.resume((Activity)mContext);
        }
    }

    @Override
    public void applyFloatBtnVisible(boolean visible) {
        // This call goes through the static Dorrevik.getInstance() rather than the dorrevik field.
        Dorrevik.getInstance().showDorrevikIconAfterLogined(visible);
    }
}
