/*
 * Decides whether the user must accept the current privacy terms, shows the policy dialog and
 * records the answer. fetchTpmsConfig posts an AES-encrypted request to a remote config service.
 * GdprConfigCallback finds the privacy version entry and feeds it to parseGdprJson, which updates
 * the static remote version fields. isGdprAgreementNeeded compares that version with the locally
 * stored one and the agreement flag, then publishes the result to the app's GDPR store.
 * showGdprDialog stores the remote version as the local one and resets the flag, and
 * GdprPolicyListener later writes the user's choice and reports it to analytics.
 */
package app.privacy;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.velsatec.weathers.app.AppApplication;
import com.velsatec.weathers.gdpr.tpms.model.PostJson;
import com.velsatec.weathers.gdpr.tpms.model.TPMSEncryModel;
import com.velsatec.weathers.gdpr.tpms.model.TPMSRequestBean;
import com.velsatec.weathers.gdpr.tpms.model.TPMSResponseBean;
import com.velsatec.weathers.gdpr.tpms.model.TPMSVersionModel;
import com.transsion.weathers.R;

import app.crypto2.AesCipher;
import app.crypto2.TpmsConfigApi;
import app.util.MmkvStore;
import app.util.OsUtils;

import consent.ConsentManager;

import analytics.EventTracker;

import app.log.Logger;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import policy.PolicyDialog;
import policy.PolicyDialogListener;

import startup.ConsentInitializer;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class GdprManager {

    /**
     * Single shared instance; the nested callback and listener reach the manager's private helpers
     * through it.
     */
    public static final GdprManager INSTANCE = new GdprManager();

    /**
     * Replaced only by parseGdprJson; isGdprAgreementNeeded compares it against the stored local
     * version, and showGdprDialog copies it into storage.
     */
    private static int remoteVersionCode = 1;

    /**
     * Kept alongside the code and restored to this default whenever parsing fails.
     */
    private static String remoteVersionName = "20211231V1";

    private static Handler mainHandler;

    static {
        Looper mainLooper = Looper.getMainLooper();
        // Bound to the main looper so PrivacyVersionObserver receives onChange on the main thread;
        // handleMessage adds nothing beyond the base class.
        mainHandler = new Handler(mainLooper) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
    }

    private GdprManager() {
    }

    /**
     * Version the user was last shown, written by showGdprDialog through saveGdprVersion.
     */
    private final  int getLocalGdprVersion() {
        return MmkvStore.Companion.getInstance().getInt("gdpr_version");
    }

    /**
     * Millisecond timestamp that isTpmsServiceEnabled adds 24 hours to when deciding whether a new
     * fetch is due.
     */
    private final long getLastTpmsFetchTime() {
        return MmkvStore.Companion.getInstance().getLong("tpms_config_fetch");
    }

    /**
     * Null input leaves both fields unchanged. Malformed JSON or a missing key resets the code to
     * 0 and the name to its default. With a code of 0, any stored local version of 0 or more no
     * longer triggers the dialog by version, and only the agreement flag can trigger it. For
     * example, a value with versionCodeT 3 sets remoteVersionCode to 3.
     */
    private final void parseGdprJson(String gdprInfo) {
        Logger.info("GDPRManager", "parseGdprInfo = " + gdprInfo);
        if(gdprInfo != null) {
            String JSON_KEY_VERSION_CODE = "versionCodeT";
            String JSON_KEY_VERSION_NAME = "versionNameT";

            try {
                JSONObject jsonObject = new JSONObject(gdprInfo);
                 // getInt throws when the key is missing or not numeric, which jumps to the catch
                 // before the name is read.
                 remoteVersionCode = jsonObject.getInt(JSON_KEY_VERSION_CODE);
                 String versionName = jsonObject.getString(JSON_KEY_VERSION_NAME);
                  remoteVersionName = versionName;
             } catch (Exception e) {
                e.printStackTrace();
                remoteVersionCode =  0;
                remoteVersionName = "20211231V1";
            }
        }
    }

    private final void saveGdprVersion(int version) {
        MmkvStore.Companion.getInstance().putInt("gdpr_version", version);
    }

    /**
     * Backs isPrivacyPolicyAgreed; showGdprDialog and onDisagree write false, and onAgree writes
     * true.
     */
    private final void savePrivacyPolicy(boolean isAgreed) {
        MmkvStore.Companion.getInstance().putBoolean("privacy_policy_value", isAgreed);
    }

    /**
     * Uses the same framework fragment manager that showGdprDialog shows the dialog through.
     */
    public final void dismissGdprDialog(Activity activity) {
        PolicyDialog.dismiss(activity.getFragmentManager());
    }

    public final boolean isPrivacyPolicyAgreed() {
        // Defaults to false when nothing is stored, so a fresh install counts as not agreed.
        if(MmkvStore.Companion.getInstance().getBoolean("privacy_policy_value", false)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 从TPMS获取GDPR版本信息
     */
    public final void fetchTpmsConfig() {
        // The request bean is serialized with Gson and encrypted with a key and IV generated fresh
        // on every call. The ciphertext, key and IV are then wrapped together in PostJson. If
        // encryption throws, encryptText stays empty and the request is still sent.
        Logger.debug("GDPRManager", "getTPMSVersion: -----");

        String key = AesCipher.INSTANCE.randomString(AesCipher.INSTANCE.getBlockSize());
        String iv = AesCipher.INSTANCE.randomString(AesCipher.INSTANCE.getIvSize());
        String encryptText = "";

        final Gson converter = new Gson();
        final String jsObj = converter.toJson(TPMSRequestBean.Companion.create());
        try {
            encryptText = String.valueOf(AesCipher.INSTANCE.decryptToBase64(key, iv, jsObj));
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        final PostJson params = new PostJson(encryptText, key, iv);
        final Gson converter1 = new Gson();
        final String json = converter1.toJson(params);
        // Base URL comes from the tpms.server.url system property, or the built-in default when
        // unset. A new Retrofit instance is built on every call.
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("tpms.server.url", "https://test-os.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        final TpmsConfigApi api = retrofit.create(TpmsConfigApi.class);
        // enqueue returns at once; the remote version changes only later, when
        // GdprConfigCallback.onResponse runs.
        api.getConfig(RequestBody.create(MediaType.get("application/json; charset=utf-8"), json))
                .enqueue(new GdprConfigCallback());
    }

    public final int getRemoteVersionCode() {
        return remoteVersionCode;
    }

    /**
     * Returns true only when the network is available and at least 86,400,000 ms (24 hours) have
     * passed since the stored fetch time. For example, with the last fetch at time T, a check at T
     * plus 23 hours returns false.
     */
    public final boolean isTpmsServiceEnabled() {
        // 检查网络是否可用
        Object[] logArgs = new Object[]{"GDPRManager", "isEnableTPMService: isNetwork = " + OsUtils.INSTANCE.isNetworkAvailable()};
        Logger.info(logArgs);
        // 检查距离上次调用是否已经超过24小时
        final long diffTime = 86400000L;
        boolean isTimeUp = System.currentTimeMillis() >= getLastTpmsFetchTime() + diffTime;
        Logger.info("GDPRManager", "isEnableTPMService: isTimeUp = " + isTimeUp + "   lastFetchTime = " + getLastTpmsFetchTime());

        return OsUtils.INSTANCE.isNetworkAvailable() && isTimeUp;
    }

    /**
     * Has a side effect: the result is also pushed into the app's GDPR store. For example, remote
     * 2 with local 1 returns true even after agreement. Remote 1 with local 1 returns true only
     * while the agreement flag is false.
     */
    public final boolean isGdprAgreementNeeded() {
        Object[] logArgs = new Object[]{"GDPRManager", "isNeedAgreeGdpr: newVersion = " + remoteVersionCode + "   localVersion = " + getLocalGdprVersion()};
        Logger.info(logArgs);

        Logger.info("GDPRManager", "isNeedAgreeGdpr: privacy policy value = " + isPrivacyPolicyAgreed());

         boolean isNeeded = false;
            if (remoteVersionCode > getLocalGdprVersion() || !isPrivacyPolicyAgreed()) {
                isNeeded = true;
            }
            AppApplication.Companion.getInstance().getGdprStore().setGdprNeeded(isNeeded);
            return isNeeded;

    }

    /**
     * Watches a remote config provider URI for the privacy version key. A SecurityException from
     * registration is logged and the observer is simply not registered.
     */
    public final void registerVersionObserver() {
        String GDPR_VERSION_PARAM = "com_velsatec_weathers_gdpr_privacy_version";
        Uri uri = Uri.parse("content://com.hoffnung.cloudControl.RemoteConfigProvider/config/" + GDPR_VERSION_PARAM);

        ContentResolver contentResolver = AppApplication.Companion.getContext().getContentResolver();
        try {
            // Passing false means only changes to this exact URI are reported, not changes to its
            // descendants.
            contentResolver.registerContentObserver(uri, false, new PrivacyVersionObserver(mainHandler));
        } catch (SecurityException exception) {
            Logger.error("GDPRManager", "registerContentProvider: failed registered uri = " + uri);
            exception.printStackTrace();
        }
    }


    /**
     * 展示Gdpr对话框
     */
    public final void showGdprDialog(Activity activity) {
        Context context = activity.getApplicationContext();
        // The consent library is initialized at most once, before the dialog can call
        // ConsentManager from onAgree.
        if(!ConsentInitializer.isInitialized()) {
            ConsentInitializer.initialize(context);
        }
        PolicyDialogListener listener = new GdprPolicyListener();
        listener.initialize();
        listener.setPrivacyPolicyRes(R.string.gdpr_url_privacy_policy);
        listener.setUserAgreementRes(R.string.gdpr_url_user_agree);

        // The static listener must be set before show so the dialog's agree and disagree events
        // reach GdprPolicyListener.
        PolicyDialog.setListener(listener);
        PolicyDialog.Builder builder = new PolicyDialog.Builder();
        builder.setTitle(activity.getString(R.string.gdpr_title));
        builder.setContent(activity.getString(R.string.gdpr_content));
        builder.setAnnouncement(activity.getString(R.string.gdpr_announcement));
        builder.setAgreeText(activity.getString(R.string.gdpr_click_user_agree));
        builder.setPrivacyText(activity.getString(R.string.gdpr_click_privacy_policy));
        PolicyDialog.show(activity.getFragmentManager(), true, builder);
        // These writes run right after show, before the user answers. The local version now equals
        // the remote one, and the flag is forced to false. Leaving the dialog without agreeing
        // therefore keeps isGdprAgreementNeeded returning true.
        INSTANCE.saveGdprVersion(remoteVersionCode);
        INSTANCE.savePrivacyPolicy(false);
        AppApplication.Companion.getInstance().getGdprStore().setGdprAgreed(Boolean.FALSE);
    }

    /**
     * onAgree marks privacy as agreed in the store, grants consent, persists the flag and tracks
     * result "0". onDisagree persists false and tracks "1". Both events carry the remote version,
     * the language code and the current time.
     */
    public static final class GdprPolicyListener extends PolicyDialogListener {

        @Override
        public void onAgree(Activity activity) {
            AppApplication.Companion.getInstance().getPrivacyStore().setPrivacyAgreed(Boolean.TRUE);
            ConsentManager.setConsent(true);
            GdprManager.INSTANCE.savePrivacyPolicy(true);
            EventTracker tracker = EventTracker.INSTANCE;
            String version = String.valueOf(GdprManager.INSTANCE.getRemoteVersionCode());
            String language = OsUtils.INSTANCE.getLanguageCode();
            String date = (new Date()).toString();
            tracker.trackGdprResult("0", version, language, date);
        }

        @Override
        public void onDisagree(Activity activity) {
            AppApplication.Companion.getInstance().getPrivacyStore().setPrivacyAgreed(Boolean.FALSE);
            GdprManager.INSTANCE.savePrivacyPolicy(false);
            EventTracker tracker = EventTracker.INSTANCE;
            String version = String.valueOf(GdprManager.INSTANCE.getRemoteVersionCode());
            String language = OsUtils.INSTANCE.getLanguageCode();
            String date = (new Date()).toString();
            tracker.trackGdprResult("1", version, language, date);
        }
    }

    /**
     * The response is walked only when the HTTP call succeeded, the body status is 200, and data,
     * version model and upgrade list are all non-null. parseEncryptModel must run before
     * getVersionModel so the version model is filled from the encrypted payload. onFailure only
     * logs, leaving the previous remote version in place.
     */
    public static final class GdprConfigCallback implements Callback<TPMSResponseBean> {

        @Override
        public void onResponse(Call<TPMSResponseBean> call, Response<TPMSResponseBean> response) {
            if (response.isSuccessful()) {
                TPMSResponseBean result = response.body();
                if (result != null && result.getStatus() == 200) {
                    TPMSEncryModel content = result.getData();
                    if (content != null) {
                        content.parseEncryptModel();
                        TPMSVersionModel version = content.getVersionModel();
                        if (version != null) {
                            List list = version.getUpgradeList();
                            if (list != null) {
                                Iterable items = list;
                                Iterator iterator = items.iterator();
                                while (iterator.hasNext()) {
                                    Object element = iterator.next();
                                    TPMSVersionModel.TMPSItemModel model = (TPMSVersionModel.TMPSItemModel) element;
                                    // Calling equals on the literal tolerates an item whose name
                                    // is null.
                                    if ("com_velsatec_weathers_gdpr_privacy_version".equals(model.getName())) {
                                        GdprManager.INSTANCE.parseGdprJson(model.getValue());
                                        // The return value is ignored; the call matters because it
                                        // refreshes the GDPR store with the new version.
                                        INSTANCE.isGdprAgreementNeeded();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<TPMSResponseBean> call, Throwable t) {
            Logger.error("GDPRManager", "onFailure: " + Log.getStackTraceString(t));
        }
    }



    /**
     * onChange only logs; it neither reads the new value nor triggers a fetch.
     */
    public static final class PrivacyVersionObserver extends ContentObserver {

        PrivacyVersionObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Logger.info("GDPRManager", "onChange: com_velsatec_weathers_gdpr_privacy_version changed");
        }
    }
}
