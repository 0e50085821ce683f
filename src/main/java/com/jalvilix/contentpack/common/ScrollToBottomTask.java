package com.jalvilix.contentpack.common;

import java.util.TimerTask;

/**
 * One-shot timer task that asks the handler to scroll the log.
 */
class ScrollToBottomTask extends TimerTask {
	final InstallMessageHandler owner;

	ScrollToBottomTask(InstallMessageHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.messageHandler.sendEmptyMessage(2);
		cancel();
	}
}
