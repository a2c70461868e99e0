/*
 * Shows a swipeable pager of weather pages, one per city, and paints the window behind it with
 * either a looping video clip or static images chosen from the current weather. The pager's pages
 * are indexed into cityList, which holds the location city first (when valid) followed by the
 * selected cities, and it is rebuilt whenever the app-wide LiveData change, followed by
 * notifyDataSetChanged. Selecting a page pushes that city and its cached weather into this
 * activity's view model, whose observers update the title and call updateWeatherBackground. The
 * background path shares videoPath, the fade animations, a main-thread handler and the clip
 * listener, which together swap one clip for another with a fade. A privacy and first-city check
 * runs before creation and whenever the list empties, sending the user to the guide page and
 * finishing this activity when it fails.
 */
package com.velsatec.weathers.ui.main

import analytics.EventTracker
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import base.BaseActivity
import com.gyf.immersionbar.ImmersionBar
import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.util.ScaleType
import com.velsatec.weathers.app.AppApplication
import com.velsatec.weathers.models.CityModel
import com.velsatec.weathers.models.WeatherModel
import com.velsatec.weathers.ui.citys.manage.CityManagerActivity
import com.velsatec.weathers.ui.guide.GuidePageActivity
import com.velsatec.weathers.ui.settings.SettingsActivity
import com.transsion.weathers.R
import config.ConfigUtils
import core.ctx
import app.binding.MainActivityBinding
import dialog.CommonDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import layout.LayoutDirectionUtils
import app.weather.forecast.WeatherPagerAdapter
import app.privacy.GdprManager
import app.util.AnimResources
import app.util.ImageUtils
import app.util.OsUtils
import app.util.ViewLayoutHelper
import app.util.WeatherIconMapper
import app.util.WidgetUtil

class MainActivity : BaseActivity<MainActivityBinding, MainActivityViewModel>() {

    val tag: String = "WeatherMainActivity"

    /**
     * Built once by showNetworkDialog and then reused, sent configuration changes, and dismissed
     * and cleared in onDestroy.
     */
    private var networkDialog: CommonDialog? = null

    /*current position for city list*/
    var currentPosition = 0
    /**
     * Assigned in initView; the city observers call notifyDataSetChanged on it, so it must exist
     * before they fire.
     */
    lateinit var adapter: WeatherPagerAdapter

    /**
     * Set to true when onResume moves the pager to a position taken from the intent.
     */
    var fromIntent = false
    /**
     * Both fades are built in initAnimations: a 200 ms hide followed by a 600 ms show.
     */
    lateinit var mShowAnim: Animation
    lateinit var mHideAnim: Animation
    /**
     * pageListener reads this list by pager position, so its order must match the pages: the valid
     * location city at index 0, then the selected cities in their LiveData order.
     */
    val cityList = arrayListOf<CityModel>()

    /**
     * Bound to the main looper, so refreshRunnable always runs on the UI thread, including when it
     * is posted from updateWeatherBackground.
     */
    private val handler = MainHandler(Looper.getMainLooper())
    /**
     * Applies the static window background and mask for whatever weatherLive holds when it runs,
     * not for the value at the time it was posted.
     */
    private val refreshRunnable = Runnable { refreshWeatherBackground(this) }

    private val pageListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            currentPosition = position
            // getOrNull guards against a position past the end after the list shrinks; for
            // example, position 2 with two cities changes only currentPosition.
            cityList.getOrNull(currentPosition)?.let { cityModel ->
                val weatherLiveData =
                    AppApplication.appViewModel.weatherByCity[cityModel]
                // Weather comes from the app-wide per-city cache. When the cache has no entry,
                // weatherLive keeps the previous city's weather until a new value arrives.
                val model: WeatherModel? = weatherLiveData?.value
                model?.let {
                    // weatherLive is set synchronously while cityLive is posted, so the background
                    // observer can run before the title observer.
                    viewModel.weatherLive.value = it
                }
                viewModel.cityLive.postValue(cityModel)
                Log.i(
                    tag,
                    "onPageSelected: currentPosition = $currentPosition   cityName = ${cityModel.displayName}"
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.i(tag, "onCreate: -----")
        super.onCreate(savedInstanceState)
    }

    /**
     * bodyBinding must be assigned here before anything else in the activity reads it.
     */
    override fun initViewBinding(): View {
        Log.i(tag, "initViewBinding: -----")
        bodyBinding = MainActivityBinding.inflate(layoutInflater)
        return bodyBinding.root
    }

    override fun initViewModel(): MainActivityViewModel {
        Log.i(tag, "initViewModel: -----")
        // The provider scopes the view model to this activity, so it survives configuration
        // changes; the value returned is the one stored by setViewModel.
        val vm = ViewModelProvider(this)[MainActivityViewModel::class.java]
        setViewModel(vm)
        return viewModel
    }

    override fun initFlow() {
        super.initFlow()
        Log.i(tag, "initFlow: -----")
        // Makes the status bar transparent and lets content draw under it, with light status icons
        // over the weather background.
        ImmersionBar.with(this).transparentStatusBar().fitsSystemWindows(false).statusBarDarkFont(false).init()
        // cityLive may still be null at this point, in which case refreshLocation queries nothing
        // unless the network is down.
        refreshLocation()
    }

    override fun initParam(savedInstanceState: Bundle?) {
        super.initParam(savedInstanceState)
        // The casts require both the location city and the selected-cities list to be non-null;
        // unlike the observers, this seeding adds the location city without checking
        // isValidLocationCity.
        cityList.add(AppApplication.appViewModel.locationCity.value as CityModel)
        cityList.addAll(AppApplication.appViewModel.selectedCities.value as ArrayList<CityModel>)
        Log.i(tag, "initParam: -----   cityList.size = ${cityList.size}")
    }

    override fun initView() {
        super.initView()
        Log.i(tag, "initView: -----")
        adapter = WeatherPagerAdapter(this)
        bodyBinding.viewPager.adapter = adapter
        bodyBinding.viewPager.registerOnPageChangeCallback(pageListener)
        bodyBinding.tabIndicator.setViewPager(bodyBinding.viewPager)
        // The tab indicator listens to the adapter, so each notifyDataSetChanged from the city
        // observers also redraws the indicator.
        adapter.registerAdapterDataObserver(bodyBinding.tabIndicator.adapterDataObserver)
        // A click that isFastClick flags is dropped and reports false, so menu handling never runs
        // for it.
        bodyBinding.toolBar.setOnMenuItemClickListener { item: MenuItem ->
            if (!isFastClick()) {
                return@setOnMenuItemClickListener onToolbarItemClick(item)
            }
            Log.i(tag, "toolbar click fast...")
            false
        }
        bodyBinding.animView.setScaleType(ScaleType.FIT_XY)
        bodyBinding.animView.setAnimListener(mainAnimListener)
        // Int.MAX_VALUE loops makes the clip repeat until stopPlay or a clip swap ends it.
        bodyBinding.animView.setLoop(Int.MAX_VALUE)

        // Must run before any background update, because updateWeatherBackground starts mHideAnim.
        initAnimations()
        // Adjust title position
        updateTitlePadding()
    }

    override fun onBeforeCreate() {
        super.onBeforeCreate()
        Log.i(tag, "onBeforeCreate: -----")
        // May start the guide page and finish this activity before its views are set up.
        checkPrivacyPolicy()
    }

    /**
     * Tablets in right-to-left layouts use the wider start padding; every other case uses the
     * default. It runs again on each configuration change.
     */
    private fun updateTitlePadding() {
        if (ConfigUtils.isTablet() && LayoutDirectionUtils.isRtl()) {
            ViewLayoutHelper.setStartPadding(
                bodyBinding.titleContentLl,
                resources.getDimensionPixelOffset(R.dimen.main_activity_padding_start_open)
            )
        } else {
            ViewLayoutHelper.setStartPadding(
                bodyBinding.titleContentLl,
                resources.getDimensionPixelOffset(R.dimen.main_activity_padding_start)
            )
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun registerLifecyclePresenter() {
        super.registerLifecyclePresenter()
        viewModel.cityLive.observe(this) { cityModel: CityModel ->
            Log.d(
                tag,
                "registerLifecyclePresenter: currentCity(observe): cityName = ${cityModel.displayName}"
            )
            // A city whose id equals the invalid_key string is a placeholder: the title shows "_
            // _", the location icon is hidden and the empty background is used.
            if (resources.getString(R.string.invalid_key) == cityModel.cityId) {
                bodyBinding.cityNameTv.text = "_ _"
                bodyBinding.locationIconIv.visibility = View.GONE
                window?.setBackgroundDrawableResource(R.drawable.ic_none_bg)
            } else {
                bodyBinding.cityNameTv.text = cityModel.displayName
                if (cityModel.isLocationCity) {
                    bodyBinding.locationIconIv.visibility = View.VISIBLE
                } else {
                    bodyBinding.locationIconIv.visibility = View.GONE
                }
            }
        }
        viewModel.weatherLive.observe(this) { weather: WeatherModel ->
            updateWeatherBackground(weather, "onChange")
        }
        // Validity is read from the LiveData's current value rather than the callback argument.
        // For example, an invalid location plus two selected cities yields a two-item list.
        AppApplication.appViewModel.locationCity.observe(this) { cityModel: CityModel ->
            cityList.clear()
            val liveLoc = AppApplication.appViewModel.locationCity.value
            if (liveLoc != null && liveLoc.isValidLocationCity) {
                cityList.add(cityModel)
            }
            cityList.addAll(AppApplication.appViewModel.selectedCities.value as ArrayList<CityModel>)
            // An empty list re-runs the privacy check, which then opens the guide page and
            // finishes, so the adapter is not notified.
            if (cityList.isEmpty()) {
                checkPrivacyPolicy()
                return@observe
            }
            adapter.notifyDataSetChanged()
            Log.i(
                tag,
                "registerLifecyclePresenter: locCityLiveData(observe): location = ${cityModel.displayName}   cityId = ${cityModel.cityId}"
            )
        }
        // Rebuilds the list in the same order as the location observer, taking the selected cities
        // from the callback argument.
        AppApplication.appViewModel.selectedCities.observe(this) { selectedCities: ArrayList<CityModel> ->
            Log.i(
                tag,
                "registerLifecyclePresenter: selectCityLiveData(observe): select count = ${selectedCities.size}"
            )
            cityList.clear()
            val location = AppApplication.appViewModel.locationCity.value
            if (location != null && location.isValidLocationCity) {
                cityList.add(AppApplication.appViewModel.locationCity.value as CityModel)
            }
            cityList.addAll(selectedCities)
            if (cityList.isEmpty()) {
                checkPrivacyPolicy()
            } else {
                adapter.notifyDataSetChanged()
            }
        }
        // Every change in network state re-runs refreshLocation, so losing the network brings up
        // the network dialog.
        AppApplication.appViewModel.networkEnabled.observe(this) { networkEnable: Boolean ->
            Log.i(
                tag,
                "registerLifecyclePresenter: isNetworkEnable(observe): isNetworkEnable = $networkEnable"
            )
            refreshLocation()
        }
    }

    override fun onStop() {
        super.onStop()
        Log.d(tag, "onStop: -----")
        // loadingLive is set true here and back to false in onResume.
        viewModel.loadingLive.value = true
        // Stopping the clip and resetting videoPath to "null" makes the next background update
        // start playback again, even for the same clip.
        if (bodyBinding.animView.isRunning()) {
            bodyBinding.animView.stopPlay()
            videoPath = "null"
        }
        bodyBinding.animMaskIv.setImageResource(0)
        window.setBackgroundDrawable(null)
        // The activity leaves no mask or window background behind while stopped.
        WidgetUtil.sendRefreshNoCityBroadcast(this)
    }

    /**
     * A weather query is made only with the network up, a current city set, and that city not the
     * invalid_key placeholder. With no network, the dialog is shown instead.
     */
    private fun refreshLocation() {
        if (OsUtils.isNetworkAvailable()) {
            if (viewModel.cityLive.value != null) {
                val currenSelectCity = viewModel.cityLive.value as CityModel
                if (!resources.getString(R.string.invalid_key)
                        .equals(currenSelectCity.cityId)
                ) {
                    AppApplication.appViewModel.queryWeather(currenSelectCity)
                }
            }
        } else {
            showNetworkDialog()
        }
    }

    /**
     * Passes only when the policy is agreed and there is a valid location city or at least one
     * selected city.
     */
    private fun checkPrivacyPolicy() {
        val privacyPolicy = GdprManager.INSTANCE.isPrivacyPolicyAgreed()
        val hasLocCity = AppApplication.appViewModel.locationCity.value?.isValidLocationCity
            ?: false
        val hasFirstAddCity = AppApplication.appViewModel.selectedCities.value?.firstOrNull() != null
        Log.i("GuidePageFragment", "privacyPolicy = $privacyPolicy, hasLocCity = $hasLocCity, hasFirstAddCity=$hasFirstAddCity")
        if (privacyPolicy && (hasLocCity || hasFirstAddCity)) {
            // User has agreed to the privacy policy and completed initialization
            EventTracker.track("1")
            if (GdprManager.INSTANCE.isTpmsServiceEnabled()) {
                GdprManager.INSTANCE.fetchTpmsConfig()
            }
        } else {
            // error is posted true when the policy is not agreed and false when it is agreed but
            // no city exists; the guide page is then started and this activity finishes.
            AppApplication.appViewModel.error.postValue(!privacyPolicy)
            startActivity(Intent(this, GuidePageActivity::class.java))
            EventTracker.track("0")
            finish()
        }
    }

    private fun initAnimations() {
        mShowAnim = AlphaAnimation(0f, 1f)
        mShowAnim.duration = 600
        mShowAnim.fillAfter = true
        mHideAnim = AlphaAnimation(1f, 0f)
        mHideAnim.duration = 200
        mHideAnim.fillAfter = true
        val animationListener: Animation.AnimationListener = object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                Log.d(tag, "onAnimationStart: -----")
            }

            // When the hide fade ends, animView.stopPlay() is called and the container fades back in over
            // 600 ms. fillAfter on both animations keeps the container at the end alpha between
            // the two fades.
            override fun onAnimationEnd(animation: Animation) {
                Log.d(tag, "onAnimationEnd: -----")
                bodyBinding.animView.stopPlay()
                bodyBinding.animViewContent.startAnimation(mShowAnim)
            }

            override fun onAnimationRepeat(animation: Animation) {
                Log.d(tag, "onAnimationRepeat: -----")
            }
        }
        mHideAnim.setAnimationListener(animationListener)
        // The fade container fills its parent so the alpha animations cover the whole clip area.
        ViewLayoutHelper.setWidth(bodyBinding.animViewContent, LayoutParams.MATCH_PARENT)
        ViewLayoutHelper.setHeight(bodyBinding.animViewContent, LayoutParams.MATCH_PARENT)
    }

    private val mainAnimListener: IAnimListener = object : IAnimListener {
        override fun onVideoStart() {
            Log.d(tag, "onVideoStart: ")
        }

        override fun onVideoComplete() {}
        // The current videoPath goes back to animView only while the animation switch is on and the
        // view model is not loading. Otherwise the view stays empty until the next background update.
        override fun onVideoDestroy() {
            Log.d(tag, "onVideoDestroy: videoPath = $videoPath")
            if (viewModel.isAnimationOn && !viewModel.isLoading) {
                bodyBinding.animView.startPlay(ctx().assets, videoPath)
            }
        }

        override fun onVideoRender(errorType: Int, frame: AnimConfig?) {}
        override fun onFailed(errType: Int, errMsg: String?) {
            Log.i(
                tag,
                "onFailed: errorType = $errType  errorMsg = $errMsg"
            )
        }
    }

    /**
     * A key_cur_position extra that differs from currentPosition jumps the pager without smooth
     * scrolling, which triggers onPageSelected. For example, current 0 and extra 3 selects page 3.
     * The same position only refreshes the background.
     */
    override fun onResume() {
        super.onResume()
        Log.d(tag, "onResume: -----")
        viewModel.loadingLive.value = false
        if (intent != null) {
            val position = intent.getIntExtra("key_cur_position", currentPosition)
            if (currentPosition != position) {
                currentPosition = position
                fromIntent = true
                bodyBinding.viewPager.setCurrentItem(currentPosition, false)
            } else {
                viewModel.weatherLive.value?.let {
                    updateWeatherBackground(it, "onResume")
                }
            }
            // Removing the extra stops a later resume with the same intent from jumping again.
            intent.removeExtra("key_cur_position")
        }
        Log.d(tag, "onResume end: -----")
    }

    /**
     * Redraws the background after a rotation, when a city and weather are present, so the clip
     * size is recomputed from getCurrentWidth.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (viewModel.cityLive.value != null) {
                viewModel.weatherLive.value?.let {
                    updateWeatherBackground(it, "onConfigurationChanged")
                }
            }
        } else {
            if (viewModel.cityLive.value != null) {
                viewModel.weatherLive.value?.let {
                    updateWeatherBackground(it, "onConfigurationChanged")
                }
            }
        }

        updateTitlePadding()

        if (networkDialog != null) {
            // Forwarded so an open dialog can adapt to the new configuration.
            networkDialog!!.onConfigurationChanged(newConfig)
        }
    }

    /**
     * Settings opens normally and the city manager opens with FLAG_ACTIVITY_NEW_TASK. Other item
     * ids start nothing, and false is always returned.
     */
    private fun onToolbarItemClick(item: MenuItem): Boolean {
        var intent: Intent? = null
        val id = item.itemId
        if (id == R.id.menu_setting) {
            intent = Intent(this@MainActivity, SettingsActivity::class.java)
        } else if (id == R.id.menu_city) {
            intent = Intent(this, CityManagerActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        intent?.let {
            startActivity(it)
        }
        return false
    }

    private fun showNetworkDialog() {
        // No dialog is shown while the activity is finishing.
        if (this.isFinishing) {
            return
        }

        if (networkDialog == null) {
            networkDialog = OsUtils.buildDialog(
                this@MainActivity,
                R.string.network_service_title,
                R.string.network_service_message,
                R.string.os_preference_dialog_positive_string,
                R.string.os_preference_dialog_negative_string,
                { dialog: DialogInterface, _: Int ->
                    startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
                    dialog.dismiss()
                },
                { dialog: DialogInterface, _: Int -> dialog.dismiss()
                })
        }

        // Reusing the single instance and checking isShowing keeps repeated network changes from
        // stacking dialogs.
        if (networkDialog != null && !networkDialog!!.isShowing()) {
            networkDialog!!.show()
        }
    }

    /**
     * The cast requires weatherLive to hold a value when the runnable runs.
     */
    private fun refreshWeatherBackground(activity: MainActivity) {
        val model = activity.viewModel.weatherLive.value as WeatherModel
        activity.updateBackgroundAndMask(model)
    }

    /**
     * The bgId chooses both the small window background and the cover image for animMaskIv.
     */
    private fun updateBackgroundAndMask(model: WeatherModel) {
        val id = model.weatherBgId
        Log.d(tag, "updateBackgroundAndMask,  bgId=$id")
        val iconMapper = WeatherIconMapper.utils
        val bgRes = iconMapper.getSmallBg(id)
        val maskRes = iconMapper.getCoverIcon(id)
        bodyBinding.animMaskIv.setImageResource(maskRes)
        window?.setBackgroundDrawableResource(bgRes)
    }

    /**
     * The literal string "null" means no clip here and in the path checks below. Resetting to it
     * after animView.stopPlay() makes the next update treat any clip path as new.
     */
    var videoPath = "null"
        private set
    /**
     * Chooses between the animated path, with clip plus mask, and the static path, with window
     * background plus cropped image, and keeps videoPath in step with what animView is playing.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun updateWeatherBackground(model: WeatherModel, from: String) {
        val bgId: Int = model.weatherBgId
        Log.d(
            tag,
            "updateWeatherBackground,  bgId=$bgId,"+" from=$from"+", this=$this"+"}"
        )
        // The animated background is used only with the animation switch on and outside Go builds.
        // Every other case stops any clip and shows a static image.
        if (viewModel.isAnimationOn && !OsUtils.isOsGo()) {
            bodyBinding.animMaskIv.visibility = View.VISIBLE
            bodyBinding.staticBgIv.visibility = View.GONE
            // The clip and its config are looked up by bgId; AnimResources marks a missing file
            // with the literal string "null".
            val mp4Path: String = AnimResources.INSTANCE.buildAnimPath(bgId, "video.mp4")
            val vapcPath: String = AnimResources.INSTANCE.buildAnimPath(bgId, "vapc.json")
            Log.d(
                tag,
                "updateWeatherBackground: mp4Path = $mp4Path  vapcPath = $vapcPath"
            )
            if (!mp4Path.equals("null") && !vapcPath.equals("null")) {
                bodyBinding.animView.visibility = View.VISIBLE
                val width = AnimResources.INSTANCE.getCurrentWidth()
                // Width comes from the current screen width and height from the clip's config, so
                // the view matches the clip's layout before CENTER_CROP applies.
                val height = AnimResources.INSTANCE.readVapHeight(vapcPath)
                Log.d(tag, "updateWeatherBackground: width = $width   height = $height")
                bodyBinding.animView.layoutParams.width = width
                bodyBinding.animView.layoutParams.height = height
                bodyBinding.animView.setScaleType(ScaleType.CENTER_CROP)
                // videoPath is the clip last handed to animView. A new path sets it before the
                // fade, so the listener's destroy callback and the later startPlay call both use the new
                // clip. The same path returns early while animView.isRunning() is true and otherwise hands
                // the clip over again.
                if (!videoPath.equals(mp4Path)) {
                    videoPath = mp4Path
                    if (bodyBinding.animView.isRunning()) {
                        bodyBinding.animViewContent.startAnimation(mHideAnim)
                        handler.removeCallbacks(refreshRunnable)
                        // 180 ms falls just inside the 200 ms hide fade, so the new static
                        // background and mask are applied while the old clip is nearly invisible.
                        // onAnimationEnd then stops the clip and fades the container back in.
                        handler.postDelayed(refreshRunnable, 180)
                        return
                    }
                } else {
                    if (bodyBinding.animView.isRunning()) {
                        return
                    }
                }
                // The static background and mask are applied first, so something shows behind the
                // clip before its first frame.
                refreshRunnable.run()
                bodyBinding.animView.startPlay(ctx().assets, videoPath)
            } else {
                // Without a clip, only the static window background and mask remain; animMaskIv
                // stays visible.
                bodyBinding.animView.visibility = View.GONE
                if (bodyBinding.animView.isRunning()) {
                    bodyBinding.animView.stopPlay()
                    videoPath = "null"
                }
                refreshRunnable.run()
                Log.i(tag, "updateWeatherBackground: mp4Path or vapcPath is null")
            }
        } else {
            if (bodyBinding.animView.isRunning()) {
                bodyBinding.animView.stopPlay()
                videoPath = "null"
            }
            val iconMapper = WeatherIconMapper.utils
            val bgRes = iconMapper.getSmallBg(bgId)
            window?.setBackgroundDrawableResource(bgRes)
            bodyBinding.animMaskIv.setImageResource(0)
            bodyBinding.animMaskIv.visibility = View.GONE
            bodyBinding.staticBgIv.visibility = View.VISIBLE
            // A bgId of 0 has no main image, so the static image view is hidden rather than
            // loaded.
            if (bgId != 0) {
                // Decoding and cropping run on the IO dispatcher and only setImageBitmap runs on
                // the main thread. The crop width is the screen width in dp converted to pixels
                // when the policy is agreed, and the raw screen width otherwise.
                GlobalScope.launch(Dispatchers.IO) {
                    val resId = iconMapper.getMainBg(bgId)
                    val drawable = resources.getDrawable(resId, null)
                    val bitmap = ImageUtils.INSTANCE.drawableToBitmap(drawable)
                    val cropedBitmap = ImageUtils.INSTANCE.cropCenter(bitmap, if(OsUtils.isPolicyAgreed(this@MainActivity)) ImageUtils.INSTANCE.dpToPx(this@MainActivity, OsUtils.getScreenWidthDp().toFloat()) else OsUtils.getScreenWidth())
                    withContext(Dispatchers.Main) {
                        bodyBinding.staticBgIv.setImageBitmap(cropedBitmap)
                    }
                }
            }else {
                bodyBinding.staticBgIv.visibility = View.GONE
            }
        }
    }

    /**
     * A plain Handler on the given looper, used only to post and cancel refreshRunnable.
     */
    private class MainHandler internal constructor(looper: Looper) : Handler(looper)

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        /**
         * Storing the new intent lets onResume read its key_cur_position extra.
         */
        setIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the pending runnable keeps a delayed background swap from running after
        // destruction.
        handler.removeCallbacks(refreshRunnable)
        if (networkDialog != null) {
            networkDialog!!.dismiss()
        }
        networkDialog = null
        Log.i(tag, "onDestroy: -----")
    }
}
