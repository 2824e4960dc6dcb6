/*
 * Base for SDK callbacks that hands each Message to the subclass's handleMessage. Delivery is
 * queued on the constructing thread's Looper, or runs synchronously on the sending thread when
 * that thread had none.
 */
package com.teldetro.gamesdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class NofCallBackBaseListener {
	private final static String TAG = "TwCallBackBaseListener";
	private Handler mHandler;

	public abstract void handleMessage(Message msg);
	
	public NofCallBackBaseListener() {
		// Without a looper on this thread, messages are handled directly by the caller
		if (Looper.myLooper() != null) {
			// The no-argument Handler binds to the current thread's Looper, so delivery happens on
			// the thread that built the listener.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					NofCallBackBaseListener.this.handleMessage(msg);
				}
			};
		}
	}

	

	public void sendEmptyMessage(int what) {
		Message msg = Message.obtain();
		msg.what = what;
		if (mHandler != null) {
			mHandler.sendEmptyMessage(what);
		} else {
			handleMessage(msg);
		}
	}

	public void sendMessage(Message msg) {
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		} else {
			handleMessage(msg);
		}
	}

}
