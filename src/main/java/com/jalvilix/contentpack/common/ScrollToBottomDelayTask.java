package com.jalvilix.contentpack.common;

import java.util.TimerTask;

/**
 * One-shot timer task that asks the handler to scroll the log.
 */
class ScrollToBottomDelayTask extends TimerTask {
	final InstallMessageHandler owner;

	ScrollToBottomDelayTask(InstallMessageHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.messageHandler.sendEmptyMessage(2);
		cancel();
	}

}
