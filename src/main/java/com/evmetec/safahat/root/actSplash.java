/*
 * Shows the splash layout for up to three seconds, then opens actMain with FLAG_ACTIVITY_CLEAR_TOP
 * and finishes itself. A background thread waits on its own monitor, and a touch-down calls
 * notifyAll on that same thread object to end the wait early.
 */
package com.evmetec.safahat.root;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.evmetec.safahat.R;
import com.evmetec.safahat.helpers.BaseActivity;

public class actSplash extends BaseActivity {

	Thread splash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Log.i("Dijital Safahat", "Getting Result!" + (savedInstanceState != null));
		setContentView(R.layout.splash);

		splash = new Thread() {
			@Override
			public void run() {
				try {
					synchronized (this) {
						// An interrupt is swallowed, so it ends the wait the same way a timeout or
						// a touch does.
						wait(3000);
					}
				} catch (InterruptedException e) {
				}
				// Back during the wait has closed the splash, and the app stays closed.
				if (isFinishing())
					return;
				Intent intent = new Intent(getApplicationContext(),
						actMain.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		};
		splash.start();
	}

	// A touch ends the splash wait early
	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		if (evt.getAction() == MotionEvent.ACTION_DOWN) {
			if (splash != null) {
				synchronized (splash) {
					splash.notifyAll();
				}
			}
		}
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
