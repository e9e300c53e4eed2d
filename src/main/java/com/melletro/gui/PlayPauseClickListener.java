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
            owner.playerListener.pausePlaying();
            owner.playPauseButton.setImageResource(R.drawable.btn_play);
        }
        else
        {
            // Paused playback resumes. Otherwise a finished player is initialized again and playback
            // restarts from the range start. Either way the button then shows pause.
            if (owner.playerListener.isPaused())
                owner.playerListener.resumePlaying();
            else
            {
                if (owner.playerListener.isFinished())
                    owner.playerListener.initialize();

                owner.playerListener.startPlaying(0);
            }

            owner.playPauseButton.setImageResource(R.drawable.btn_pause);
        }
    }
}
