/*
 * Exposes the drawable ids of the generated R class as constants in the shared package, covering
 * the progress bar layers and the alert icon.
 */
package com.jalvilix.contentpack.common;

import com.jalvilix.gstflphtropicalhouse2.R;

/**
 * Drawables of the progress bar and the alert dialog.
 */
public final class IconRes {
	public static final int progressPrimary = R.drawable.progress_primary;
	/**
	 * The progress dialog test expects the bar's progress drawable to be a LayerDrawable, so the
	 * bar's drawables are built in layers.
	 */
	public static final int progressSecondary = R.drawable.progress_secondary;
	public static final int progressBackground = R.drawable.progress_background;
	public static final int progressLayers = R.drawable.progress_layers;
	public static final int alertIcon = R.drawable.alert_icon;
}
