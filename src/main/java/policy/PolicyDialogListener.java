package policy;

import android.app.Activity;

/**
 * Receives the choice made in the PolicyDialog and names the string resources holding the
 * addresses of the privacy policy and the user agreement, which the dialog opens.
 */
public abstract class PolicyDialogListener {
    private int privacyPolicyRes;
    private int userAgreementRes;

    /** Clears both addresses. */
    public void initialize() {
        privacyPolicyRes = 0;
        userAgreementRes = 0;
    }

    public void setPrivacyPolicyRes(int res) {
        privacyPolicyRes = res;
    }

    public void setUserAgreementRes(int res) {
        userAgreementRes = res;
    }

    public int getPrivacyPolicyRes() {
        return privacyPolicyRes;
    }

    public int getUserAgreementRes() {
        return userAgreementRes;
    }

    public abstract void onAgree(Activity activity);

    public abstract void onDisagree(Activity activity);
}
