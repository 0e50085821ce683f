package com.jalvilix.contentpack.common;

/**
 * Posted on the handler with a delay, so the log is scrolled once layout has settled.
 */
class ScrollToBottomDelayTask implements Runnable {
	final InstallMessageHandler owner;

	ScrollToBottomDelayTask(InstallMessageHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.messageHandler.sendEmptyMessage(2);
	}

}
