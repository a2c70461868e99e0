package ui.guide

import analytics.EventTracker
import android.app.UiModeManager
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import base.BaseFragment
import com.velsatec.weathers.app.AppApplication
import app.binding.GuideFragmentBinding
import app.privacy.GdprManager
import app.util.OsUtils
import app.util.ViewLayoutHelper
import com.velsatec.weathers.models.CityModel
import com.velsatec.weathers.ui.citys.add.CityAddActivity
import com.velsatec.weathers.ui.guide.GuideFragmentViewModel
import com.velsatec.weathers.ui.guide.GuidePageActivity
import com.velsatec.weathers.ui.main.MainActivity
import com.velsatec.weathers.ui.weather.LocationPresenter
import com.transsion.weathers.R
import config.ConfigUtils
import dialog.CommonDialog
import java.util.Date
import permission.PermissionHelper
import tips.TipDialogFragment

/**
 * 功能描述：负责欢迎界面逻辑处理
 */
class GuideFragment : BaseFragment<GuideFragmentBinding, GuideFragmentViewModel>() {

    /**
     * Tag for every Log call in this fragment, taken from the class's simple name.
     */
    val logTag: String = GuideFragment::class.java.getSimpleName()

    /**
     * Created by showNetworkDialog on first need and reused afterwards, so repeated network
     * failures share one dialog; onConfigurationChanged also forwards to it.
     */
    private var networkDialog: CommonDialog? = null
    /**
     * Set in initParam; requestLocationPermission depends on it, so initParam must have run before
     * any observer reaches requestLocation.
     */
    private lateinit var permissionHelper: PermissionHelper
    /**
     * Built in initParam with this fragment and added as a lifecycle observer; updateLocationState
     * starts location through it and onConfigurationChanged forwards to it.
     */
    lateinit var locationPresenter: LocationPresenter

    override fun initViewModel(): GuideFragmentViewModel {
        // Scoped to this fragment through ViewModelProvider, so the same instance survives
        // configuration changes while the fragment lives; it is stored in the base class field
        // before being returned.
        val viewModel = ViewModelProvider(this).get(GuideFragmentViewModel::class.java)
        this.viewModel = viewModel
        return this.viewModel
    }

    override fun onResume() {
        super.onResume()
        // 未同意gdpr时重新弹出gdpr弹框
        Log.d(logTag, "onResume: ----- getPrivacyPolicy = ${GdprManager.INSTANCE.isPrivacyPolicyAgreed()}")
        // Checked on every resume, so coming back to this screen without having agreed brings the
        // privacy dialog back.
        if (!GdprManager.INSTANCE.isPrivacyPolicyAgreed()) {
            GdprManager.INSTANCE.showGdprDialog(requireActivity())
        }
    }

    override fun onStop() {
        super.onStop()
        Log.d(logTag, "onStop: -----")
        // Dismissing on stop pairs with the re-show in onResume; if the policy is still not
        // agreed, the dialog returns on the next resume.
        GdprManager.INSTANCE.dismissGdprDialog(requireActivity())
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(logTag, "onDestroy: -----")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d(logTag, "onViewCreated: -----")
    }

    override fun initParam(savedInstanceState: Bundle?) {
        super.initParam(savedInstanceState)
        // initialize runs right after construction so that requestPermission can be used later
        // from requestLocationPermission.
        permissionHelper = PermissionHelper(requireActivity()).apply {
            initialize()
        }
        locationPresenter = LocationPresenter(this@GuideFragment, null).apply {
            initPermissionHelper()
            // Registering on the fragment lifecycle lets the presenter receive this fragment's
            // lifecycle events.
            this@GuideFragment.lifecycle.addObserver(this)
        }
        Log.d(logTag, "initParam: -----")
    }

    override fun initView() {
        super.initView()
        Log.d(logTag, "initView: -----")

        // 显示版本号
        val versionName: String = "7.0.0.014"
        val shortVersionName: String = versionName.substring(0, versionName.lastIndexOf("."))
        val versionString: String = resources.getString(R.string.new_version, shortVersionName)
        bodyBinding.tvVersion.text = versionString

        // Clicks go to onConfirmClick, which decides between the main screen and adding a city by
        // hand.
        bodyBinding.tvGuideConfirm.setOnClickListener { view ->
            this@GuideFragment.onConfirmClick(
                view
            )
        }

        // Applies the margin for the current screen size and orientation; onConfigurationChanged
        // calls it again after rotation.
        updateConfirmMargin()
    }

    override fun initViewBinding(): View {
        // 设置当前界面布局
        val inflate: GuideFragmentBinding = GuideFragmentBinding.inflate(layoutInflater)
        // Stored in bodyBinding before returning so initView and the show-state methods can reach
        // the views.
        bodyBinding = inflate
        return bodyBinding.getRoot()
    }

    override fun registerLifecyclePresenter() {
        super.registerLifecyclePresenter()

        // Every observer below subscribes to this application-wide view model with the fragment as
        // lifecycle owner, so values are delivered only while the fragment is started and
        // observers are removed when it is destroyed.
        val globalVm = AppApplication.appViewModel

        // 需要同意gdpr时弹出gdpr弹框
        globalVm.error.observe(this, Observer<Boolean> { hasNeedAgreeGdpr: Boolean? ->
            Log.d(logTag, "registerLifecyclePresenter: hasNeedAgreeGdpr(observe) = ${hasNeedAgreeGdpr}")
            // A true value shows the privacy dialog; the `!!` throws if the LiveData ever holds
            // null.
            if (hasNeedAgreeGdpr!!) {
                GdprManager.INSTANCE.showGdprDialog(requireActivity())

                // 弹框显示后再调整暗黑模式下的遮罩
                bodyBinding.tvVersion.post(Runnable {
                    // Posting to the view's queue defers the dim change until after showGdprDialog
                    // has returned, so the dialog can be found among the fragments.
                    this@GuideFragment.applyNightModeDim()
                })
            }
        })
        // gdpr同意结果
        globalVm.gdprIsAgree.observe(this, Observer<Boolean> { enable: Boolean? ->
            Log.d(
                logTag,
                "registerLifecyclePresenter: gdprIsAgree(observe) = ${enable}"
            )
            // 用户同意后进行定位
            if (enable!!) {
                // Agreement starts the location flow, which still goes through the privacy and
                // network checks in requestLocation.
                this@GuideFragment.requestLocation()
            } else {
                // finish app
                requireActivity().finish()
                // Refusal finishes the activity and then ends the process.
                System.exit(0)
            }
        })
        // 当前GPS开关状态发生变化
        globalVm.loadingCity.observe(this, Observer<Boolean> { isLocServiceEnable: Boolean? ->
            Log.d(
                logTag,
                "registerLifecyclePresenter: isLocServiceEnable(observe) = ${isLocServiceEnable}"
            )
            // Any change of the location service switch reruns requestLocation whatever the new
            // value; the value itself is only logged.
            this@GuideFragment.requestLocation()
        })
        // The `cityModel!!` in the log message throws if a null city is posted.
        globalVm.locationCity.observe(this, Observer<CityModel?> { cityModel: CityModel? ->
            Log.d(
                logTag,
                "registerLifecyclePresenter: locCityLiveData(observe) cityName = ${cityModel!!.getDisplayName()}"
            )
            val invalidKey = resources.getString(R.string.invalid_key)
            // A city whose id equals the invalid_key string leaves the UI unchanged and is not
            // reported; any other city is shown with the confirm label and reported as a success.
            if (invalidKey.equals(cityModel!!.getCityId())) {
            } else {
                this@GuideFragment.showCityState(cityModel)

                // 上报获取成功
                EventTracker.reportLocationResult("success")
            }
        })
        // The coordinates are only logged; whether the error is shown rests solely on
        // OsUtils.hasInvalidLocation.
        globalVm.latLng.observe(this, Observer<Pair<Double, Double>> { latlng: Pair<Double, Double> ->
            Log.d(
                logTag, "registerLifecyclePresenter: latlngLivaData(observe) latlng = ${latlng.first}, ${latlng.second}"
            )
            // 无效定位的提示语
            if (OsUtils.hasInvalidLocation()) {
                val error = resources.getString(R.string.guide_direct_select_city_reason_fail)
                this@GuideFragment.showErrorState(error)
            }
        })

        // 网络状态发生变化时
        globalVm.networkEnabled.observe(this, Observer<Boolean> { isNetworkEnable: Boolean? ->
            Log.d(
                logTag, "registerLifecyclePresenter: isNetworkEnable(observe) = $isNetworkEnable"
            )
            // Network changes rerun requestLocation, which shows the network error and dialog
            // again if the network is still unavailable.
            this@GuideFragment.requestLocation()
        })
    }

    /**
     * 根据暗黑模式手动调整弹框的遮罩透明度
     */
    private fun applyNightModeDim() {
        // Null when the fragment has no context, in which case dark is false and the light dim is
        // used.
        val uiModeManager = context?.let { context ->
            ContextCompat.getSystemService(
                context, UiModeManager::class.java
            )
        }
        val dark = uiModeManager?.nightMode == UiModeManager.MODE_NIGHT_YES
        // Below Android O the method returns without touching any dialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        // foreach fragments and change their dimAmount
        val fragments = activity
            ?.fragmentManager
            ?.fragments
        // Walks the activity's framework fragment manager list and changes only TipDialogFragment
        // instances whose dialog has a window.
        fragments?.forEachIndexed { _, fragment ->
            if (fragment is TipDialogFragment) {
                fragment.dialog?.window?.let { window ->
                    if (dark) {
                        // Dark mode uses a dim of 0.6, light mode 0.2.
                        window.setDimAmount(0.6f)
                    } else {
                        window.setDimAmount(0.2f)
                    }
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateConfirmMargin()
        // Forwarded so the presenter, and below the network dialog if it exists, can adapt to the
        // new configuration.
        locationPresenter.let {
            it.onConfigurationChanged(newConfig)
        }
        networkDialog?.onConfigurationChanged(newConfig)
    }

    fun updateConfirmMargin() {
        // 调整确认按钮的横向margin
        val margin = if (ConfigUtils.isLargeScreen()) {
            // On large screens orientation picks the landscape or portrait margin; other screens
            // use a single margin for both orientations.
            if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                resources.getDimensionPixelOffset(R.dimen.tv_guide_confirm_land_margin_start)
            } else {
                resources.getDimensionPixelOffset(R.dimen.tv_guide_confirm_port_margin_start)
            }
        } else {
            resources.getDimensionPixelOffset(R.dimen.tv_guide_confirm_margin_start)
        }

        bodyBinding.tvGuideConfirm.also {
            // The same value goes to start and end, so the button's horizontal margins stay
            // symmetric.
            ViewLayoutHelper.setStartMargin(it, margin)
            ViewLayoutHelper.setEndMargin(it, margin)
        }
    }

    /**
     * 根据GPS开关状态显示定位状态或提示语，并发起定位
     */
    private fun updateLocationState(enable: Boolean) {
        // The flag only decides which bottom state is shown; location is started in both cases.
        if (enable) {
            this.showLocatingState()
        } else {
            val error = resources.getString(R.string.guide_direct_select_city_reason_gps)

            this.showErrorState(error)
        }

        // Passes whether the guide is completed, the same flag requestLocation uses to skip the
        // permission request.
        locationPresenter.startLocation(this@GuideFragment, viewModel.isGuideCompleted())
    }

    /**
     * Shared entry point for the privacy, location switch and network observers; nothing happens
     * unless the privacy policy is agreed.
     */
    private fun requestLocation() {
        // 0. 判断用户是否同意gdpr协议, 未同意则不处理
        // 1. 判断当前网络是否可用, 不可用则通过弹框告知用户
        // 2. 网络可用时发起定位或申请定位权限
        if (GdprManager.INSTANCE.isPrivacyPolicyAgreed()) {
            // With network, a completed guide goes straight to locating, otherwise the permission
            // request comes first and its callback decides.
            if (OsUtils.isNetworkAvailable()) {
                // GPS定位流程发起
                if (viewModel.isGuideCompleted()) {
                    this.updateLocationState(true)
                } else {
                    this.requestLocationPermission()
                }
            } else {
                // Without network the error replaces the bottom state and a dialog offers the
                // wireless settings.
                val error = resources.getString(R.string.guide_direct_select_city_reason_network)
                this.showErrorState(error)
                this.showNetworkDialog()
            }
        } else {
            // gdpr用户未同意
        }
    }

    /**
     * 显示底部提示语StateFlagTextView
     */
    private fun showErrorState(error: String) {
        // 获取定位失败，提示底部StateFlagTextView，手动直接选择城市
        bodyBinding.layoutLocating.visibility = View.GONE
        // The locating layout, the city layout and tvStateFlag are shown one at a time; the error
        // state also relabels the confirm button to select a city directly.
        bodyBinding.layoutCity.visibility = View.GONE
        bodyBinding.tvStateFlag.visibility = View.VISIBLE
        bodyBinding.tvStateFlag.text = error
        bodyBinding.tvGuideConfirm.text =
            resources.getString(R.string.guide_direct_select_city)
    }

    /**
     * 显示底部定位状态StateFlagTextView
     */
    private fun showLocatingState() {
        // Unlike the other two states, locating leaves the confirm button's label as it was.
        bodyBinding.layoutLocating.visibility = View.VISIBLE
        bodyBinding.layoutCity.visibility = View.GONE
        bodyBinding.tvStateFlag.visibility = View.GONE
    }

    /**
     * 显示底部获取到定位后城市状态StateFlagTextView
     */
    private fun showCityState(cityModel: CityModel) {
        // 获取成功显示城市
        bodyBinding.layoutLocating.visibility = View.GONE
        bodyBinding.layoutCity.visibility = View.VISIBLE
        bodyBinding.tvStateFlag.visibility = View.GONE
        // Shows the located city and restores the confirm label, so a click can proceed with it.
        bodyBinding.tvCityName.text = cityModel.getDisplayName()
        bodyBinding.tvGuideConfirm.text =
            resources.getString(R.string.guide_confirm)
    }

    /**
     * 确认按钮点击事件。已有城市时直接跳转到MainActivity，否则跳转到CityAddActivity手动添加城市
     */
    private fun onConfirmClick(view: View) {
        if (bodyBinding.tvGuideConfirm.text != null) {
            // With a valid city the main screen opens and the guide activity finishes; otherwise,
            // only when hosted by GuidePageActivity, the city add screen is started from the
            // activity, so its result goes to the activity under cityAddRequestCode rather than to
            // this fragment.
            if (viewModel.hasValidCity()) {
                // 跳转MainActivity
                startActivity(Intent(requireActivity(), MainActivity::class.java))
                requireActivity().finish()
            } else if (activity is GuidePageActivity) {
                val intent = Intent(requireActivity(), CityAddActivity::class.java)
                requireActivity().startActivityForResult(
                    intent, (activity as GuidePageActivity).cityAddRequestCode
                )
            }
        }
    }

    private fun requestLocationPermission() {
        // The outcome arrives in permissionCallback below.
        permissionHelper.requestPermission(permissionCallback)
    }

    private val permissionCallback: PermissionHelper.AbstractPermissionCallback =
        object : PermissionHelper.AbstractPermissionCallback() {
            override fun onGranted() {
                // 隐藏权限提示
                bodyBinding.tvPermissionTip.visibility = View.INVISIBLE
                Log.d(logTag,
                    "onGranted: isLocServiceEnable = ${OsUtils.isLocationEnabled()}"
                )
                // Passes the current location service state, so granting permission with the
                // service off shows the GPS error but still starts location.
                this@GuideFragment.updateLocationState(OsUtils.isLocationEnabled())

                // 上报权限开启
                EventTracker.reportPermissionResult(
                    "0",
                    "0", // granted
                    Date().toString()
                )
            }

            override fun onDenied() {
                // Denial shows the permission error and the tip asking the user to allow location,
                // and no location is started.
                val error = resources.getString(R.string.guide_direct_select_city_reason_permis)
                this@GuideFragment.showErrorState(error)

                // 提示用户开启权限
                bodyBinding.tvPermissionTip.text =
                    resources.getString(R.string.guide_locat_authority_text)
                bodyBinding.tvPermissionTip.visibility = View.VISIBLE

                // 上报权限未开启
                EventTracker.reportPermissionResult(
                    "0",
                    "1", // denied
                    Date().toString()
                )
            }
        }

    private fun showNetworkDialog() {
        // Built only once; later calls reuse the same dialog.
        if (networkDialog == null) {
            networkDialog = OsUtils.buildDialog(requireContext(),
                R.string.network_service_title,
                R.string.network_service_message,
                R.string.os_preference_dialog_positive_string,
                R.string.os_preference_dialog_negative_string,
                { dialog, which -> this@GuideFragment.onWirelessSettingsClick(dialog, which) },
                { dialog, which -> this@GuideFragment.onNetworkDialogCancel(dialog, which) })
        }
        networkDialog?.let {
            // The isShowing check keeps a second show call away from a dialog that is already
            // visible.
            if (!it.isShowing) {
                it.show()
            }
        }
    }

    private fun onWirelessSettingsClick(dialog: DialogInterface, which: Int) {
        // Opens the system wireless settings; any later change of network state reaches the
        // networkEnabled observer.
        val intent = Intent(Settings.ACTION_WIRELESS_SETTINGS)
        startActivity(intent)
        dialog.dismiss()
    }

    private fun onNetworkDialogCancel(dialog: DialogInterface, which: Int) {
        // Cancel only closes the dialog; the network error stays until networkEnabled changes and
        // reruns requestLocation.
        dialog.dismiss()
    }
}
