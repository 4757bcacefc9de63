/*
 * Lists the calls a game makes on the SDK. ntInit comes first: SdkMgrTest shows ntLogin reporting
 * 6 and ntLogout 2 before it, and pause and resume being ignored. Each set...Listener takes a
 * threadType that picks where results arrive, and ConstProp.LISTENER_CB_GL results wait until the
 * view given to setGlView has a surface. Login, logout and order checks answer through these
 * listeners, not through return values, and exit lets ntInit run again.
 */
package com.netease.ntunisdk.base;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;

/**
 * What a game calls on the SDK that SdkMgr.getInst() returns.
 */
public interface GamerInterface {
	public void setCtx(Context ctx);

	public String getChannel();

	public void setLoginListener(OnLoginDoneListener l, int threadType);

	public void setLogoutListener(OnLogoutDoneListener l, int threadType);

	public void setOrderListener(OnOrderCheckListener l, int threadType);

	public void setContinueListener(OnContinueListener l, int threadType);

	public void setExitListener(OnExitListener l, int threadType);

	public void ntInit(OnFinishInitListener f);

	public void ntLogin();

	public void ntLogout();

	public void ntCheckOrder(OrderInfo oinfo);

	public void ntOpenManager();

	public void ntOpenPauseView();

	public void ntOpenExitView();

	public void ntSetFloatBtnVisible(boolean v);

	public void setDebugMode(boolean enable);

	public void exit();

	public String getPropStr(String tag);

	public void setPropStr(String tag, String val);

	/**
	 * Returns def when the stored string is not a number, so "high" with a default of 5 gives 5.
	 */
	public int getPropInt(String tag, int def);

	public void setPropInt(String tag, int val);

	public boolean hasFeature(String tag);

	public boolean hasLogin();

	public void setGlView(GLSurfaceView glview);

	public String getPlatform();

	public void handleOnPause();

	public void handleOnResume();

	public void handleOnActivityResult(int requestCode, int resultCode, Intent data);
}
