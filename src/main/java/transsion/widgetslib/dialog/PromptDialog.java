/*
 * Collects a prompt's title, message, view, buttons and item list through a chained Builder into a
 * PromptParams, then hands them to a PromptController owned by the dialog. create() builds the
 * dialog, whose constructor makes the controller for the dialog's window, and applies the params
 * to it at once. The controller installs its content later, in onCreate, when the dialog is first
 * shown. A Builder's setters overwrite earlier values, so the last call of each wins.
 */
package transsion.widgetslib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * A dialog at the bottom of the screen whose content (title, message, view, list, buttons) is laid
 * out by PromptController. Build it with PromptDialog.Builder.
 */
public class PromptDialog extends Dialog {
    private final PromptController mController;

    protected PromptDialog(Context context) {
        super(context);
        // Made here, after super(context) has set up the window, so that create() can apply the
        // params before onCreate asks for the content.
        mController = new PromptController(getContext(), this, getWindow());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once, when the dialog is first shown, so the content is built from whatever
        // create() applied.
        mController.installContent();
    }

    /**
     * Returns null until the dialog has been shown, or when that button was not set.
     */
    public Button getButton(int whichButton) {
        return mController.getButton(whichButton);
    }

    public static class Builder {
        private final PromptParams P;

        public Builder(Context context) {
            P = new PromptParams(context);
        }

        public Builder setTitle(CharSequence title) {
            P.mTitle = title;
            return this;
        }

        public Builder setTitle(int titleId) {
            // Resolves the resource text with the builder's context at the time of the call.
            return setTitle(P.mContext.getText(titleId));
        }

        public Builder setMessage(CharSequence message) {
            P.mMessage = message;
            return this;
        }

        public Builder setView(View view) {
            P.mView = view;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            P.mPositiveButtonText = text;
            P.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(P.mContext.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            P.mNegativeButtonText = text;
            P.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(P.mContext.getText(textId), listener);
        }

        /**
         * A click on an item calls the listener and dismisses the dialog.
         */
        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            // setItems and setSingleChoiceItems share the item fields, so the later call replaces
            // both the list and the mode.
            P.mItems = items;
            P.mOnClickListener = listener;
            P.mIsSingleChoice = false;
            return this;
        }

        /**
         * checkedItem -1 checks nothing. A click calls the listener and does not dismiss.
         */
        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            P.mItems = items;
            P.mOnClickListener = listener;
            // Stored as given; apply() passes it on only when it is above -1.
            P.mCheckedItem = checkedItem;
            P.mIsSingleChoice = true;
            return this;
        }

        public PromptDialog create() {
            // Each call builds a new dialog and controller from the same params.
            PromptDialog dialog = new PromptDialog(P.mContext);
            P.apply(dialog.mController);
            return dialog;
        }

        public PromptDialog show() {
            PromptDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
