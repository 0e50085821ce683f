package com.jalvilix.contentpack.common;

/**
 * Posted on the handler with a delay, so the log is scrolled once layout has settled.
 */
class ScrollToBottomTask implements Runnable {
	final InstallMessageHandler owner;

	ScrollToBottomTask(InstallMessageHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.messageHandler.sendEmptyMessage(2);
	}
}
