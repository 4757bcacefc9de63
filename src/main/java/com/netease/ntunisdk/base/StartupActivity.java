package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

/**
 * The splash that the channel opens after a successful init: a plain placeholder of one solid
 * colour, which finishes after a fixed time and then calls finishListener.
 */
public class StartupActivity extends Activity {
	public static final long SHOW_MILLIS = 2000;

	public interface StartupFinishListener {
		void finishListener();
	}

	private static StartupFinishListener finishListener = null;

	public static void launch(Context ctx, StartupFinishListener l) {
		finishListener = l;
		ctx.startActivity(new Intent(ctx, StartupActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View splash = new View(this);
		splash.setBackgroundColor(Color.rgb(0x20, 0x60, 0xA0));
		setContentView(splash);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
				Log.i("NtUniSdk", "StartupActivity done, calling finishListener");
				if (finishListener != null) {
					finishListener.finishListener();
				}
			}
		}, SHOW_MILLIS);
	}
}
