/*
 * A playback control bar inflated from a layout that shows a seek bar, the current time, the
 * duration and an info line for a PlayerControl. updateProgress reads position, duration and
 * buffering from that control and writes them into the views on a 0 to 1000 scale. show and
 * showWithTimeout refresh the views when first shown and post message 2 to a main-looper handler.
 * hide removes that message and clears the showing flag.
 */
package com.melletro.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melletro.dialogs.AndroVidLog;
import com.snod.otxw.R;

import java.util.Formatter;
import java.util.Locale;

public class SimpleMediaController extends LinearLayout
{
    VisibilityListener visibilityListener = null;
    PlayerControl mediaControl = null;
    /**
     * Bound to the main looper, so its messages are handled on the UI thread whatever thread posts
     * them.
     */
    Handler handler = new ControllerHandler(this, Looper.getMainLooper());

    private ProgressBar progressBar;
    private TextView durationView;
    TextView currentTimeView;
    private TextView infoView;

    boolean showing;
    /**
     * While true, updateProgress returns 0 at once and leaves every view unchanged.
     */
    boolean seeking;
    StringBuilder builder;
    Formatter formatter;

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener(this);

    private View rootView;

    public SimpleMediaController(Context context)
    {
        super(context);
    }

    public SimpleMediaController(Context context, boolean useFastforward) { super(context); }

    public SimpleMediaController(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.simple_media_controller, this);

        rootView = this;
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, and drops the hour field when it is
     * zero: 3725000 ms gives 1:02:05, and 75000 ms gives 01:15.
     */
    String formatTime(int timeMs)
    {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;

        // The Formatter appends into builder, so the builder must be emptied first, or each result
        // would carry all the earlier ones.
        builder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    final int updateProgress()
    {
        int position = 0;

        if ((mediaControl == null) || seeking)
        {
            return 0;
        }

        position = mediaControl.getCurrentPosition();
        int duration = mediaControl.getDuration();
        int percent;

        if (progressBar != null)
        {
            if (duration > 0)
            {
                // Scales position over duration to the bar's 0 to 1000 range, so 30000 of 120000
                // ms gives 250. The long product keeps 1000 times the position from overflowing
                // int past about 35 minutes.
                long pos = 1000L * position / duration;
                progressBar.setProgress( (int) pos);
            }

            percent = mediaControl.getBufferPercentage();
            // The buffer percentage (0 to 100) is multiplied by 10 to fit the 1000-step bar, so 40
            // percent sets 400.
            progressBar.setSecondaryProgress(percent * 10);
        }

        if (durationView != null)
        {
            durationView.setText(formatTime(duration));
        }

        if (currentTimeView != null)
        {
            currentTimeView.setText(formatTime(position));
        }

        return position;
    }

    public final PlayerControl getMediaControl()
    {
        return mediaControl;
    }

    public final void setVisibilityListener(VisibilityListener visibilityListener)
    {
        this.visibilityListener = visibilityListener;
    }

    public final void setMediaControl(PlayerControl control)
    {
        this.mediaControl = control;
    }

    public final void setInfoText(String text)
    {
        infoView.setText(text);
    }

    public final void show()
    {
        showWithTimeout();
    }

    public final void showWithTimeout()
    {
        if (!showing)
        {
            updateProgress();
            showing = true;
        }

        // Message 2 is posted on every call, even when the bar is already showing, while the
        // refresh above runs only when it starts showing.
        handler.sendEmptyMessage(2);
    }

    public final void hide()
    {
        if (showing)
        {
            try
            {
                handler.removeMessages(2);
            }
            catch (IllegalArgumentException ex)
            {
                AndroVidLog.warn("MediaController", "already removed");
            }

            showing = false;
        }
    }

    public final void layoutProgressBar()
    {
        ViewGroup.LayoutParams viewParams = getLayoutParams();
        int width = viewParams.width;

        LayoutParams params = (LayoutParams) progressBar.getLayoutParams();

        // The bar takes 90 percent of the controller's layout width, with 5 percent margins on
        // each side: a width of 600 gives 540 with 30 on both sides.
        params.width = (int)(width * 0.9);
        params.leftMargin = (int)(width * 0.05);
        params.rightMargin = (int)(width * 0.05);

        progressBar.setLayoutParams(params);
    }

    @Override
    public void onFinishInflate()
    {
        // Only the constructor that takes attributes sets rootView. With the other constructors,
        // every view reference and formatTime's builder and formatter stay null.
        if (rootView != null)
        {
            View v = rootView;
            progressBar = (ProgressBar) v.findViewById(R.id.mediacontroller_progress);

            if (progressBar != null)
            {
                if (progressBar instanceof SeekBar)
                {
                    SeekBar seeker = (SeekBar) progressBar;
                    seeker.setOnSeekBarChangeListener(seekBarListener);
                }
                // A maximum of 1000 matches the scaling in updateProgress, giving steps of a tenth
                // of a percent.
                progressBar.setMax(1000);
            }

            durationView = (TextView) v.findViewById(R.id.time);
            currentTimeView = (TextView) v.findViewById(R.id.time_current);
            infoView = (TextView) v.findViewById(R.id.info_text);

            builder = new StringBuilder();
            formatter = new Formatter(builder, Locale.getDefault());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        showWithTimeout();
        // Touches are consumed. Trackball events also show the controls but return false, so other
        // handlers still receive them.
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev)
    {
        showWithTimeout();
        return false;
    }

    @Override public void setEnabled(boolean enabled)
    {
        if (progressBar != null)
        {
            progressBar.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }
}
