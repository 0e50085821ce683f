package app.progress;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvilix.contentpack.common.IdRes;
import com.jalvilix.contentpack.common.LayoutRes;

import java.text.NumberFormat;

/** Provides a dialog that shows the progress of a long-running operation. */
public class ProgressDialog extends AlertDialog {

    /**
     * Creates a ProgressDialog in spinner style.
     */
    public ProgressDialog(Context context) {
        super(context);
        // The format is created in the constructor, so it exists before any handler message reads
        // it.
        initPercentFormat();
    }
	
	/** The progress to apply once the dialog is shown. */
	private int progress;

	/** The secondary progress to apply once the views exist. */
	private int secondaryProgress;

	/** The maximum amount of ticks to apply once the views exist. */
	private int max;

	/** The accumulated progress increment, applied once the views exist. */
	private int progressIncrement;

	/** The accumulated secondary progress increment, applied once the views exist. */
	private int secondaryIncrement;

	/** Set while the dialog is started. */
	private boolean visible;

	/** The indeterminate drawable to apply once the views exist. */
	private Drawable indeterminateDrawable;

	/** The message to apply once the views exist. */
	private CharSequence message;

	/** The progress bar view. */
	ProgressBar progressBar;

	/** The view that shows the message in spinner style. */
	private TextView messageView;

	/** The Handler which updates the progress views */
	private Handler progressHandler;

	/** The number format that formats the percentage. */
	NumberFormat percentFormat;
	
	/** The view that shows the amount of progress in percent. */
    TextView percentView;

	/**
	 * If set, the progress shown is not a real value but an
	 * abstract progress ticks that moves from side to side.
	 */
	private boolean indeterminate;

	/** The progress drawable to apply once the views exist. */
	private Drawable progressDrawable;
	
	/** The style of the progress dialog. */
	private int style = 0;
	
	/**
     * Sets the current progress.
     *
     * @param value the progress value to set.
     */
	public void setProgress(int value) {
		// Like the other setters, calls made before the views exist only cache the value, which
		// onCreate then applies.
		if(progressBar != null) {
			progressBar.setProgress(value);
			postProgressUpdate();
		} else progress = value;
	}

	/**
	 * Sets the ProgressDialog style
	 * @param value 1 for a horizontal progress bar, any other value for a spinner
	 */
	public void setStyle(int value) {
		// This has to be set before onCreate, because the layout and the handler are chosen there.
		style = value;
	}
	
	/**
     * Sets the secondary progress of the bar.
     *
     * @param value the secondary progress value.
     */
	public void setSecondaryProgress(int value) {
		if(progressBar != null) {
			progressBar.setSecondaryProgress(value);
			postProgressUpdate();
		} else secondaryProgress = value;
	}
	
	/**
     * Performs the techniques necessary to initially build the dialog's view
     * hierarchy.
     * <p>
     * Derived classes that override this method should call through to the
     * superclass implementation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        LayoutInflater inflater = LayoutInflater.from(getContext());
    	// Only the horizontal style gets a ProgressHandler. In spinner style postProgressUpdate
    	// does nothing and percentView stays null.
    	if(style == 1) {
    		
    		// horizontal progress bar
    		progressHandler = new ProgressHandler(this);
    		View view = inflater.inflate(LayoutRes.progressDialogHorizontal, null);

    		progressBar = view.findViewById(IdRes.progress);
    		percentView = view.findViewById(IdRes.progressPercent);
    		setView(view);
    		
    	} else {
    		
    		// spinner progress bar
    		View view = inflater.inflate(LayoutRes.progressDialogSpinner, null);

    		progressBar = view.findViewById(IdRes.progress);
    		messageView = view.findViewById(IdRes.message);
    		setView(view);
    	}
        
        // Cached values are replayed now that the views exist. Zeros and nulls are skipped, max
        // goes first so progress is not clamped to an old max, and increments follow the absolute
        // values so they add to them.
        if(max>0) setMax(max);
        if(progress>0) setProgress(progress);
        if(secondaryProgress>0) setSecondaryProgress(secondaryProgress);
        if(progressIncrement>0) incrementProgressBy(progressIncrement);
        if(secondaryIncrement>0) incrementSecondaryProgressBy(secondaryIncrement);
        if(progressDrawable!=null) setProgressDrawable(progressDrawable);
        if(indeterminateDrawable!=null) setIndeterminateDrawable(indeterminateDrawable);
        if(message!=null) setMessage(message);
        // Indeterminate mode is always applied, including false.
        setIndeterminate(indeterminate);
        postProgressUpdate();
        // The content view is set before AlertDialog builds its own layout in super.onCreate.
        super.onCreate(savedInstanceState);
    }

    /**
     * Signals that the dialog is now visible.
     * <p>
     * Derived classes that override this method should call through to the
     * superclass implementation.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Visibility starts only after the superclass has started the dialog.
        visible = true;
    }

    /**
     * Signals that the dialog is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        visible = false;
    }

	/**
	 * Sets the message; if the dialog views do not yet exist, the
	 * message is cached.
	 * @param v The charsequence to show.
	 */
	public void setMessage(CharSequence v) {
		if(progressBar != null) {
			// The horizontal layout uses AlertDialog's own message area, while the spinner layout
			// has its own message view.
			if (style == 1) {
				super.setMessage(v);	
			} else {
				messageView.setText(v);
			}
		} else message = v;
	}

	private void initPercentFormat() {
	    
	    percentFormat = NumberFormat.getPercentInstance();
	    // Percentages show whole numbers only.
	    percentFormat.setMaximumFractionDigits(0);
	}
	
    private void postProgressUpdate() {
        if(style == 1) {
	        // At most one message 0 is pending at a time, so bursts of updates collapse into one
	        // redraw.
	        if (progressHandler != null && !progressHandler.hasMessages(0)) {
	            progressHandler.sendEmptyMessage(0);
	        }
        }
    }
	
	/**
	 * Returns true if this dialog is indeterminate.
	 */
	public boolean isIndeterminate() {
		// Before the views exist, the getters answer from the cached fields.
		if(progressBar != null) return progressBar.isIndeterminate();
		else return indeterminate;
	}
	
	/**
	 * Returns the current progress state.
	 * @return The amount of ticks that the dialog has made forwards.
	 */
	public int getProgress() {
		if(progressBar != null) return progressBar.getProgress();
		else return progress;
	}

	/**
	 * Increments the secondary progress by the given amount of ticks.
	 * @param i The amount by that the value should lengthen.
	 */
	public void incrementSecondaryProgressBy(int i) {
		if(progressBar != null) {
			progressBar.incrementSecondaryProgressBy(i);
			postProgressUpdate();
		} else secondaryIncrement += i;
	}
	
	/**
	 * Sets the value that the dialog may move along.
	 * @param value The max. amount of ticks.
	 */
	public void setMax(int value) {
		if(progressBar != null) {
			progressBar.setMax(value);
			postProgressUpdate();
		} else max = value;
	}
	
	/**
	 * Increments the progress value.
	 * @param i The amount of ticks by that the dialog should move.
	 */
	public void incrementProgressBy(int i) {
		if(progressBar != null) {
			progressBar.incrementProgressBy(i);
			postProgressUpdate();
		} else progressIncrement += i;
	}
	
	/**
     * Change the indeterminate mode for this ProgressDialog. In indeterminate
     * mode, the progress is ignored and the dialog shows an infinite
     * animation instead.
     *
     * @param value true to enable indeterminate mode, false to disable it.
     * The default value is false.
     */
	public void setIndeterminate(boolean value) {
		if(progressBar != null) progressBar.setIndeterminate(value);
		else indeterminate = value;
	}
    
	/**
	 * Sets the drawable of the progress bar.
	 * @see android.widget.ProgressBar#setProgressDrawable(Drawable)
	 */
	public void setProgressDrawable(Drawable v) {
		if(progressBar != null) progressBar.setProgressDrawable(v);
		else progressDrawable = v;
	}

	/**
	 * Sets the indeterminate drawable of the progress bar.
	 * @see android.widget.ProgressBar#setIndeterminateDrawable(Drawable)
	 */
	public void setIndeterminateDrawable(Drawable v) {
		if(progressBar != null) progressBar.setIndeterminateDrawable(v);
		else indeterminateDrawable = v;
	}
}
