/*
 * Bridges a game and a channel-specific SDK: subclasses implement the do* hooks, while the public
 * nt* entry points move each request onto the Activity's UI thread before calling them. When a
 * subclass reports a result through loginDone, checkOrderDone, logoutDone, continueDone, exitDone
 * or leaveSdk, the matching listener is called either at once on the UI thread or on the GL thread
 * of the registered GLSurfaceView, as chosen by the threadType given when it was registered.
 * Runnables meant for the GL thread are held in a queue until the surface exists. All
 * configuration and session state lives in one string property table.
 */
package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.provider.Settings;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

// 渠道类实现的基类
public abstract class AbstractSdkBase implements SurfaceHolder.Callback,GamerInterface {
	protected static String sChannelName=null;
	protected Context mContext=null;

	private OnLoginDoneListener loginListener=null;
	private OnOrderCheckListener orderListener=null;
	private OnLogoutDoneListener logoutListener=null;
	private OnLeaveSdkListener leaveSdkListener = null;
	private OnContinueListener continueListener = null;
	private OnExitListener exitListener = null;
	
	/**
	 * Written asynchronously by the Runnable posted in the constructor, so it stays 0 until the UI
	 * thread runs it; the UI-thread assertions compare against this value and only run when Java
	 * assertions are enabled.
	 */
	protected long uiThreadId=0;

	private GLSurfaceView glSurfaceView=null;
	
	/**
	 * Holds GL-bound callbacks posted while no surface is ready; surfaceChanged drains it once the
	 * surface exists.
	 */
	private BlockingQueue<Runnable> pendingRunnables=new LinkedBlockingQueue<Runnable>();
	private boolean surfaceReady=false;
	
	/**
	 * Single store for config, feature flags, caller-thread choices and login state; ints are kept
	 * as decimal strings.
	 */
	private Hashtable<String, String> props=new Hashtable<String, String>();
	
	/**
	 * Set by tryInit and cleared only by resetState, so doInit runs once per lifetime between
	 * exits.
	 */
	private boolean initialized=false;
	
	/**
	 * Queues to the GL thread only after surfaceCreated; before that, or after surfaceDestroyed,
	 * the runnable is buffered instead.
	 */
	protected void postEvent(Runnable r) {
		if(surfaceReady) {
			glSurfaceView.queueEvent(r);
		} else {
			pendingRunnables.add(r);
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Pending runnables are flushed only here, not in surfaceCreated, and only while the
		// surface is marked ready.
		if(surfaceReady) {
			Iterator<Runnable> it=pendingRunnables.iterator();
			while(it.hasNext()) {
				glSurfaceView.queueEvent(it.next());
			}
			pendingRunnables.clear();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) { surfaceReady=true;}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {	surfaceReady=false;}

	/**
	 * The context must be an Activity, because it is cast here and in every nt* method that posts
	 * to the UI thread.
	 */
	public AbstractSdkBase(Context ctx) {
		setCtx(ctx);
		Activity a=(Activity)ctx;
		// Stored under DEVICE_ID so getDeviceId can read it; a null value leaves the key absent,
		// because setPropStr removes the key on null.
		setPropStr("DEVICE_ID", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
		a.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				uiThreadId=Thread.currentThread().getId();
			}
		});
	}
	
	@Override
	public void setCtx(Context ctx) { mContext=ctx;	}

	@Override
	public abstract String getChannel();
	
	public abstract String getSdkVersion();

	public abstract String getPlatformName();

	/**
	 * A key already in the table is kept: if APPID was set to "x" before loading, an APPID of "y"
	 * in the asset is logged nowhere and ignored. Missing or non-string tags leave the table
	 * unchanged.
	 */
	protected void loadConfigValue(JSONObject jobj,String tag) {
		String val=null;
		if(jobj.has(tag)) {
			try {
				val=jobj.getString(tag);
			} catch (JSONException e) {
				Log.d("NtUniSdk", "no tag:"+tag);
			}
			if(val!=null) {
				if(getPropStr(tag)==null) {
					Log.d("NtUniSdk", "doConfigVal:"+tag+"->"+val);
					setPropStr(tag, val);
				}
			}
		}
	}
	
	/**
	 * Reads the asset named after the channel plus "_data" and copies the fixed list of keys below
	 * into the property table; a missing asset or bad JSON is only logged.
	 */
	protected void loadAssetConfig() {
		String configData=null;
		try {
			InputStream ins = mContext.getAssets().open(getChannel() + "_data", AssetManager.ACCESS_BUFFER);
			byte[] bb = new byte[ins.available()];
			ins.read(bb);
			ins.close();
			// Only content starting with the two bytes {" is treated as JSON; any other content is
			// skipped silently, leaving configData null.
			if (bb.length >= 2 && bb[0] == '{' && bb[1] == '"') {
				configData = new String(bb, "UTF-8");
			}
		} catch(IOException e) {
			Log.i("NtUniSdk", getChannel()+"_data config not found");
		}
		if(configData!=null) {
			try {
				JSONTokener jtoken = new JSONTokener(configData);
				// The cast assumes the top-level value is an object; a top-level array would throw
				// ClassCastException, which this catch does not handle.
				JSONObject jobj=(JSONObject)jtoken.nextValue();
            	
				loadConfigValue(jobj,"APP_KEY");
				loadConfigValue(jobj,"APP_SECRET");
				loadConfigValue(jobj,"APPID");
				loadConfigValue(jobj,"APP_NAME");
				loadConfigValue(jobj,"SCR_ORIENTATION");
				loadConfigValue(jobj,"CPID");
				loadConfigValue(jobj,"SERVER_ID");
				loadConfigValue(jobj,"PAY_CB_URL");
				loadConfigValue(jobj,"RSA_PRIVATE");
				loadConfigValue(jobj,"RSA_PUBLIC");
			} catch (JSONException e) {
				Log.i("NtUniSdk", getChannel()+"_data config parse to json error");
			}
		}
	}
	
	/**
	 * The thread choice is stored as a property, so loginDone reads it at callback time;
	 * ConstProp.LISTENER_CB_GL selects the GL thread.
	 */
	@Override
	public void setLoginListener(OnLoginDoneListener l,int threadType) {
		loginListener = l;
		setPropInt("LOGIN_CALLER_THREAD", threadType);
	}

	@Override
	public void setLogoutListener(OnLogoutDoneListener l,int threadType) {
		logoutListener = l;
		setPropInt("LOGOUT_CALLER_THREAD", threadType);
	}
	
	public void setLeaveSdkListener(OnLeaveSdkListener l,int threadType){
		leaveSdkListener = l;
		setPropInt("LOGIN_CALLER_THREAD", threadType);
	}

	@Override
	public void setOrderListener(OnOrderCheckListener l,int threadType) {
		orderListener = l;
		setPropInt("ORDER_CALLER_THREAD", threadType);
	}
	
	@Override
	public void setContinueListener(OnContinueListener l, int threadType) {
		continueListener = l;
		setPropInt("CONTINUE_CALLER_THREAD", threadType);
	}
	
	@Override
	public void setExitListener(OnExitListener l, int threadType) {
		exitListener = l;
		setPropInt("EXIT_CALLER_THREAD", threadType);
	}
	
	public abstract void doLogin() ;
	
	/**
	 * Marshals the login request to the UI thread; the subclass must later call loginDone to
	 * report the result.
	 */
	@Override
	public void ntLogin() {
		Activity a=(Activity)mContext;
		a.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				doLogin();
			}
		});
	}
	
	/**
	 * Called by the subclass when login finishes, expected on the UI thread. Unlike continueDone
	 * or exitDone, a missing listener is only caught by the assertion in the GL branch, and only
	 * logged in the UI branch.
	 */
	public void loginDone(final int loginStatus) {
		assert(loginListener!=null):"OnLoginDoneListener not set";
		assert(uiThreadId==Thread.currentThread().getId()):"loginDone function can only by execute in UI thread";
		// With no thread choice stored, the default LISTENER_CB_UI makes the listener run
		// synchronously in this call.
		if(getPropInt("LOGIN_CALLER_THREAD", ConstProp.LISTENER_CB_UI)==ConstProp.LISTENER_CB_GL) {
			// glsurface thread
			postEvent(new Runnable() {
				@Override
				public void run() {
					Log.i("sdk test", "loginDone : current thread:" + Thread.currentThread().getId());
					loginListener.loginDone(loginStatus);					
				}
			});
		}else{
			// main ui thread
			Log.i("sdk test", "loginDone : current thread:" + Thread.currentThread().getId());
			if(this == null){
				Log.i("sdk test", "this nulll");
			}
			if(loginListener == null){
				Log.i("sdk test", "this loginListener null");
			}else{
				loginListener.loginDone(loginStatus);
			}
		}
	}
	
	public abstract void doCheckOrder(OrderInfo oinfo);

	// 增加道具编号校验
	@Override
	public void ntCheckOrder(final OrderInfo oinfo) {
		Activity a=(Activity)mContext;
		a.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// An unknown product id never reaches the subclass: the order gets status 7 and a
				// reason text and is reported straight through checkOrderDone.
				if (!OrderInfo.hasProduct(oinfo.getProductId())) {
					oinfo.setOrderStatus(7);
					oinfo.setOrderErrReason("道具编号 " + oinfo.getProductId() + " 不存在");
					AbstractSdkBase.this.checkOrderDone(oinfo);
				} else {
					doCheckOrder(oinfo);
				}
			}
		});
	}

	/**
	 * 改变悬浮按钮显示
	 */
	public void applyFloatBtnVisible(boolean v) {

	}

	/**
	 * 设置浮标显示
	 * @param v 显示
	 * */
	@Override
	public void ntSetFloatBtnVisible(final boolean v){
		Activity a=(Activity)mContext;
		a.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				applyFloatBtnVisible(v);
			}
		});
	}

	/**
	 * Same dispatch rule as loginDone, keyed on ORDER_CALLER_THREAD; the OrderInfo object is
	 * passed through to the listener as is.
	 */
	public void checkOrderDone(final OrderInfo oinfo) {
		assert(orderListener!=null):"OnOrderCheckListener not set";
		assert(uiThreadId==Thread.currentThread().getId()):"checkOrderDone function can only by execute in UI thread";
		if(getPropInt("ORDER_CALLER_THREAD", ConstProp.LISTENER_CB_UI)==ConstProp.LISTENER_CB_GL) {
			postEvent(new Runnable() {
				@Override
				public void run() {
					orderListener.orderCheckDone(oinfo);
				}
			});
		}else{
			orderListener.orderCheckDone(oinfo);
		}
	}
	
	@Override
	public void setDebugMode(boolean enable) {
	}
	
	public abstract void doLogout();

	@Override
	public void ntLogout() {
		Activity a=(Activity)mContext;
		a.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				doLogout();
			}
		});
	}
	
	public void logoutDone(final int resultCode) {
		assert(logoutListener!=null):"OnLogoutDoneListener not set";
		assert(uiThreadId==Thread.currentThread().getId()):"logoutDone function can only by execute in UI thread";
		if(getPropInt("LOGOUT_CALLER_THREAD", ConstProp.LISTENER_CB_UI)==ConstProp.LISTENER_CB_GL) {
			postEvent(new Runnable() {
				@Override
				public void run() {
					logoutListener.logoutDone(resultCode);
				}
			});
		}else
			logoutListener.logoutDone(resultCode);
	}
	
	/**
	 * Does nothing when no continue listener is registered; the same holds for exitDone and
	 * leaveSdk.
	 */
	public void continueDone(){
		if(continueListener != null){
			assert(uiThreadId==Thread.currentThread().getId()):"continueDone function can only by execute in UI thread";
			if(getPropInt("CONTINUE_CALLER_THREAD", ConstProp.LISTENER_CB_UI)==ConstProp.LISTENER_CB_GL) {
				postEvent(new Runnable() {
					@Override
					public void run() {
						continueListener.continueGame();
					}
				});
			}else{
				continueListener.continueGame();
			}
		}
	}
	
	public void exitDone(){
		if(exitListener != null){
			assert(uiThreadId==Thread.currentThread().getId()):"exitDone function can only by execute in UI thread";
			if(getPropInt("EXIT_CALLER_THREAD", ConstProp.LISTENER_CB_UI)==ConstProp.LISTENER_CB_GL) {
				postEvent(new Runnable() {
					@Override
					public void run() {
						exitListener.exitApp();
					}
				});
			}else{
				exitListener.exitApp();
			}
		}
	}
	
	public void leaveSdk(final int resultCode) {
		if(leaveSdkListener != null){
			assert(uiThreadId==Thread.currentThread().getId()):"leaveSdk function can only by execute in UI thread";
			// The thread choice for leaveSdk is read from LOGIN_CALLER_THREAD, the same key that
			// setLeaveSdkListener writes.
			if(getPropInt("LOGIN_CALLER_THREAD", ConstProp.LISTENER_CB_UI)==ConstProp.LISTENER_CB_GL) {
				postEvent(new Runnable() {
					@Override
					public void run() {
						Log.i("sdk test", "leave sdk : current thread:" + Thread.currentThread().getId());
						leaveSdkListener.leaveSdk(resultCode);
					}
				});
			}else{
				Log.i("sdk test", "leave sdk : current thread:" + Thread.currentThread().getId());
				leaveSdkListener.leaveSdk(resultCode);
			}
		}
	}
	
	/**
	 * Clears the whole property table, including DEVICE_ID and values loaded from the asset, so
	 * getDeviceId returns "unknown_device" afterwards. It also drops the context and GL view, so
	 * nt* methods need a new setCtx before use.
	 */
	protected void resetState() {
		initialized=false;
		surfaceReady=false;
		uiThreadId=0;
		mContext=null;
		loginListener=null;
		orderListener=null;
		logoutListener=null;
		leaveSdkListener = null;
		continueListener=null;
		exitListener=null;
		glSurfaceView=null;
		
		if(pendingRunnables!=null)	pendingRunnables.clear();
		if(props!=null) props.clear();
	}
	
	@Override
	public void exit() {
		resetState();
	}

	public abstract void doOpenManager();
	
	@Override
	public void ntOpenManager() {
		Activity a=(Activity)mContext;
		a.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				doOpenManager();
			}
		});
	}
	
	/**展示暂停界面。。 **/
	public void showPauseView() {
	}

	@Override
	public void ntOpenPauseView() {
		Activity a=(Activity)mContext;
		a.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showPauseView();
			}
		});
	}
	
	/**
	 * Falls back to a fixed placeholder when DEVICE_ID was never stored or was cleared by
	 * resetState.
	 */
	public String getDeviceId() {
		String did=getPropStr("DEVICE_ID");
		if (did == null) {
			did= "unknown_device";
		}
		return did;
	}
	
	@Override
	public String getPropStr(String tag) {
		// FULL_UIN is never stored; it is built on each call from UIN, the platform and the
		// channel, and is only returned when UIN is present.
		if (tag.equals("FULL_UIN") && props.containsKey("UIN")) {
			return props.get("UIN") + "@" + getPlatform() + "." + getChannel() + ".sdk-accounts.example";
		}
		if (props.containsKey(tag)) {
			return props.get(tag);
		} else {
			return null;
		}
	}
	
	@Override
	public void setPropStr(String tag, String val) {
		// Null means delete, so getPropStr then returns null rather than a stored null.
		if (val == null) {
			props.remove(tag);
		}else{
			props.put(tag, val);
		}
	}
	
	/**
	 * A missing or non-numeric value yields def: "abc" or "1.5" returns def, "42" returns 42.
	 */
	@Override
	public int getPropInt(String tag,int def) {
		int ret=def;
		String s=getPropStr(tag);
		if(s!=null) {
			try {
				ret=Integer.parseInt(s);
			} catch (Exception e) {
				//not int type
			}
		}
		return ret;
	}

	@Override
	public void setPropInt(String tag,int val) {
		props.put(tag, Integer.toString(val));
	}

	/**
	 * A feature is on only when its value parses to a non-zero int: absent, "0" or non-numeric
	 * values give false.
	 */
	@Override
	public boolean hasFeature(String tag) {
		return getPropInt(tag,0)!=0;
	}
	
	/**
	 * Removing UIN also makes FULL_UIN return null.
	 */
	public void clearLoginState() {
		setPropInt("LOGIN_STAT", ConstProp.E_LS_NOT_LOGIN);
		setPropStr("UIN", null);
		setPropStr("SESSION", null);
	}

	/**
	 * A missing LOGIN_STAT defaults to not-logged-in, so this is true only after setLoginStat
	 * stores E_LS_LOGIN_OK.
	 */
	@Override
	public boolean hasLogin() {
		return getPropInt("LOGIN_STAT",ConstProp.E_LS_NOT_LOGIN)==ConstProp.E_LS_LOGIN_OK;
	}
	
	public void setLoginStat(int stat) {
		setPropInt("LOGIN_STAT", stat);
	}
	
	protected GLSurfaceView getGlView() {
		return glSurfaceView;
	}
	
	/**
	 * Registering this object as the holder callback is what drives surfaceReady; without this
	 * call, GL-bound callbacks stay queued forever.
	 */
	@Override
	public void setGlView(GLSurfaceView glview) {
		glSurfaceView=glview;
		SurfaceHolder holder = glSurfaceView.getHolder();
		holder.addCallback(this);
	}

	@Override
	public String getPlatform() { return "ad";	}

	public boolean showExitView() {
		return false;
	}
	
	/**
	 * The exit view is requested only when FEATURE_EXIT_VIEW holds a non-zero int; the return
	 * value of showExitView is discarded.
	 */
	@Override
	public void ntOpenExitView() {
		if(hasFeature("FEATURE_EXIT_VIEW")) {
			Activity a=(Activity)mContext;
			a.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showExitView();
				}
			});
		}
	}
	
	@Override
	public void handleOnPause() {
	}

	@Override
	public void handleOnResume() {
	}

	@Override
	public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Returns false on the first call, after loading the asset config, and true on later calls;
	 * the inverted sense means "already initialized".
	 */
	protected boolean tryInit() {
		if(!initialized) {
			loadAssetConfig();
			initialized=true;
			return false;
		}
		else
			return true;
	}
	
	public abstract void doInit(OnFinishInitListener f);
	
	/**
	 * doInit, and so the init listener, is reached only on the first call; repeat calls just log.
	 */
	@Override
	public void ntInit(OnFinishInitListener f) {
		if(tryInit()) {
			Log.i("NtUniSdk", "ntInit already");
		}
		else
			doInit(f);
	}
}
