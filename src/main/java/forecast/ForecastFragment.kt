/*
 * Shows one city's forecast as a vertical list of five fixed sections inside a pull-to-refresh
 * layout. initParam reads the city from the arguments and looks up that city's shared weather
 * LiveData. registerLifecyclePresenter then wires observers: a city change sets cityModel and
 * calls requestWeather, and incoming weather fills every section and rebinds the adapter.
 * requestWeather either queries weather directly or starts location first. Every request or
 * weather update reschedules one delayed RefreshHandler message that ends the refresh animation.
 * weatherLiveData stays null until initParam has run, and registerLifecyclePresenter only observes
 * it when it is set.
 */
package forecast

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.core.view.get
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velsatec.weathers.app.AppApplication
import com.velsatec.weathers.models.CityModel
import com.velsatec.weathers.models.WeatherListMode
import com.velsatec.weathers.models.WeatherModel
import com.velsatec.weathers.ui.main.MainActivity
import com.velsatec.weathers.ui.weather.LocationPresenter
import com.velsatec.weathers.ui.weather.WeatherViewModel
import com.transsion.weathers.R
import app.binding.WeatherFragmentBinding
import base.BaseActivity
import base.BaseFragment
import app.weather.forecast.WeatherListAdapter
import java.lang.ref.WeakReference
import kotlin.math.abs
import layout.LayoutDirectionUtils
import analytics.EventTracker
import app.util.MmkvStore
import app.util.OsUtils
import app.util.SingleToast
import app.util.ViewLayoutHelper

class ForecastFragment : BaseFragment<WeatherFragmentBinding, WeatherViewModel>() {
    /**
     * The city this page shows. setCityModel replaces it whenever the view model's city or the
     * located city changes, and requestWeather reads it.
     */
    private var cityModel: CityModel? = null
    lateinit var locationPresenter: LocationPresenter
    val logTag: String = ForecastFragment::class.java.simpleName
    /**
     * Taken from the application-wide per-city map in initParam, so several observers share one
     * LiveData; it stays null if no cityModel arrived or the map has no entry for it.
     */
    private var weatherLiveData: MutableLiveData<WeatherModel>? = null
    /**
     * Fixed display order of the sections. Each entry is given the same WeatherModel when weather
     * arrives, and the adapter renders them in this order.
     */
    private val weatherModes = arrayListOf(
        WeatherListMode(WeatherListMode.WEATHER_TOP),
        WeatherListMode(WeatherListMode.WEATHER_HOUR24),
        WeatherListMode(WeatherListMode.WEATHER_DAY7),
        WeatherListMode(WeatherListMode.WEATHER_INDEX),
        WeatherListMode(WeatherListMode.WEATHER_MORE)
    )
    /**
     * Built with the fragment, before any view exists, so the same adapter instance is attached to
     * the RecyclerView in initView and again after configuration changes.
     */
    val adapter = WeatherListAdapter(this).apply {
        setData(weatherModes)
    }
    /**
     * The only message code this fragment posts; RefreshHandler ignores every other code.
     */
    val refreshWhat = 1001
    /**
     * Created with the fragment but holds no fragment until bind is called in initParam.
     */
    private val handler = RefreshHandler()

    /**
     * Reports the city once the fourth list item scrolls into the visible screen area.
     */
    private fun setupRefreshList() {
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Running the check only when the list comes to rest avoids a report on every
                // intermediate scroll state.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                // recyclerView[3] is the fourth attached child view, not adapter position 3, so at
                // least four children must be attached before it is read.
                if (recyclerView.childCount < 4) return
                // Without a cityId there is nothing to report, so the measurement is skipped.
                val cityId = viewModel.cityLiveData.value?.cityId ?: return
                try {
                    val seeRect = Rect()
                    recyclerView[3].getGlobalVisibleRect(seeRect)
                    // The child's top is in window coordinates, so any value above the screen
                    // height means part of it is on screen; for example, with a 2400 px screen a
                    // top of 1800 reports the city and 2500 does not.
                    if (seeRect.top < LayoutDirectionUtils.getScreenHeight()) {
                        EventTracker.onCityVisible(cityId)
                    }
                } catch (e: Exception) {
                    // A failure while measuring only prints the trace, and the scroll goes on
                    // unreported.
                    e.printStackTrace()
                }

            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i(
            logTag,

            "onDestroy: -----, cityName = ${cityModel?.displayName}"

        )
    }

    override fun initViewModel(): WeatherViewModel {
        Log.i(
            logTag, "initViewModel: "
                    + "----- cityName = ${cityModel?.displayName}"
        )
        viewModel = ViewModelProvider(this).get(WeatherViewModel::class.java)
        return viewModel
    }

    override fun onPause() {
        super.onPause()
        // A page left mid-refresh is closed here and its loading view hidden, so it does not come
        // back still showing the spinner.
        binding.dampingLayout.finishRefresh()
        binding.dampingLayout.headerHelper.getLoadingView().visibility = View.GONE
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initFlow() {
        super.initFlow()
        Log.i(
            logTag, "initFlow: "
                    + "----- cityName = ${cityModel?.displayName}"
        )
        (activity as BaseActivity<*, *>).viewModel.foldDisplayState.observe(this) {
            // Folding state belongs to the host activity's view model; each change rebinds every
            // row.
            Log.d(logTag, "flodDisplayState observe ${it.state}")
            adapter.notifyDataSetChanged()
        }
    }

    override fun initParam(bundle: Bundle?) {
        super.initParam(bundle)
        // Binding happens before any request can schedule a finish message, so delayed messages
        // find this fragment.
        handler.bind(this)
        arguments?.let {
            cityModel = it.getParcelable("cityModel")
        }
        cityModel?.let {
            // The map is keyed by the CityModel object itself, not by its id.
            weatherLiveData = AppApplication.appViewModel.weatherByCity[it]
        }
        Log.i(
            logTag, "initParam: "
                    + "----- cityModel = $cityModel   weatherLiveData = $weatherLiveData"
        )

    }

    /**
     * showToast true marks a manual pull: only then are network and update frequency checked, and
     * a failed check shows a toast and ends the refresh at once. Observer-driven calls pass false
     * and skip both checks.
     */
    private fun requestWeather(showToast: Boolean) {
        if (showToast) {
            // request manually
            if (!OsUtils.isNetworkAvailable()) {
                SingleToast.Companion.show(AppApplication.getContext(), R.string.chinanet_failed)
                binding.dampingLayout.finishRefresh()
                return
            }
            if (isUpdateTooFrequent()) {
                SingleToast.Companion.show(AppApplication.getContext(), R.string.toast_not_update_frequently)
                binding.dampingLayout.finishRefresh()
                return
            }
        }
        // request weather
        val city = cityModel ?: return
        Log.d(
            logTag, "requestWeatherInfo: itemType = ${city.itemType}"
                    + "   cityName = ${city.displayName}"
        )
        // The header view may lack this id; the safe calls below then skip the status text but
        // still issue the request.
        val msgView =
            binding.dampingLayout.findViewById<TextView>(R.id.damping_text_loading)
        // A TYPE_ADDED city is always requested directly. Any other city needs a real cityId
        // and a fix from the last ten minutes, or it is located again first.
        if (city.itemType == CityModel.TYPE_ADDED || (!TextUtils.isEmpty(city.cityId)
                    && city.cityId != resources.getString(R.string.invalid_key) && !isLocateExpired())
        ) {
            AppApplication.appViewModel.queryWeather(city)
            msgView?.text = resources.getString(R.string.loading)
        } else {
            locationPresenter.startLocation(this, false)
            msgView?.text = resources.getString(R.string.guide_direct_locating)
        }
        // The finish timer is set on both branches, so the refresh ends two seconds later even if
        // no weather or location result arrives.
        scheduleRefreshFinish()
    }

    /**
     * Finishes the refresh state 2000ms after the latest request or update.
     */
    private fun scheduleRefreshFinish() {
        // Removing the pending message first keeps at most one in the queue: a request at 0 ms and
        // a weather update at 1500 ms end the refresh at 3500 ms, not at 2000 ms.
        handler.removeMessages(refreshWhat)
        handler.sendEmptyMessageDelayed(refreshWhat, 2_000L)
    }

    fun setCityModel(city: CityModel?) {
        cityModel = city
    }

    /**
     * Compares now against the stored last_locate_time. abs makes a clock set backwards count as
     * well; a difference of 599,999 ms is still fresh, while 600,000 ms is expired.
     */
    private fun isLocateExpired(): Boolean {
        val lastLocateTime = MmkvStore.getInstance().getLong("last_locate_time")
        val curTime = System.currentTimeMillis()
        val diff = curTime - lastLocateTime
        Log.i(logTag, "lastLocateTime=$lastLocateTime, diff=$diff")
        return abs(diff) >= 10 * 60 * 1000L
    }

    override fun initView() {
        super.initView()
        Log.i(
            logTag, "initView: "
                    + "----- cityName = ${cityModel?.displayName}"
        )
        binding.recyclerView.apply {
            layoutManager =
                LinearLayoutManager(this@ForecastFragment.context, LinearLayoutManager.VERTICAL, false)
            adapter = this@ForecastFragment.adapter
        }
        setupRefreshList()

        // Each pull distance is forwarded to the layout. Once the header is fully released (0f),
        // page swiping in the host ViewPager is re-enabled, and it is only written when it is
        // currently off.
        binding.dampingLayout.enableRefreshCallback(true)?.setOnPullListener { pullDistance ->
            binding.dampingLayout.setPullDistance(pullDistance)
            if (pullDistance == 0f) {
                val mainActivity = activity as? MainActivity ?: return@setOnPullListener
                // reset viewPager scrollable
                if (!mainActivity.bodyBinding.viewPager.isUserInputEnabled) {
                    mainActivity.bodyBinding.viewPager.isUserInputEnabled = true
                }
            }
        }
        binding.dampingLayout.setTextColor(Color.WHITE)
        binding.dampingLayout.headerHelper.getDotsView().setDotColor(R.color.white)
        // Only a manual pull passes true, so toasts and throttling apply to user refreshes alone.
        binding.dampingLayout.setOnRefreshListener {
            requestWeather(true)
        }

    }

    override fun initViewBinding(): View {
        Log.i(
            logTag, "initViewBinding: "
                    + "----- cityName = ${cityModel?.displayName}"
        )
        val mBinding = WeatherFragmentBinding.inflate(layoutInflater)
        bindView(mBinding)
        // Returning binding.root relies on bindView having stored the inflated binding.
        return binding.root
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun registerLifecyclePresenter() {
        super.registerLifecyclePresenter()
        // locationPresenter is created in onCreate, so it must exist before this registration
        // runs.
        lifecycle.addObserver(locationPresenter)
        cityModel?.let {
            // Location-type pages follow the app's located city; any other page seeds cityLiveData
            // directly with its fixed city.
            if (it.itemType == CityModel.TYPE_LOCATION) {
                // update locate city
                AppApplication.appViewModel.locationCity.observe(this) { city ->
                    Log.i(
                        logTag, "registerLifecyclePresenter: "
                                + "locCityLiveData(observe): cityName = ${city.displayName}"
                                + "   cityId = ${city.cityId}"
                    )
                    // update item in main pager
                    val value = viewModel.cityLiveData.value
                    // The page's city is replaced only when none is set or the located city keeps
                    // the same cityId. For example, with current id A and located id B,
                    // cityLiveData keeps A, but cityModel still becomes B just below.
                    if (value != null) {
                        if (value.cityId == city.cityId) {
                            viewModel.cityLiveData.value = city
                        }
                    } else {
                        viewModel.cityLiveData.value = city
                    }
                    setCityModel(city)
                    scheduleRefreshFinish()
                }
                // request again when the location service state changes
                AppApplication.appViewModel.loadingCity.observe(this) { enable ->
                    Log.i(
                        logTag,

                        "registerLifecyclePresenter: isLocServiceEnable(observe): enable = $enable"

                    )
                    // Every emission re-requests without toasts, and the frequency check is
                    // skipped.
                    requestWeather(false)
                }
                AppApplication.appViewModel.latLng.observe(this) {
                    // An invalid location produces no weather update, so only the refresh state is
                    // ended here.
                    if (OsUtils.hasInvalidLocation()) {
                        scheduleRefreshFinish()
                    }
                }
            } else {
                // Setting the value before the observer below is registered still reaches it,
                // because LiveData hands its latest value to a newly active observer.
                viewModel.cityLiveData.value = it
            }
        }
        // observe city change
        viewModel.cityLiveData.observe(this) {
            Log.i(
                logTag, "registerLifecyclePresenter: "
                        + "cityData(observe): isResume = $isResumed"
                        + "   cityName = ${it.displayName}"
                        + "   cityId = ${it.cityId}"
            )
            setCityModel(it)
            // Only the resumed page pushes its city to the activity, so background pages in the
            // pager do not overwrite the shown city.
            if (isResumed) {
                (activity as MainActivity).viewModel.cityLive.value = it
            }
            requestWeather(false)
        }
        // update weather data after request weather
        weatherLiveData?.observe(this) {
            // All five sections share one WeatherModel; updateData receives the same list, and a
            // full rebind follows.
            weatherModes.forEach { model ->
                model.setWeatherModel(it)
            }
            adapter.updateData(weatherModes)
            adapter.notifyDataSetChanged()
            Log.d(
                logTag, "registerLifecyclePresenter: "
                        + "weatherLiveData(observe): isResumed = $isResumed"
            )
            if (isResumed) {
                (activity as MainActivity).viewModel.weatherLive.value = it
            }
            scheduleRefreshFinish()
        }

        // A unit change only rebinds rows so values are redrawn; no new weather is requested.
        AppApplication.appViewModel.temperatureUnit.observe(this) {
            Log.d(
                logTag, "registerLifecyclePresenter: temperUnitsConfig(observe): unit = $it"
            )
            adapter.notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onConfigurationChanged(mConfiguration: Configuration) {
        super.onConfigurationChanged(mConfiguration)
        // Re-setting the adapter forces the RecyclerView to rebuild its view holders for the new
        // orientation; other configuration changes keep the existing views.
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE
            || mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT
        ) {
            binding.recyclerView.adapter = adapter
            adapter.notifyDataSetChanged()
        }
        // The presenter is told about every configuration change, not just orientation changes.
        locationPresenter.onConfigurationChanged(mConfiguration)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i(
            logTag, "onCreate: "
                    + "----- cityName = ${cityModel?.displayName}"
        )
        // The presenter is lateinit, so touching it before onCreate throws
        // UninitializedPropertyAccessException.
        locationPresenter = LocationPresenter(this, null).apply {
            initPermissionHelper()
        }
    }

    override fun onResume() {
        super.onResume()
        // fromIntent is a one-shot flag on the activity: the resume that sees it skips pushing
        // weather and clears it, so later resumes push weather again.
        val fromIntent = (activity as MainActivity).fromIntent
        Log.i(
            logTag, "onResume: "
                    + "----- cityName = ${cityModel?.displayName}"
                    + ", posChange=$fromIntent"
        )
        // The city is pushed on every resume, whatever the flag says.
        cityModel?.let {
            (activity as MainActivity).viewModel.cityLive.value = it
        }
        if (!fromIntent) {
            Log.i(
                logTag, "onResume: ----- update weatherLiveData = ${cityModel?.displayName}"

            )
            // Nothing is pushed until weather has arrived for this city.
            weatherLiveData?.value?.let {
                (activity as MainActivity).viewModel.weatherLive.value = it
            }
        } else {
            (activity as MainActivity).fromIntent = false
        }
    }

    /**
     * The no-argument Handler uses the creating thread's Looper. Holding the fragment weakly lets
     * a pending finish message outlive the fragment without keeping it in memory.
     */
    class RefreshHandler : Handler() {
        private var fragmentRef: WeakReference<ForecastFragment>? = null

        fun bind(fragment: ForecastFragment) {
            fragmentRef = WeakReference(fragment)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // If bind was never called or the fragment has been collected, the message is dropped.
            fragmentRef?.get()?.let {
                if (msg.what == it.refreshWhat) {
                    // The liveness check comes before any access to binding or resources, since
                    // the message can fire two seconds after the view is gone.
                    if (ViewLayoutHelper.isFragmentAlive(it)) {
                        val msgView =
                            it.binding.dampingLayout.findViewById<TextView>(R.id.damping_text_loading)
                        msgView?.text = it.resources.getString(R.string.os_dampingl_refresh_finish)
                        it.binding.dampingLayout.finishRefresh()
                    } else {
                        Log.e(it.logTag, "handleMessage: fragment unavailable")
                    }
                }
            }
        }
    }
}
