/*
 * Builds the app's dialogs and short toasts, choosing by API level between the PromptDialog and
 * BottomColorfulToast widgets and the platform AlertDialog and Toast. Dialogs come back built but
 * not shown, so callers call show() themselves and can tint the positive button with
 * setDialogPositiveColor.
 */
package com.velsatec.weathers.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import androidx.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velsatec.weathers.R;

import transsion.widgetslib.dialog.PromptDialog;
import transsion.widgetslib.widget.BottomColorfulToast;

public class OSUtils {
    /**
     * Returns a spinner dialog that is always a PromptDialog, though its layout depends on the API
     * level; strId is a string resource id.
     */
    public static Dialog createProgressDialog(Context context, int strId, DialogInterface.OnCancelListener listener) {

        View contentView ;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
        {
            contentView= LayoutInflater.from(context)
                    .inflate(R.layout.os_indeterminate_progress_dialog_layout, null);
        }else {
             contentView= LayoutInflater.from(context)
                    .inflate(R.layout.simple_indeterminate_progress_dialog_layout,null);
        }
            PromptDialog dialog =new PromptDialog.Builder(context)
                    .setView(contentView)
                    .create();
            // Back-press cancels the dialog and fires the listener when one is given, but a tap
            // outside does not dismiss it.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            if (listener != null) {
                dialog.setOnCancelListener(listener);
            }
            TextView tx = (TextView) contentView.findViewById(R.id.text_message);
            // The message view is looked up in the inflated layout and skipped if absent, so a
            // layout without text_message still works, just with no text.
            if (tx != null) {
                tx.setText(strId);
            }

        return dialog;

    }

    /**
     * Both branches build the same list dialog, with the city-list title, the items wired to
     * selectListener and a cancel button wired to cancelListener.
     */
    public static Dialog createListDialog(Context context,CharSequence[] items, DialogInterface.OnClickListener selectListener, DialogInterface.OnClickListener cancelListener) {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {//5.0版本使用自己的弹框
            return new PromptDialog.Builder(context)
                    .setTitle(R.string.alert_dialog_city_list)
                    .setItems(items, selectListener)
                    .setNegativeButton(android.R.string.cancel, cancelListener)
                    .create();
        }else{//5.0以下使用系统的dialog
            return new AlertDialog.Builder(context)
                    .setTitle(R.string.alert_dialog_city_list)
                    .setItems(items, selectListener)
                    .setNegativeButton(android.R.string.cancel, cancelListener)
                    .create();
        }
    }


    public static Dialog createDialog(Context context, @StringRes int title, String message,
                                      @StringRes int positive, @StringRes int negative,
                                      DialogInterface.OnClickListener positiveLis,
                                      DialogInterface.OnClickListener negativeLis) {

        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        // A resource id of 0 or less leaves that part out, so callers pass 0 for no title or no
        // button; a null message likewise omits the message.
        if (title > 0) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        if (positive > 0) {
            builder.setPositiveButton(positive, positiveLis);
        }
        if (negative > 0) {
            builder.setNegativeButton(negative, negativeLis);
        }
        return builder.create();
    }

    public static Dialog createDialog(Context context, String message, @StringRes int positive) {
           // Builds a message-only dialog with one positive button and no click listener; the
           // title and negative ids are 0 and so are skipped.
           return createDialog(context, 0, message, positive, 0, null, null);
    }

    public static void setDialogPositiveColor(Dialog dialog, int color) {
        // Only PromptDialog is handled; any other dialog, or a null button, leaves the colour
        // unchanged.
        if (dialog instanceof PromptDialog) {
            Button button = ((PromptDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
            if (button != null) {
                button.setTextColor(color);
            }
        }
    }

    public static void showToast(Context context, int strId) {
        try
        {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {//5.0版本以上使用自己的toast
                BottomColorfulToast.makeText(context, strId, Toast.LENGTH_SHORT).show();
            }else{//5.0以下使用系统的toast
                Toast.makeText(context, strId, Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            Toast.makeText(context, strId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, String strId) {
        // This String overload has no fallback, so an exception from either toast reaches the
        // caller.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {//5.0版本以上使用自己的toast
            BottomColorfulToast.makeText(context, strId, Toast.LENGTH_SHORT).show();
        }else{//5.0以下使用系统的toast
            Toast.makeText(context, strId, Toast.LENGTH_SHORT).show();
        }
    }

}
