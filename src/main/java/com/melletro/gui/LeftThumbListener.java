/*
 * Relays the min thumb's events. Start and progress go to the seek bar's range listener when one
 * is set. A press or release hides or shows the min label and sets the progress line's left limit
 * to the thumb's pixel position.
 */
package com.melletro.gui;

final class LeftThumbListener
    implements ThumbListener
{
    final RangeSeekBar seekBar;

    LeftThumbListener(RangeSeekBar seekBar){
        this.seekBar = seekBar;
    }

    @Override
    public final void onStart(){
        if (seekBar.listener != null)
            seekBar.listener.onStart();
    }

    @Override
    public final void onProgress(double progress){
        if (seekBar.listener != null)
            seekBar.listener.onProgress(progress);
    }

    @Override
    public final void onTouchDown(float mPositionThumbPX){
        // The min label stays hidden only while the thumb is pressed.
        seekBar.hideMinLabel = true;
        seekBar.progressLine.onLeftThumbMoved(mPositionThumbPX, -1.0f);
    }

    @Override
    public final void onTouchUp(float mPositionThumbPX){
        seekBar.hideMinLabel = false;
        // On release, the left thumb's touch state is passed to maxThumb.onTouch before the
        // progress line is updated.
        seekBar.maxThumb.onTouch(seekBar.minThumb.touchState);
        seekBar.progressLine.onLeftThumbMoved(mPositionThumbPX, -1.0f);
    }
}
