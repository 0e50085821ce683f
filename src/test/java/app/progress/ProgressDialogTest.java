/*
 * Drives the progress dialog and the ProgressHelper under Robolectric and reads the resulting bar,
 * percent and message views back by id. Values set before show must still be in place after the
 * layout is built. The looper is idled after each change so that posted UI work has run before the
 * assertions.
 */
package app.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.resources.ProgressHelper;

import com.jalvilix.contentpack.common.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProgressDialogTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void horizontalStyleKeepsValuesSetBeforeShowAndShowsPercent() {
		ProgressDialog dialog = new ProgressDialog(activity);
		// Style 1 is the horizontal style here, which has the percent label that this test reads.
		dialog.setStyle(1);
		dialog.setMax(50);
		dialog.setProgress(20);
		dialog.show();
		// Idling the main looper lets any view updates posted by show run before the views are
		// read.
		shadowOf(Looper.getMainLooper()).idle();

		ProgressBar bar = dialog.findViewById(IdRes.progress);
		assertEquals(50, bar.getMax());
		assertEquals(20, bar.getProgress());
		TextView percent = dialog.findViewById(IdRes.progressPercent);
		// The percent comes from progress over max: 20 of 50 gives 40%.
		assertEquals("40%", percent.getText().toString());

		dialog.setProgress(45);
		shadowOf(Looper.getMainLooper()).idle();
		// Progress changed after show still updates the label: 45 of 50 gives 90%.
		assertEquals("90%", percent.getText().toString());
	}

	@Test
	public void helperGivesTheBarThePackDrawableAndOnlyMovesItForward() {
		ProgressHelper helper = new ProgressHelper(activity);
		helper.showProgressDialog(100, "Installing ...");
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		ProgressBar bar = dialog.findViewById(IdRes.progress);
		// The helper replaces the bar's default drawable, so a LayerDrawable here shows that the
		// pack's drawable was applied.
		assertTrue(bar.getProgressDrawable() instanceof LayerDrawable);

		helper.setProgress(30);
		// A lower value is ignored, so the bar keeps 30 rather than going back to 10.
		helper.setProgress(10);
		assertEquals(30, bar.getProgress());

		helper.dismissDialog();
		// The dismissal may be posted, so the looper is idled before isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void spinnerStyleShowsItsMessage() {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage("Working ...");
		// In indeterminate mode the dialog shows no value, so only the message view is checked.
		dialog.setIndeterminate(true);
		dialog.show();

		assertTrue(dialog.isShowing());
		assertTrue(dialog.isIndeterminate());
		TextView message = dialog.findViewById(IdRes.message);
		assertEquals("Working ...", message.getText().toString());
	}
}
