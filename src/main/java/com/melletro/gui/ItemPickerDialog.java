/*
 * Builds a themed list dialog of icon-and-text entries and relays its events. Callers add entries
 * and set listeners, then call createDialog. The adapter made in the constructor holds the
 * entries, and ItemClickListener reads them back by row index to report the chosen id. On cancel,
 * the managed dialog is first dismissed through the activity under the id given at construction,
 * and then any cancel listener is called. On dismiss, the event only goes to any dismiss listener.
 */
package com.melletro.gui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.view.ContextThemeWrapper;

import com.snod.otxw.R;

@SuppressWarnings("deprecation")
public final class ItemPickerDialog
    implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener
{
    ItemAdapter adapter = null;

    Activity activity = null;

    private int dialogId = 0;

    private DialogInterface.OnCancelListener cancelListener = null;

    private DialogInterface.OnDismissListener dismissListener = null;

    ItemSelectListener itemListener = null;

    public ItemPickerDialog(Activity activity, int dialogId){
        this.activity = activity;
        this.dialogId = dialogId;

        // Platforms before Honeycomb get the older dialog style; createDialog makes the same
        // choice again for the dialog itself.
        @SuppressLint("InlinedApi")
        int theme =
            (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) ? R.style.Theme_Dialog_AlertOld
                : R.style.Theme_Dialog_Alert;

        ContextThemeWrapper contextWrapper = new ContextThemeWrapper(this.activity, theme);

        // The adapter builds its rows in this themed context.
        adapter = new ItemAdapter(this, contextWrapper);
    }

    public final Dialog createDialog(String title){
        @SuppressLint("InlinedApi")
        int alert_theme =
            (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) ? R.style.Theme_Dialog_AlertOld
                : R.style.Theme_Dialog_Alert;
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this.activity, alert_theme));

        builder.setTitle(title);
        // A row tap reaches ItemClickListener, which looks up the entry at that index and reports
        // its id to itemListener.
        builder.setAdapter(adapter, new ItemClickListener(this));
        AlertDialog dialog = builder.create();

        // This object takes both events so it can do its own work first and then forward them to
        // the listeners set on it.
        dialog.setOnCancelListener(this);
        dialog.setOnDismissListener(this);

        return dialog;
    }

    public final void setCancelListener(DialogInterface.OnCancelListener listener){
        cancelListener = listener;
    }

    public final void setDismissListener(DialogInterface.OnDismissListener listener){
        dismissListener = listener;
    }

    public final void addItem(Resources resources, CharSequence text, int icon, int id){
        // Passing -1 as icon gives an entry with no icon.
        MenuEntry entry = new MenuEntry(this, resources, text, icon, id);
        adapter.addItem(entry);
    }

    public final void setItemListener(ItemSelectListener listener){
        itemListener = listener;
    }

    @Override
    public final void onCancel(DialogInterface dialog){
        // Activity.dismissDialog throws if no dialog was shown under this id with showDialog, so
        // the dialog must be the activity-managed one.
        activity.dismissDialog(dialogId);

        if (cancelListener != null)
            cancelListener.onCancel(dialog);
    }

    @Override
    public final void onDismiss(DialogInterface dialog){
        if (dismissListener != null)
            dismissListener.onDismiss(dialog);
    }
}
