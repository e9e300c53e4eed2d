package com.melletro.gui;

final class RangeSeekBarForwarder
    implements ThumbListener
{
    final RangeSeekBar seekBar;

    RangeSeekBarForwarder(RangeSeekBar seekBar){
        this.seekBar = seekBar;
    }

    @Override
    public final void onStart(){
        // The progress line calls onStart when its drag ends, which the range listener gets as onEnd.
        if (seekBar.listener != null)
            seekBar.listener.onEnd();
    }

    @Override
    public final void onProgress(double progress){
        // Maps the 0..1 fraction onto the span between the thumbs. Thumbs at 10 and 30 with
        // progress 0.5 seek to 20.
        if (seekBar.listener != null)
            seekBar.listener.onSeek(seekBar.minThumb.getValue() + ((seekBar.maxThumb.getValue() - seekBar.minThumb.getValue()) * progress));
    }

    @Override
    public final void onTouchDown(float mPositionThumbPX){
        // NOP
    }

    @Override
    public final void onTouchUp(float mPositionThumbPX){
        // NOP
    }
}
