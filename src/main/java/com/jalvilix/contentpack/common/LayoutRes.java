package com.jalvilix.contentpack.common;

import com.jalvilix.gstflphtropicalhouse2.R;

/**
 * Layouts of the activity and the two progress dialog styles.
 */
public final class LayoutRes {
	public static final int activityMain = R.layout.activity_main;
	/**
	 * The horizontal and spinner progress dialog styles each have their own layout.
	 */
	public static final int progressDialogHorizontal = R.layout.progress_dialog_horizontal;
	public static final int progressDialogSpinner = R.layout.progress_dialog_spinner;
}
