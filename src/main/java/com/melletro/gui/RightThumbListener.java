/*
 * Mirrors the left thumb relay for the max thumb. Start goes to the range listener's onStart and
 * progress goes to onSecondProgress. A press or release hides or shows the max label and sets the
 * progress line's right limit to the thumb's pixel position.
 */
package com.melletro.gui;

final class RightThumbListener
    implements ThumbListener
{
    final RangeSeekBar seekBar;

    RightThumbListener(RangeSeekBar seekBar){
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
            seekBar.listener.onSecondProgress(progress);
    }

    @Override
    public final void onTouchDown(float mPositionThumbPX){
        seekBar.hideMaxLabel = true;
        seekBar.progressLine.onRightThumbMoved(mPositionThumbPX, -1.0f);
    }

    @Override
    public final void onTouchUp(float mPositionThumbPX){
        seekBar.hideMaxLabel = false;
        // Like the left side, release hands the touch state to the other thumb, here minThumb.
        seekBar.minThumb.onTouch(seekBar.maxThumb.touchState);
        seekBar.progressLine.onRightThumbMoved(mPositionThumbPX, -1.0f);
    }
}
