package com.melletro.player;

import android.widget.SeekBar;

import com.melletro.dialogs.AndroVidLog;

/**
 * SeekBarListener class - handles seek bar position change events.
 */
final class SeekBarListener implements
        SeekBar.OnSeekBarChangeListener {
    /**
     * Parent class instance.
     */
    final SimpleMediaController controller;

    /**
     * Constructor.
     *
     * @param controller class instance
     */
    SeekBarListener(final SimpleMediaController controller) {
        this.controller = controller;
    }

    /**
     * Called when progress level changes.
     *
     * @param aSeekBar  the seek bar
     * @param aProgress the progress
     * @param aFromUser the source of the change
     */
    @Override
    public final void onProgressChanged(final SeekBar aSeekBar, final int aProgress,
                                        final boolean aFromUser) {
        if (!aFromUser) {
            // We're not interested in programmatically generated changes to
            // the progress bar's position.
            return;
        }

        long newposition;

        if (controller.mediaControl == null) {
            return;
        }

        long duration = controller.mediaControl.getDuration();
        // Progress is taken as thousandths of the duration, computed in long so duration *
        // progress cannot overflow int. Example: 90000 ms at 250 gives 22500 ms.
        newposition = (duration * aProgress) / 1000L;
        controller.mediaControl.seekTo((int) newposition);

        if (controller.currentTimeView != null) {
            controller.currentTimeView.setText(controller
                    .formatTime((int) newposition));
        }
    }

    /**
     * Called when seeking is started.
     *
     * @param aSeekBar the seek bar
     */
    @Override
    public final void onStartTrackingTouch(final SeekBar aSeekBar) {
        controller.showWithTimeout();

        // The flag and the removed pending message 2 keep ControllerHandler from moving the thumb
        // while it is dragged.
        controller.seeking = true;
        controller.handler.removeMessages(2);

        if (controller.visibilityListener != null) {
            controller.visibilityListener.onShow();
        }
    }

    /**
     * Called when seeking is stopped.
     *
     * @param aSeekBar the seek bar
     */
    @Override
    public final void onStopTrackingTouch(final SeekBar aSeekBar) {
        AndroVidLog.debug("SimpleMediaController.onStopTrackingTouch");

        // Cleared before message 2 is sent, otherwise ControllerHandler would not reschedule its
        // refresh.
        controller.seeking = false;

        controller.updateProgress();

        controller.showWithTimeout();

        // restart periodic progress updates
        controller.handler.sendEmptyMessage(2);

        // onShow at drag start is paired with onHide here.
        if (controller.visibilityListener != null) {
            controller.visibilityListener.onHide();
        }
    }
}
