/*
 * Turns progress messages from ProgressDialog into a bold percentage in the dialog's percent view,
 * reading progress and max straight from the dialog's progress bar on the thread that runs this
 * handler.
 */
package app.progress;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

class ProgressHandler extends Handler {
    
    final ProgressDialog dialog;

    ProgressHandler(ProgressDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // The dialog creates this handler only in horizontal style, right before it assigns
        // progressBar and percentView.
        int progress = dialog.progressBar.getProgress();
        int max = dialog.progressBar.getMax();

        if (dialog.percentFormat != null) {
            // For example, progress 50 of max 200 gives 0.25, which the zero-fraction percent
            // format shows as "25%".
            double percent = (double) progress / (double) max;
            String f = dialog.percentFormat.format(percent);
            SpannableString percentString = new SpannableString(f);
            // The span covers the whole text.
            percentString.setSpan(new StyleSpan(Typeface.BOLD), 0, percentString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            dialog.percentView.setText(percentString);
        } else {
            dialog.percentView.setText("");
        }
    }
}
