package com.melletro.videokit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.melletro.dialogs.AndroVidLog;
import com.snod.otxw.R;

public final class VideoDetailsDialogCreator 
{
    VideoInfo info;
    /**
     * One adapter serves every dialog built by this creator and reads info whenever rows are
     * drawn.
     */
    private VideoDetailsAdapter adapter;

    public VideoDetailsDialogCreator(Activity activity) 
    {
            adapter = new VideoDetailsAdapter(this, activity);
    }

    public final Dialog createDialog(Activity activity, VideoInfo videoInfo)
    {
            AndroVidLog.debug("VideoDetailsDialogCreator.createVideoDetailsDialog");

            // Replaces the shared info; the notice makes any dialog already showing from this
            // creator redraw its rows, whose count depends on the video's audio streams.
            info = videoInfo;
            adapter.notifyDataSetChanged();

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setTitle(activity.getText(R.string.VIDEO_DETAILS));
            builder.setAdapter(adapter, new VideoDetailsDialogClickListener(this));
            // Forces the inverted background on the list dialog.
            builder.setInverseBackgroundForced(true);

            return	builder.create();
    }

    public final void setInfo(VideoInfo videoInfo) 
    {
            // The notice redraws a showing dialog's rows, whose count may change, with no new
            // dialog needed.
            info = videoInfo;
            adapter.notifyDataSetChanged();
    }
}
