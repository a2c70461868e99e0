/*
 * Shows a dialog holding an indeterminate progress layout with a message, built through
 * PromptDialog.Builder; the int overload resolves a string resource first. Nothing is returned, so
 * the created dialog is not kept here.
 */
package transsion.widgetslib.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import transsion.widgetslib.R;

public class IndeterminateProgressDialog {
    public static void show(Context context, CharSequence message) {
        View promptView = LayoutInflater.from(context)
                .inflate(R.layout.os_indeterminate_progress_dialog_layout, null);
        TextView progressMessage = promptView.findViewById(R.id.text_message);
        progressMessage.setText(message);

        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        builder.setView(promptView)
                .show();
    }

    public static void show(Context context, int messageId) {
        show(context, context.getText(messageId));
    }
}
