/*
 * Wraps a PromptDialog.Builder to build a dialog with a text field. Title and button setters
 * forward to the builder, setInput inflates the input layout and keeps its EditText, and create
 * adds a resize soft-input mode to the built dialog's window. setGetInputPositiveButton reads that
 * EditText when the button is clicked, so setInput must have run before the button is pressed.
 */
package transsion.widgetslib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import transsion.widgetslib.R;

public class InputDialog {
    private Context mContext;
    private PromptDialog.Builder builder;
    private EditText editText;

    public InputDialog(Context context) {
        mContext = context;
        builder = new PromptDialog.Builder(mContext);
    }

    public InputDialog setTitle(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public InputDialog setTitle(int titleId) {
        builder.setTitle(titleId);
        return this;
    }

    /**
     * 设置获取用户输入的确定按钮
     */
    public InputDialog setGetInputPositiveButton(CharSequence message, final OnPositiveButtonListener listener) {
        // The text is read at click time, not when the button is set, so it reflects what the user
        // typed; editText is null unless setInput was called.
        builder.setPositiveButton(message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (listener != null) {
                    listener.onClick(editText.getText().toString());
                }
            }
        });
        return this;
    }

    public InputDialog setGetInputPositiveButton(int messageId, OnPositiveButtonListener listener) {
        return setGetInputPositiveButton(mContext.getText(messageId), listener);
    }

    public InputDialog setPositiveButton(CharSequence message, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(message, listener);
        return this;
    }

    public InputDialog setPositiveButton(int messageId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(mContext.getText(messageId), listener);
    }

    public InputDialog setNegativeButton(CharSequence message, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(message, listener);
        return this;
    }

    public InputDialog setNegativeButton(int messageId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(mContext.getText(messageId), listener);
    }

    public InputDialog setInput(OnInputListener listener) {
        // Passes null text and null hint, leaving the field empty with no hint.
        return setInput(null, null, listener);
    }

    /**
     * 使用d对话框定义的 EditText 提供其他操作
     */
    public InputDialog setInput(CharSequence text, CharSequence hint, OnInputListener listener) {
        // Each call inflates a new layout and reassigns editText, so the positive-button callback
        // reads the field from the last call.
        View promptView = LayoutInflater.from(mContext).inflate(R.layout.os_input_dialog_layout, null);

        editText = promptView.findViewById(R.id.input_edit_text);
        editText.setText(text);
        editText.setHint(hint);

        // The listener receives the EditText before the view is handed to the builder, so it can
        // adjust input type, filters or listeners up front.
        if (listener != null) listener.onInput(editText);

        builder.setView(promptView);
        return this;
    }

    public PromptDialog create() {
        PromptDialog dialog = builder.create();
        Window window = dialog.getWindow();
        // ADJUST_RESIZE lets the window shrink when the soft keyboard opens, keeping the field and
        // buttons visible.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    public PromptDialog show() {
        PromptDialog dialog = create();
        dialog.show();
        return dialog;
    }

    public interface OnInputListener {
        void onInput(EditText editText);
    }

    public interface OnPositiveButtonListener {
        void onClick(String inputText);
    }
}
