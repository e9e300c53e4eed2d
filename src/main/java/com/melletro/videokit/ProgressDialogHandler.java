/*
 * Main-looper handler that refreshes ProgressDialog's percent label. For each message, whatever
 * its content, it reads the bar's progress and max, formats their ratio with the dialog's percent
 * format and shows it in bold.
 */
package com.melletro.videokit;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

final class ProgressDialogHandler extends Handler {

	final ProgressDialog dialog;

    ProgressDialogHandler(ProgressDialog dialog, Looper looper) {
        super(looper);

        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        int progress = dialog.progressBar.getProgress();
        int max = dialog.progressBar.getMax();

        // Both operands are doubles, so a max of 0 gives Infinity or NaN instead of an
        // ArithmeticException. For example, 30 of 120 gives 0.25, which is shown as 25%.
        double percent = (double) progress / (double)max;

        String format = dialog.progressFormat;
        SpannableString tmp = new SpannableString(dialog.percentFormat.format(percent));
        tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(),  Spannable.SPAN_POINT_MARK);
        dialog.percentView.setText(tmp);
    }
}
