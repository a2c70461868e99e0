/*
 * Shows the privacy prompt as a dialog fragment. Its texts travel in the fragment's arguments
 * bundle, filled through the Builder, so they come back when the fragment is recreated. The static
 * listener is shared by every instance: it supplies the link addresses and receives the agree or
 * disagree choice. It must be set before createBuilder runs for the links to open. show keeps at
 * most one instance per FragmentManager by looking it up under TAG.
 */
package policy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.transsion.weathers.R;

import tips.TipDialogFragment;

/**
 * The privacy dialog: title, content, announcement, links to the user agreement and the privacy
 * policy, and agree / disagree buttons that report to the listener set with setListener.
 */
public class PolicyDialog extends TipDialogFragment {
    private static final String TAG = "PolicyDialog";
    private static final String KEY_ANNOUNCEMENT = "announcement";
    private static final String KEY_AGREE_TEXT = "agreeText";
    private static final String KEY_PRIVACY_TEXT = "privacyText";

    private static PolicyDialogListener listener;

    public static void setListener(PolicyDialogListener dialogListener) {
        listener = dialogListener;
    }

    /** Shows the dialog unless it is already shown in this FragmentManager. */
    public static void show(FragmentManager fragmentManager, boolean cancelable, Builder builder) {
        if (fragmentManager.findFragmentByTag(TAG) != null) {
            return;
        }
        PolicyDialog dialog = new PolicyDialog();
        dialog.setArguments(builder.args);
        dialog.setCancelable(cancelable);
        dialog.show(fragmentManager, TAG);
        // Runs the add transaction at once, so a second show call straight after finds the
        // fragment by TAG and returns instead of adding another.
        fragmentManager.executePendingTransactions();
    }

    public static void dismiss(FragmentManager fragmentManager) {
        // The cast holds as long as only a PolicyDialog is added under TAG in this manager.
        PolicyDialog dialog = (PolicyDialog) fragmentManager.findFragmentByTag(TAG);
        if (dialog != null) {
            // Allows dismissal after the activity state is saved, where a plain dismiss would
            // throw.
            dialog.dismissAllowingStateLoss();
        }
    }

    @Override
    protected AlertDialog.Builder createBuilder() {
        Bundle args = getArguments();
        View view = getActivity().getLayoutInflater().inflate(R.layout.policy_dialog, null);
        ((TextView) view.findViewById(R.id.tv_policy_announcement)).setText(args.getString(KEY_ANNOUNCEMENT));
        // With no listener the resource id is 0, so the link shows its text but does nothing when
        // clicked.
        bindLink(view.findViewById(R.id.tv_policy_agreement), args.getString(KEY_AGREE_TEXT),
                listener != null ? listener.getUserAgreementRes() : 0);
        bindLink(view.findViewById(R.id.tv_policy_privacy), args.getString(KEY_PRIVACY_TEXT),
                listener != null ? listener.getPrivacyPolicyRes() : 0);
        // The button lambdas read the static listener when clicked, so the listener current at
        // that moment is the one told.
        return super.createBuilder()
                .setView(view)
                .setPositiveButton(R.string.policy_agree, (dialog, which) -> {
                    if (listener != null) {
                        listener.onAgree(getActivity());
                    }
                })
                .setNegativeButton(R.string.policy_disagree, (dialog, which) -> {
                    if (listener != null) {
                        listener.onDisagree(getActivity());
                    }
                });
    }

    /** Shows text on the link view; a click opens the address held in the string resource urlRes. */
    private void bindLink(TextView link, String text, int urlRes) {
        link.setText(text);
        // 0 is never a valid resource id, so here it marks a link that has no address.
        if (urlRes != 0) {
            link.setOnClickListener(v -> {
                Activity activity = getActivity();
                // The address is read from the resource at click time and opened with ACTION_VIEW,
                // so the system chooses which app shows it.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(urlRes))));
            });
        }
    }

    /** The texts of the dialog. */
    public static final class Builder {
        /**
         * Package-private so that show can pass this bundle to the fragment as its arguments.
         */
        final Bundle args = new Bundle();

        public Builder setTitle(String title) {
            // KEY_TITLE and KEY_MESSAGE are not declared in this class. Of the keys, createBuilder
            // here reads only the three declared above.
            args.putString(KEY_TITLE, title);
            return this;
        }

        public Builder setContent(String content) {
            args.putString(KEY_MESSAGE, content);
            return this;
        }

        public Builder setAnnouncement(String announcement) {
            args.putString(KEY_ANNOUNCEMENT, announcement);
            return this;
        }

        public Builder setAgreeText(String agreeText) {
            args.putString(KEY_AGREE_TEXT, agreeText);
            return this;
        }

        public Builder setPrivacyText(String privacyText) {
            args.putString(KEY_PRIVACY_TEXT, privacyText);
            return this;
        }
    }
}
