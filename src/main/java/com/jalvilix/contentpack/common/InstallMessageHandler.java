package com.jalvilix.contentpack.common;

import android.os.Handler;
import android.os.Message;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Runs UI work on the handler's thread for codes 0 (permission), 1 (append log), 2 (scroll), 99
 * (clear log) and 1000 (retry dialog).
 */
class InstallMessageHandler extends Handler {
	final ContentPackActivity activity;

	InstallMessageHandler(ContentPackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		int code = msg.what;
		if (code != 0) {
			if (code != 1) {
				if (code != 2) {
					if (code != 99) {
						if (code == 1000) {
							activity.showRetryDialog();
						}
					} else {
						// clear Text in View
						TextView logText = activity.findViewById(IdRes.logText);
						logText.setText("");
						// timed scrollview adjustment
						ScrollToBottomDelayTask scrollTask = new ScrollToBottomDelayTask(this);
						// Scroll waits 100 ms so layout can finish before the view height is read.
						postDelayed(scrollTask, 100);
					}
				} else {
					// scroll ScrollView to the end of the text
					ScrollView logScroll = activity.findViewById(IdRes.logScroll);
					TextView logText = activity.findViewById(IdRes.logText);
					// 200 px past the text height ensures the end is reached; scrollTo clamps to
					// the content.
					int offset = logText.getHeight() + 200;
					logScroll.scrollTo(0, offset);
				}
			} else {
				// write to TextView
				TextView logText = activity.findViewById(IdRes.logText);
				// msg.obj must be a String, or the cast throws.
				logText.append((String) msg.obj);
				// timed scrollview adjustment
				ScrollToBottomTask scrollTask = new ScrollToBottomTask(this);
				// Posted on this handler, so no timer thread is left behind per message.
				postDelayed(scrollTask, 100);
			}
		} else {
			// cancel any progress dialogs
			activity.progressHelper.dismissDialog();
			activity.showPermissionDialog();
		}
	}
}
