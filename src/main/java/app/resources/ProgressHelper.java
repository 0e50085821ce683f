/*
 * Wraps a single ProgressDialog for an activity. It shows either an indeterminate message or a
 * horizontal bar that uses a layered drawable built once in the constructor. Each show call
 * dismisses any open dialog first, so at most one is held in the dialog field, and setProgress and
 * dismissDialog do nothing when none is open. Dialogs cannot be cancelled by the user, so the
 * caller must call dismissDialog when the work ends.
 */
package app.resources;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.jalvilix.contentpack.common.IconRes;
import app.progress.ProgressDialog;

public class ProgressHelper
{
	/**
	 * Read once at class load; getDrawable uses the two-argument Resources.getDrawable from
	 * Lollipop on, where the theme parameter exists.
	 */
	private static int sdkVersion = android.os.Build.VERSION.SDK_INT;

	Activity activity;
	ProgressDialog dialog;
	Drawable progressDrawable;

	public ProgressHelper(Activity activity)
	{
		this.activity = activity;
		this.progressDrawable = buildProgressDrawable(activity.getResources());
	}

	public static Drawable getDrawable(Resources resources, int id)
	{
		if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP)
		{
			return resources.getDrawable(id, null);
		}
		else
		{
			return resources.getDrawable(id);
		}
	}

	/**
	 * The progress and secondary layers become clip drawables anchored left, so a growing level
	 * reveals more of each image from the left edge.
	 */
	Drawable buildProgressDrawable(Resources resources)
	{
		// Progress drawable creation
		final ClipDrawable progressDrawable = new ClipDrawable(getDrawable(resources, IconRes.progressPrimary), Gravity.LEFT,
		                                                       ClipDrawable.HORIZONTAL);
		final ClipDrawable secondaryProgress = new ClipDrawable(getDrawable(resources, IconRes.progressSecondary), Gravity.LEFT,
		                                                        ClipDrawable.HORIZONTAL);
		// The progressLayers resource must be a layer list for this cast; its background, progress
		// and secondaryProgress layers are replaced by id.
		final LayerDrawable layerDrawable = (LayerDrawable) getDrawable(resources, IconRes.progressLayers);
		//noinspection ConstantConditions
		layerDrawable.setDrawableByLayerId(android.R.id.background, getDrawable(resources, IconRes.progressBackground));
		layerDrawable.setDrawableByLayerId(android.R.id.progress, progressDrawable);
		layerDrawable.setDrawableByLayerId(android.R.id.secondaryProgress, secondaryProgress);
		// Return the created drawable for the progress
		return layerDrawable;
	}


	public void showDialog(String msg)
	{
		if (dialog != null)
		{
			dismissDialog();
		}
		dialog = new ProgressDialog(activity);

		dialog.setMessage((msg != null) ? msg : "Please wait ...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();
	}


	public void showProgressDialog(int max, String msg)
	{
		if (dialog != null)
		{
			dismissDialog();
		}
		dialog = new ProgressDialog(activity);

		dialog.setMessage((msg != null) ? msg : "Please wait ...");
		dialog.setStyle(1); // horizontal bar
		dialog.setMax(max);
		dialog.setProgress(0);
		dialog.setCancelable(false);
		dialog.show();
		try
		{
			// Done after show(); any exception here is swallowed, and the bar keeps its default
			// drawable.
			final ProgressBar progressBar = dialog.findViewById(android.R.id.progress);
			if (progressDrawable != null)
			{
				progressBar.setProgressDrawable(progressDrawable);
			}
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			{
				progressBar.postInvalidate();
			}
		}
		catch (Exception ignored)
		{
		}
	}


	public void setProgress(int pos)
	{
		if (dialog != null)
		{
			if (!dialog.isIndeterminate())
			{
				// Only forward moves are applied, so with progress at 40, setProgress(30) leaves
				// it at 40.
				if (pos > dialog.getProgress())
				{
					dialog.setProgress(pos);
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
					{
						try
						{
							final ProgressBar progressBar = dialog.findViewById(android.R.id.progress);
							progressBar.postInvalidate();
						}
						catch (Exception ignored)
						{
						}
					}
				}
			}
		}
	}


	public void dismissDialog()
	{
		if (dialog != null)
		{
			try
			{
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				{
					dialog.setProgress(0);
				}
				dialog.dismiss();
			}
			catch (Exception ignored)
			{
			}
			finally
			{
				// Cleared even if dismiss throws, so the next show call starts fresh.
				dialog = null;
			}
		}
	}
}
