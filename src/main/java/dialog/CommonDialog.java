/*
 * Builds an AlertDialog from values collected by a chained Builder: each setter stores a value and
 * returns the builder, and create applies only what was set. Title, message and buttons are left
 * out when null. A non-null item array becomes a single-choice ListView set as the dialog's view.
 * A list click does not close the dialog, so closing after a choice is up to the item listener.
 * onConfigurationChanged stretches the window to full width only while the dialog is showing.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The app's prompt dialog: a title, a message or a single-choice list, and up to two buttons. A
 * button click calls its listener and closes the dialog; a list click calls the list's listener.
 */
public class CommonDialog extends AlertDialog {

    protected CommonDialog(Context context) {
        super(context);
    }

    /** Lays the open dialog out again for the new configuration (width follows the screen). */
    public void onConfigurationChanged(Configuration newConfig) {
        Window window = getWindow();
        if (window != null && isShowing()) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private CharSequence[] items;
        /**
         * -1 means no row starts checked. create marks a row only for values of zero or more.
         */
        private int checkedItem = -1;
        private DialogInterface.OnClickListener itemListener;
        /**
         * Both default to true, so unless their setters are called, the back key and a touch
         * outside dismiss the dialog.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleId) {
            // getText keeps any styling in the resource, whereas getString, used by
            // setNegativeButton, returns plain text.
            this.title = context.getText(titleId);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            this.message = context.getText(messageId);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            this.positiveText = context.getText(textId);
            // Only one text and listener are kept per button, so a second call replaces the first.
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(textId), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setSingleChoiceItems(String[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            this.items = items;
            this.checkedItem = checkedItem;
            this.itemListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public CommonDialog create() {
            // Each create call makes a new dialog from the builder's current values. Setter calls
            // made afterwards do not reach dialogs already created.
            CommonDialog dialog = new CommonDialog(context);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (items != null) {
                ListView listView = new ListView(context);
                listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, items));
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                // For example, items {"A","B","C"} with checkedItem 2 start with "C" checked.
                // Clicking "A" then calls itemListener with this dialog and position 0.
                if (checkedItem >= 0) {
                    listView.setItemChecked(checkedItem, true);
                }
                // The lambda captures dialog, the object being built, so the item listener
                // receives the dialog the list belongs to.
                listView.setOnItemClickListener((parent, view, position, id) -> {
                    if (itemListener != null) {
                        itemListener.onClick(dialog, position);
                    }
                });
                dialog.setView(listView);
            }
            // AlertDialog closes the dialog after a button's listener has run (or at once without one).
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            // Applied unconditionally, so the defaults of true take effect when the setters were
            // not called.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }
    }
}
