/*
 * AlertDialog that shows a progress bar and a bold percent label, and buffers values set before
 * its views exist. Setters store values in pending fields until onCreate inflates the layout, and
 * onCreate then replays them. onStart replays pendingProgress once more, because setProgress only
 * reaches the bar while started is true. Each change calls onProgressChanged, which posts a
 * message to a ProgressDialogHandler on the main looper, and that handler recomputes the percent
 * text. When PlaybackFlags.enabled is false, onCreate also inserts a banner AdView.
 */
package com.melletro.videokit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melletro.dialogs.AndroVidLog;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.snod.otxw.R;

import java.text.NumberFormat;

/**
 * Progress dialog
 */
public final class ProgressDialog extends AlertDialog {
    /**
     * The Activity is kept both as context and as activity, and the banner AdView in onCreate is
     * built from activity.
     */
    public ProgressDialog(Activity context) {
        this((Context) context); 
        this.context = context;
        this.activity = context;
        AndroVidLog.verbose("XXX ProgressDialog.CTR : " + this.toString());
    }

    /**
     * Applies the alert theme. It is only reached through the public constructor, which sets
     * activity afterwards.
     */
    private ProgressDialog(Context context) {
        super(context, R.style.Theme_Dialog_Alert);
        this.context = context;
    }

    /*
     * Sets the current progress.
     */
    final public void setProgress(int value) {
        // Before onStart, or after onStop, the value waits in pendingProgress. Only values above
        // zero are replayed later, so a pending 0 is dropped.
        if (started) {
            progressBar.setProgress(value);
            onProgressChanged();
        } else {
            pendingProgress = value;
        }
    }

    /*
     * Sets the total number of steps in this dialog.
     */
    final public void setMax(int max) {
        // This checks that the bar exists rather than started, so after onCreate a new max applies
        // even while the dialog is stopped.
        if (progressBar != null) {
            progressBar.setMax(max);
            onProgressChanged();
        } else {
            pendingMax = max;
        }
    }
    
    @Override
    final public void dismiss(){
        AndroVidLog.verbose("XXX ProgressDialog.dismiss : " + this.toString());
    	super.dismiss();
    }

    @Override
    final public void hide(){
        AndroVidLog.verbose("XXX ProgressDialog.hide : " + this.toString());
    	super.hide();
    }

    @Override
    final protected void onCreate(Bundle savedState) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // The handler must exist before any replayed setter below runs, because onProgressChanged
        // posts to it.
        handler = new ProgressDialogHandler(this, Looper.getMainLooper());
        View view = inflater.inflate(R.layout.alert_dialog_progress, null);
        progressBar = (ProgressBar)view.findViewById(R.id.progress);

        // progressFormat is stored for the handler. percentFormat shows whole percents, so 0.456
        // becomes 46%.
        progressFormat = "%d/%d";
        percentView = (TextView)view.findViewById(R.id.progress_percent);
        percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMaximumFractionDigits(0);
	    
	    // Add the adView to it
	    if (!PlaybackFlags.enabled) {
	        LinearLayout layout = (LinearLayout)view.findViewById(R.id.adViewTopContainer);
	        AdView adView = new AdView(activity, AdSize.BANNER, "YOUR_AD_UNIT_ID");
	        layout.addView(adView);
	        layout.requestLayout();
	        // Initiate a generic request to load it with an ad
	        adView.loadAd(new AdRequest());
	    }     
	    
	    // The view is set before super.onCreate, which builds the alert's layout.
	    setView(view);
        // Only positive pending values are replayed, so zero or negative values leave the bar's
        // defaults.
        if (pendingMax > 0) {
            setMax(pendingMax);
        }
        // started is still false during onCreate, so this stores the value in pendingProgress
        // again and onStart applies it.
        if (pendingProgress > 0) {
            setProgress(pendingProgress);
        }
        if (pendingSecondaryProgress > 0) {
            int secondaryProgress = pendingSecondaryProgress;
            if (progressBar != null) {
                progressBar.setSecondaryProgress(secondaryProgress);
                onProgressChanged();
            } else {
                pendingSecondaryProgress = secondaryProgress;
            }
        }
        if (pendingIncrement > 0) {
            int diff = pendingIncrement;
            if (progressBar != null) {
                progressBar.incrementProgressBy(diff);
                onProgressChanged();
            } else {
                pendingIncrement += diff;
            }
        }
        if (pendingSecondaryIncrement > 0) {
            int diff = pendingSecondaryIncrement;
            if (progressBar != null) {
                progressBar.incrementSecondaryProgressBy(diff);
                onProgressChanged();
            } else {
                pendingSecondaryIncrement += diff;
            }
        }
        if (pendingProgressDrawable != null) {
            Drawable drawable = pendingProgressDrawable;
            if (progressBar != null) {
                progressBar.setProgressDrawable(drawable);
            } else {
                pendingProgressDrawable = drawable;
            }
        }
        if (pendingIndeterminateDrawable != null) {
            Drawable drawable = pendingIndeterminateDrawable;
            if (progressBar != null) {
                progressBar.setIndeterminateDrawable(drawable);
            } else {
                pendingIndeterminateDrawable = drawable;
            }
        }
        
        if (pendingMessage != null) {
            setMessage(pendingMessage);
        }
        
        // Indeterminate mode is applied even when it was never set, so the bar starts determinate
        // unless pendingIndeterminate is true.
        boolean indeterminate = pendingIndeterminate;
        if (progressBar != null) {
            progressBar.setIndeterminate(indeterminate);
        } else {
            pendingIndeterminate = indeterminate;
        }
        
        // Queues one label update so the percent text matches the replayed values.
        onProgressChanged();
        super.onCreate(savedState);
    }

    @Override
    final public void onStart() {
        super.onStart();
        // setProgress reads this flag, so values set while the dialog is stopped go only to
        // pendingProgress, which is applied here.
        started = true;
        // Reset to 0 so a later onStart does not replay a stale value.
        if (pendingProgress > 0) {
            setProgress(pendingProgress);
            pendingProgress = 0;
        }
    }

    @Override
    final protected void onStop() {
        super.onStop();
        // From here on, setProgress buffers again until the next onStart.
        started = false;
    }

    /**
     * onProgressChanged and setMessage branch on this value. It starts as STATE_READY, and
     * markReady sets that same value.
     */
    private int state = STATE_READY;
    private static final int STATE_READY = 1;

    final private void onProgressChanged() {
        if (state == STATE_READY) {
            // The message's contents are ignored, because the handler just reads the bar's current
            // values.
            handler.sendEmptyMessage(0);
        }
    }

    public final void markReady() {
        state = STATE_READY;
    }

    /**
     * Package-private so that ProgressDialogHandler can read the bar, the label and the formats.
     */
    ProgressBar progressBar;
    TextView percentView;
    String progressFormat;
    NumberFormat percentFormat;

    private TextView messageView;

    private int pendingMax;
    private int pendingProgress;
    private int pendingSecondaryProgress;
    private int pendingIncrement;
    private int pendingSecondaryIncrement;
    private Drawable pendingProgressDrawable;
    private Drawable pendingIndeterminateDrawable;
    private CharSequence pendingMessage;
    private boolean pendingIndeterminate;

    private boolean started;

    private Context context;
    
    private Activity activity;
    
    private Handler handler;

    @Override
    public final void setMessage(CharSequence message) {
        // Before onCreate the message is held in pendingMessage and replayed there. Afterwards it
        // goes to the alert's own message area while state is STATE_READY.
        if (progressBar != null) {
            if (state == STATE_READY) {
                super.setMessage(message);
            } else {
                messageView.setText(message);
            }
        } else {
            pendingMessage = message;
        }
    }
    
    @Override
    final public void show(){
        AndroVidLog.verbose("XXX ProgressDialog.show : " + this.toString());
    	super.show();
    }

}
