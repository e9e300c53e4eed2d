package com.melletro.gui;

import android.view.View;

import com.snod.otxw.R;

final class PlayPauseClickListener
    implements View.OnClickListener
{
    final RangeSeekBarWithButtons owner;

    PlayPauseClickListener(RangeSeekBarWithButtons owner){
        this.owner = owner;
    }

    @Override
    public final void onClick(View v){
        if (owner.playerListener.isPlaying())
        {
            owner.playerListener.pause();
            owner.playPauseButton.setImageResource(R.drawable.btn_play);
        }
        else
        {
            // Paused playback resumes. Otherwise a ready player is released and playback restarts
            // from 0. Either way the button then shows pause.
            if (owner.playerListener.isPaused())
                owner.playerListener.resume();
            else
            {
                if (owner.playerListener.isReady())
                    owner.playerListener.release();

                owner.playerListener.seekTo(0);
            }

            owner.playPauseButton.setImageResource(R.drawable.btn_pause);
        }
    }
}
