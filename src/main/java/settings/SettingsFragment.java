/*
 * Drives the settings screen. initView wires rows and switches to this fragment's click and check
 * listeners, and initObservers mirrors the application-wide animation, traffic-update and
 * temperature-unit LiveData into the views. User changes flow the other way: they set the same
 * LiveData and save the value in MmkvStore under a matching key, and the observers then refresh
 * the widgets. Horizontal padding is recomputed at start-up and on every configuration change,
 * which is also forwarded to the last created unit dialog.
 */
package settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.lifecycle.LiveData;

import analytics.EventId;
import analytics.EventTracker;

import core.AppContext;

import base.BaseFragment;
import com.transsion.core.base.viewmodel.BaseViewModel;

import app.binding.SettingFragmentBinding;

import com.velsatec.weathers.app.AppApplication;
import com.transsion.weathers.R;

import config.ConfigUtils;

import dialog.CommonDialog;

import kotlin.jvm.internal.Intrinsics;

import app.util.MmkvStore;
import app.util.OsUtils;
import app.util.WeatherTracker;

public final class SettingsFragment extends BaseFragment<SettingFragmentBinding, BaseViewModel> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Holds the last created unit dialog so that a second one is not stacked on a showing one; it
     * is never cleared on dismissal.
     */
    private CommonDialog dialog;

    private final boolean isDialogShowing() {
        Dialog shownDialog = this.dialog;
        if (shownDialog == null) {
            return false;
        }
        return shownDialog.isShowing();
    }

    /**
     * Target of the back icon's lambda; it does nothing when the fragment has no host activity.
     */
    private static final void onNavigateUpClick(SettingsFragment settingsFragment, View view) {
        Activity activity = settingsFragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Runs when a unit is chosen: any index other than 0 maps to "e". Updating the LiveData
     * triggers the observer in initObservers, which relabels the row.
     */
    private static final void onTemperatureUnitPicked(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        // "m" goes with Celsius (first item), "e" with Fahrenheit
        String value = which == 0 ? "m" : "e";
        AppApplication.Companion.getInstance().getTemperUnit().setValue(value);
        // The LiveData holds the choice only in memory, so it is also saved under temper_unit.
        MmkvStore.Companion.getInstance().putString("temper_unit", value);
    }

    private final void showTemperatureUnitDialog() {
        String[] items = {AppContext.getContext().getString(R.string.celsius_units), AppContext.getContext().getString(R.string.fahrenheit_units)};
        // Preselects Celsius only when the current unit is exactly "m"; any other value, including
        // null, preselects Fahrenheit at index 1.
        int mode = !Intrinsics.areEqual(AppApplication.Companion.getInstance().getTemperUnit().getValue(), "m") ? 1 : 0;
        // Taps while a dialog is already showing are ignored, so repeated clicks do not open
        // several dialogs.
        if (!isDialogShowing()) {
            CommonDialog commonDialog = new CommonDialog.Builder(requireContext()).setTitle(getString(R.string.temperature_units))
                    .setSingleChoiceItems(items, mode, (dialogInterface, which) -> onTemperatureUnitPicked(dialogInterface, which))
                    .setNegativeButton(getString(R.string.os_preference_dialog_negative_string), null).create();
            this.dialog = commonDialog;
            if (commonDialog != null) {
                commonDialog.show();
            }
        }
    }

    @Override
    protected void initView() {
        getBodyBinding().backIcon.setOnClickListener(view -> onNavigateUpClick(this, view));
        // HiOS hides the lines with INVISIBLE, so they keep their space.
        if (OsUtils.isHios()) {
            getBodyBinding().line1.setVisibility(View.INVISIBLE);
            getBodyBinding().line2.setVisibility(View.INVISIBLE);
        } else {
            getBodyBinding().line1.setVisibility(View.VISIBLE);
            getBodyBinding().line2.setVisibility(View.VISIBLE);
        }
        if (OsUtils.isOsGo()) {
            getBodyBinding().animationBar.setVisibility(View.GONE);
        } else {
            getBodyBinding().animationBar.setVisibility(View.VISIBLE);
        }
        getBodyBinding().userDataBar.setOnClickListener(this);
        getBodyBinding().animationBar.setOnClickListener(this);
        getBodyBinding().userDataTitle.setText(getString(R.string.data_update));
        getBodyBinding().animationTitle.setText(getString(R.string.animation_switch));
        getBodyBinding().licenseItem.title.setText(getString(R.string.setting_privacy_policy));
        getBodyBinding().privacyPolicyItem.title.setText(getString(R.string.user_agreement_str));
        getBodyBinding().checkText.setText(getString(R.string.new_check_for));
        getBodyBinding().aboutVersionText.setText("7.0.0.014");
        getBodyBinding().animationSwitch.setOnCheckedChangeListener(this);
        getBodyBinding().userDataSwitch.setOnCheckedChangeListener(this);
        getBodyBinding().temperBar.setOnClickListener(this);
        getBodyBinding().licenseItem.getRoot().setOnClickListener(this);
        getBodyBinding().privacyPolicyItem.getRoot().setOnClickListener(this);
        getBodyBinding().checkBar.setOnClickListener(this);
        // The overscroll bar is linked only when the scroll container has content to track.
        if (getBodyBinding().scrollContainer.getScrollContent() != null) {
            getBodyBinding().osScrollbar.setOverScrollView(getBodyBinding().scrollContainer);
        }
        // Applies the initial fold-device padding; later updates come from onConfigurationChanged.
        updateContentPadding();
    }

    @Override
    public View initViewBinding() {
        // Stores the binding so that every getBodyBinding call in this class reads these inflated
        // views.
        SettingFragmentBinding binding = SettingFragmentBinding.inflate(getLayoutInflater());
        setBodyBinding(binding);
        return getBodyBinding().getRoot();
    }

    @Override
    protected void initObservers() {
        super.initObservers();
        AppApplication.Companion companion = AppApplication.Companion;
        LiveData<Boolean> animSwitch = companion.getInstance().getAnimSwitch();
        animSwitch.observe(this, checked -> {
            Switch animationSwitch = getBodyBinding().animationSwitch;
            // Setting the switch from LiveData calls onCheckedChanged only if its state actually
            // changes. That call writes the same value back, and the repeated observer call leaves
            // the switch unchanged, so the cycle stops.
            animationSwitch.setChecked(checked);
        });
        LiveData<Boolean> trafficUpdate = companion.getInstance().getTrafficUpdate();
        trafficUpdate.observe(this, checked -> {
            Switch userDataSwitch = getBodyBinding().userDataSwitch;
            userDataSwitch.setChecked(checked);
        });
        LiveData<String> temperUnit = companion.getInstance().getTemperUnit();
        temperUnit.observe(this, unit -> {
            // Tracker codes run opposite to the dialog order: "m" (dialog index 0) is reported as
            // 1 and "e" as 0. Any other string leaves the label unchanged but still calls
            // onTemperUnitChanged.
            if (unit.equals("m")) {
                getBodyBinding().temperUnits.setText(getResources().getString(R.string.celsius_units));
                EventTracker.INSTANCE.setTemperUnit(1);
            } else if (unit.equals("e")) {
                getBodyBinding().temperUnits.setText(getResources().getString(R.string.fahrenheit_units));
                EventTracker.INSTANCE.setTemperUnit(0);
            }
            AppApplication.Companion.onTemperUnitChanged();
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        MmkvStore store;
        String key;
        // Both switches share this listener. The branch picks which LiveData to set and which
        // store key to save under; any other button returns before saving.
        if (Intrinsics.areEqual(getBodyBinding().animationSwitch, compoundButton)) {
            AppApplication.Companion.getInstance().getAnimSwitch().setValue(isChecked);
            store = MmkvStore.Companion.getInstance();
            key = "anim_switch";
        } else if (Intrinsics.areEqual(getBodyBinding().userDataSwitch, compoundButton)) {
            AppApplication.Companion.getInstance().getTrafficUpdate().setValue(isChecked);
            store = MmkvStore.Companion.getInstance();
            key = "traffic_update";
        } else {
            return;
        }
        store.putBoolean(key, isChecked);
    }

    @Override
    public void onClick(View view) {
        // Each branch compares the clicked view with one bound row.
        if (Intrinsics.areEqual(view, getBodyBinding().licenseItem.getRoot())) {
            WeatherTracker.openPrivacyPolicy(requireContext());
        } else if (Intrinsics.areEqual(view, getBodyBinding().privacyPolicyItem.getRoot())) {
            WeatherTracker.openUserAgreement(requireContext());
        } else if (Intrinsics.areEqual(view, getBodyBinding().checkBar)) {
            WeatherTracker.INSTANCE.checkForUpdate(requireContext());
        } else if (Intrinsics.areEqual(view, getBodyBinding().temperBar)) {
            showTemperatureUnitDialog();
            EventTracker.INSTANCE.track(EventId.TID_TEMPERATURE_CLICK);
        } else if (Intrinsics.areEqual(view, getBodyBinding().userDataBar)) {
            // The two bar rows only flip their switch, and the switch then goes through
            // onCheckedChanged, so tapping a row or the switch saves the setting the same way.
            getBodyBinding().userDataSwitch.setChecked(!getBodyBinding().userDataSwitch.isChecked());
        } else if (Intrinsics.areEqual(view, getBodyBinding().animationBar)) {
            getBodyBinding().animationSwitch.setChecked(!getBodyBinding().animationSwitch.isChecked());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updateContentPadding();
        // Forwards the change to the last created dialog even after it was dismissed, since the
        // field keeps it.
        CommonDialog commonDialog = this.dialog;
        if (commonDialog != null) {
            commonDialog.onConfigurationChanged(configuration);
        }
    }

    public final void updateContentPadding() {
        int settingPadding;
        if (ConfigUtils.INSTANCE.isFoldDevice()) {
            // Fold devices pick the portrait or landscape margin, and
            // all other devices get zero horizontal padding.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                settingPadding = getResources().getDimensionPixelSize(R.dimen.setting_item_margin_fold_portrait);
            } else {
                settingPadding = getResources().getDimensionPixelSize(R.dimen.setting_item_margin_fold_landscape);
            }
        } else {
            settingPadding = 0;
        }
        // Only left and right padding are set; for example, a fold device in landscape gets the
        // landscape margin on both sides and zero at top and bottom.
        getBodyBinding().scrollContainer.setPadding(settingPadding, 0, settingPadding, 0);
    }
}
