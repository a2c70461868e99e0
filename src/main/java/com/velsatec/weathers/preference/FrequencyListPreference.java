/*
 * Replaces the list preference's stock dialog with a single-choice dialog that has no OK button,
 * so picking a row counts as a positive result and closes the dialog at once. showDialog builds a
 * PromptDialog on Lollipop and later, or a platform AlertDialog otherwise. onClick records the
 * button, onDismiss passes that result to onDialogClosed, and onDialogClosed stores the picked
 * entry value. selectedIndex and clickedButton are shared across these steps for one open dialog.
 */
package com.velsatec.weathers.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;

import transsion.widgetslib.dialog.PromptDialog;

public class FrequencyListPreference extends ListPreference {
    private int selectedIndex;
    private int clickedButton;
    private PromptDialog promptDialog;
    private AlertDialog alertDialog;
    public FrequencyListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FrequencyListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrequencyListPreference(Context context) {
        super(context);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Receives both the Cancel button and the synthetic positive click from a row pick. Only
        // the last value before the dialog closes decides whether anything is saved.
        clickedButton = which;
    }

    @Override
    protected void showDialog(Bundle state) {
        // Reset on every show so that closing by Cancel, back or an outside touch counts as
        // negative and saves nothing.
        clickedButton = AlertDialog.BUTTON_NEGATIVE;
        // findIndexOfValue returns -1 when the current value is not among the entry values, so no
        // row starts checked.
        selectedIndex = findIndexOfValue(getValue());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PromptDialog.Builder builder = new PromptDialog.Builder(getContext())
                    .setTitle(getDialogTitle())
                    .setNegativeButton(android.R.string.cancel, this)
                    .setSingleChoiceItems(getEntries(), selectedIndex, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            selectedIndex = which;
                            // Marks the pick as positive before dismissing, because onDismiss
                            // reads clickedButton.
                            FrequencyListPreference.this.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
                            dialog.dismiss();
                        }
                    });
            View contentView = onCreateDialogView();
            if (contentView != null) {
                onBindDialogView(contentView);
                builder.setView(contentView);
            } else {
                builder.setMessage(getDialogMessage());
            }

            promptDialog = builder.create();
            if (state != null) {
                // Applies saved dialog state, such as after a configuration change, once the
                // dialog exists.
                promptDialog.onRestoreInstanceState(state);
            }

            // The preference itself is the dismiss listener, so every way of closing the dialog
            // goes through onDismiss.
            promptDialog.setOnDismissListener(this);
            promptDialog.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                    .setTitle(getDialogTitle())
                    .setNegativeButton(android.R.string.cancel, this)
                    .setSingleChoiceItems(getEntries(), selectedIndex, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            selectedIndex = which;
                            FrequencyListPreference.this.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
                            dialog.dismiss();
                        }
                    });

            View contentView = onCreateDialogView();
            if (contentView != null) {
                onBindDialogView(contentView);
                builder.setView(contentView);
            } else {
                builder.setMessage(getDialogMessage());
            }

            alertDialog = builder.create();
            if (state != null) {
                alertDialog.onRestoreInstanceState(state);
            }
            alertDialog.setOnDismissListener(this);
            alertDialog.show();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing both references lets onActivityDestroy skip dialogs that are already closed.
        promptDialog = null;
        alertDialog = null;
        onDialogClosed(clickedButton == DialogInterface.BUTTON_POSITIVE);
    }

    @Override
    public void onActivityDestroy() {
        // Dismisses a dialog still showing when the activity is destroyed, which also runs
        // onDismiss.
        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // For example, with entry values "30" and "60", picking row 1 sets selectedIndex to 1 and
        // saves "60" unless the change listener returns false. The check for >= 0 skips the -1
        // left when no row was picked and the stored value was not found.
        if (positiveResult && selectedIndex >= 0 && getEntryValues() != null) {
            String value = getEntryValues()[selectedIndex].toString();
            if (callChangeListener(value)) {
                setValue(value);
            }
        }
    }
}
