/*
 * Exposes the view ids of the main activity and the progress dialogs as constants, so the shared
 * package and the tests can find these views.
 */
package com.jalvilix.contentpack.common;

import com.jalvilix.gstflphtropicalhouse2.R;

/**
 * View ids of the activity and the progress dialog layouts.
 */
public final class IdRes {
	public static final int packNameText = R.id.pack_name_text;
	public static final int infoText = R.id.info_text;
	public static final int actionButton = R.id.action_button;
	public static final int secondActionButton = R.id.second_action_button;
	public static final int logScroll = R.id.log_scroll;
	public static final int logText = R.id.log_text;
	/**
	 * This is the platform's own id rather than the app's, so a progress layout must give its bar
	 * this id for findViewById to return it.
	 */
	public static final int progress = android.R.id.progress;
	public static final int progressPercent = R.id.progress_percent;
	public static final int message = R.id.message;
}
