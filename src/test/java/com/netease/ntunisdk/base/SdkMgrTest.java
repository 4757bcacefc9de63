/*
 * Exercises the SDK from SdkMgr.getInst() with Dorrevik as its channel. A test signs a user in,
 * marks a payment or makes the next call fail on the Dorrevik instance, then calls the SDK and
 * checks the listener codes, the properties and the lines logged under the tag Dorrevik. Listeners
 * registered with thread type 1 get their results before each call returns. tearDown calls exit,
 * so each test starts without a channel instance.
 */
package com.netease.ntunisdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.provider.Settings;
import android.view.SurfaceHolder;

import com.dorrevik.Dorrevik;
import com.netease.ntunisdk.DemoConfig;
import com.netease.ntunisdk.DorrevikSdk;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SdkMgrTest {
    private Activity activity;
    private GamerInterface sdk;
    private final List<Integer> initCodes = new ArrayList<>();
    private final List<Integer> loginCodes = new ArrayList<>();
    private final List<Integer> logoutCodes = new ArrayList<>();
    private final List<OrderInfo> orders = new ArrayList<>();

    @Before
    public void setUp() {
        // A fully set-up activity gives SdkMgr a context that can start the splash. gem6 at 6.0 is
        // the product the order tests buy.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkMgr.init(activity);
        sdk = SdkMgr.getInst();
        setListeners(1);
        OrderInfo.regProduct("gem6", "6 gems", 6.0f);
    }

    @After
    public void tearDown() {
        sdk.exit();
    }

    private void setListeners(int threadType) {
        sdk.setLoginListener(loginCodes::add, threadType);
        sdk.setLogoutListener(logoutCodes::add, threadType);
        sdk.setOrderListener(orders::add, threadType);
    }

    private Dorrevik init() {
        sdk.ntInit(initCodes::add);
        // ntInit creates the Dorrevik instance when it succeeds. getInstance stays null when init
        // fails.
        return Dorrevik.getInstance();
    }

    private Dorrevik loggedIn() {
        Dorrevik dorrevik = init();
        // The user must be signed in on the channel before ntLogin, which then copies the id and
        // token into the SDK.
        dorrevik.signIn("mid42", "player", "Nick", "token42");
        sdk.ntLogin();
        return dorrevik;
    }

    private static boolean logged(String text) {
        // ShadowLog keeps this test's log lines, so any substring of a message under the tag
        // Dorrevik matches.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Dorrevik")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void secondInitKeepsTheSdkAndOnlyChangesTheContext() {
        sdk.setPropStr(ConstProp.APP_KEY, "kept");
        // Initing again with a new activity keeps the same SDK object and its properties, and
        // login still works afterwards.
        SdkMgr.init(Robolectric.buildActivity(Activity.class).setup().get());
        assertSame(sdk, SdkMgr.getInst());
        assertEquals("kept", sdk.getPropStr(ConstProp.APP_KEY));
        loggedIn();
        assertEquals(Arrays.asList(0), loginCodes);
    }

    @Test
    public void initReadsTheAssetThenTheSplashRunsToItsEnd() {
        assertNotNull(init());
        assertEquals(Arrays.asList(0), initCodes);
        assertEquals("10086", sdk.getPropStr(ConstProp.CPID));
        assertTrue(logged("cpId=10086 appId=20017 serverId=1"));

        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), splash.getComponent().getClassName());
        ActivityController<StartupActivity> controller = Robolectric.buildActivity(StartupActivity.class, splash).setup();
        assertFalse(controller.get().isFinishing());
        // Idling the main looper for SHOW_MILLIS (2000 ms) runs the splash's delayed task, which
        // finishes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StartupActivity.SHOW_MILLIS));
        assertTrue(controller.get().isFinishing());

        // Without an exit in between, a repeated ntInit does not call back again, so initCodes
        // still holds a single 0.
        sdk.ntInit(initCodes::add);
        assertEquals(Arrays.asList(0), initCodes);
    }

    @Test
    public void propertySetBeforeInitWinsOverTheAsset() {
        sdk.setPropStr(ConstProp.CPID, "777");
        init();
        // CPID set before init keeps 777, while APPID, left unset, still gets 20017.
        assertEquals("777", sdk.getPropStr(ConstProp.CPID));
        assertEquals("20017", sdk.getPropStr(ConstProp.APPID));
    }

    @Test
    public void assetThatIsNotJsonIsIgnoredAndMissingIdsNeedDebugMode() {
        DorrevikSdk plain = new DorrevikSdk(activity) {
            @Override
            public String getChannel() {
                return "plain";
            }
        };
        // Under channel plain, ntInit finds no ids: it reports 1, leaves CPID null and creates no
        // instance.
        plain.ntInit(initCodes::add);
        assertNull(plain.getPropStr(ConstProp.CPID));
        assertNull(Dorrevik.getInstance());

        plain.exit();
        plain.setCtx(activity);
        // After exit and a new context, debug mode lets init use DemoConfig's ids and report 0.
        plain.setDebugMode(true);
        plain.ntInit(initCodes::add);
        assertEquals(Arrays.asList(1, 0), initCodes);
        assertTrue(logged("cpId=" + DemoConfig.demoCpId));
        plain.exit();
    }

    @Test
    public void loginFillsTheUserAndReportsZero() {
        loggedIn();
        assertEquals(Arrays.asList(0), loginCodes);
        assertTrue(sdk.hasLogin());
        assertEquals("mid42", sdk.getPropStr(ConstProp.UID));
        assertEquals("token42", sdk.getPropStr(ConstProp.SESSION));
        assertEquals("mid42@ad.dangle.sdk-accounts.example", sdk.getPropStr(ConstProp.FULL_UID));
        assertEquals("1.0", ((AbstractSdkBase) sdk).getSdkVersion());
        assertEquals("dangle", ((AbstractSdkBase) sdk).getPlatformName());
    }

    @Test
    public void clearingTheLoginStateKeepsTheDeviceId() {
        // ANDROID_ID is set before the SDK is built so that getDeviceId returns dev42.
        // clearLoginState drops the login but keeps that id.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
        AbstractSdkBase fresh = new DorrevikSdk(activity);
        fresh.setLoginStat(1);
        fresh.clearLoginState();
        assertFalse(fresh.hasLogin());
        assertEquals("dev42", fresh.getDeviceId());
    }

    @Test
    public void loginErrorsMapTo1For100And10ForOthersAnd6WithoutInstance() {
        // Before init there is no instance, so the code is 6. After init with nobody signed in it
        // is 1, and with a user but failNext(205) it is 10. SESSION ends at not_login.
        sdk.ntLogin();
        Dorrevik dorrevik = init();
        sdk.ntLogin();
        dorrevik.signIn("mid42", "player", "Nick", "token42");
        dorrevik.failNext(205, "network");
        sdk.ntLogin();
        assertEquals(Arrays.asList(6, 1, 10), loginCodes);
        assertFalse(sdk.hasLogin());
        assertEquals("not_login", sdk.getPropStr(ConstProp.SESSION));
    }

    @Test
    public void logoutClearsTheUserKeepsItOnErrorAndNeedsAnInstance() {
        // Before init this reports 2. The failed logout reports 1 and keeps mid42, and the next
        // one reports 0 and empties UID.
        sdk.ntLogout();
        Dorrevik dorrevik = loggedIn();
        dorrevik.failNext(3, "busy");
        sdk.ntLogout();
        assertEquals("mid42", sdk.getPropStr(ConstProp.UID));
        sdk.ntLogout();
        assertEquals(Arrays.asList(2, 1, 0), logoutCodes);
        assertFalse(sdk.hasLogin());
        assertEquals("", sdk.getPropStr(ConstProp.UID));
    }

    @Test
    public void paidOrderGets2WithTheSdkOrderIdAndTheTotalPrice() {
        // The price is 3 × 6.0 = 18.0. The paid order gets status 2 and an SDK order id made of DV
        // plus the game's order id.
        loggedIn().setPaid(true);
        OrderInfo order = new OrderInfo("order-1", "gem6", 3);
        sdk.ntCheckOrder(order);
        assertEquals(Arrays.asList(order), orders);
        assertEquals(2, order.getOrderStatus());
        assertEquals("DVorder-1", order.getSdkOrderId());
        assertTrue(logged("price=18.0 product=6 gems orderId=order-1"));
    }

    @Test
    public void orderFailuresCheckTheProductFirstThenTheLoginThenThePayment() {
        init();
        OrderInfo unknown = new OrderInfo("order-2", "nothing", 1);
        OrderInfo notLoggedIn = new OrderInfo("order-3", "gem6", 1);
        // The product check runs first, so an unknown id gives 7 even while logged out. A known
        // product before login gives 3, and after login without setPaid it gives 3 with the reason
        // unpaid. All three orders reach the listener.
        sdk.ntCheckOrder(unknown);
        sdk.ntCheckOrder(notLoggedIn);
        Dorrevik.getInstance().signIn("mid42", "player", "Nick", "token42");
        sdk.ntLogin();
        OrderInfo unpaid = new OrderInfo("order-4", "gem6", 1);
        sdk.ntCheckOrder(unpaid);
        assertEquals(7, unknown.getOrderStatus());
        assertEquals(3, notLoggedIn.getOrderStatus());
        assertEquals(3, unpaid.getOrderStatus());
        assertEquals("unpaid", unpaid.getOrderErrReason());
        assertNull(unpaid.getSdkOrderId());
        assertEquals(3, orders.size());
    }

    @Test
    public void managerOpensTheMemberCentreWhenLoggedInElseLogin() {
        init();
        // While logged out, ntOpenManager starts a login, which reports 1 because nobody is signed
        // in, and no member centre opens.
        sdk.ntOpenManager();
        assertEquals(Arrays.asList(1), loginCodes);
        assertFalse(logged("openMemberCenterDialog"));
        Dorrevik.getInstance().signIn("mid42", "player", "Nick", "token42");
        sdk.ntLogin();
        sdk.ntOpenManager();
        assertTrue(logged("openMemberCenterDialog"));
    }

    @Test
    public void floatButtonVisibilityReachesTheChannelIcon() {
        init();
        sdk.ntSetFloatBtnVisible(false);
        assertTrue(logged("icon visible=false"));
    }

    @Test
    public void pauseAndResumeAreForwardedOnlyAfterInit() {
        // Before init there is no channel to forward to, so nothing is logged.
        sdk.handleOnPause();
        assertFalse(logged("pause"));
        init();
        sdk.handleOnPause();
        sdk.handleOnResume();
        assertTrue(logged("pause"));
        assertTrue(logged("resume"));
    }

    @Test
    public void exitDestroysTheChannelAndLetsInitRunAgain() {
        loggedIn();
        sdk.exit();
        assertNull(Dorrevik.getInstance());
        assertFalse(sdk.hasLogin());

        SdkMgr.init(activity);
        assertNotNull(init());
        // After exit, ntInit runs again and calls back a second time.
        assertEquals(Arrays.asList(0, 0), initCodes);
    }

    @Test
    public void propertiesAndFeatures() {
        init();
        assertTrue(sdk.hasFeature(ConstProp.MODE_HAS_LOGOUT));
        assertFalse(sdk.hasFeature(ConstProp.MODE_NEED_UNITED_LOGIN));
        assertFalse(sdk.hasFeature(ConstProp.MODE_EXIT_VIEW));
        sdk.setPropStr("LEVEL", "high");
        assertEquals(5, sdk.getPropInt("LEVEL", 5));
        assertFalse(sdk.hasFeature("LEVEL"));
        sdk.setPropInt("LEVEL", 9);
        // setPropInt stores the number as a string. Setting null makes getPropStr return null.
        assertEquals("9", sdk.getPropStr("LEVEL"));
        sdk.setPropStr("LEVEL", null);
        assertNull(sdk.getPropStr("LEVEL"));
        assertNull(sdk.getPropStr(ConstProp.FULL_UID));
        assertEquals("dangle", sdk.getChannel());
        assertEquals("ad", sdk.getPlatform());
        assertEquals("unknown_device", ((AbstractSdkBase) sdk).getDeviceId());
    }

    @Test
    public void glThreadResultsWaitForTheSurfaceAndKeepTheirOrder() {
        final List<Runnable> glQueue = new ArrayList<>();
        // queueEvent only collects the runnables, so the test decides when the GL-thread work
        // runs.
        GLSurfaceView glView = new GLSurfaceView(activity) {
            @Override
            public void queueEvent(Runnable r) {
                glQueue.add(r);
            }
        };
        sdk.setGlView(glView);
        setListeners(ConstProp.LISTENER_CB_GL);
        final List<String> events = new ArrayList<>();
        sdk.setContinueListener(() -> events.add("continue"), ConstProp.LISTENER_CB_GL);
        sdk.setExitListener(() -> events.add("exit"), ConstProp.LISTENER_CB_UI);
        AbstractSdkBase base = (AbstractSdkBase) sdk;
        base.setLeaveSdkListener(code -> events.add("leave" + code), ConstProp.LISTENER_CB_GL);

        init().signIn("mid42", "player", "Nick", "token42");
        sdk.ntLogin();
        base.continueDone();
        base.exitDone();
        base.leaveSdk(4);
        // With no surface yet, only the UI-thread exit listener has fired, and the login, continue
        // and leave results are held.
        assertEquals(Arrays.asList("exit"), events);
        assertTrue(loginCodes.isEmpty());

        SurfaceHolder holder = glView.getHolder();
        assertTrue(shadowOf(glView).getFakeSurfaceHolder().getCallbacks().contains(base));
        base.surfaceCreated(holder);
        base.surfaceChanged(holder, 0, 640, 480);
        // Once the surface is created and sized, the three held results are queued, and running
        // them keeps the order in which they were reported.
        assertEquals(3, glQueue.size());
        for (Runnable r : glQueue) {
            r.run();
        }
        assertEquals(Arrays.asList(0), loginCodes);
        assertEquals(Arrays.asList("exit", "continue", "leave4"), events);
    }
}
