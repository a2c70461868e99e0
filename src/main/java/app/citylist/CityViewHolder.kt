/*
 * Binds one CityModel row of the city manager list and handles its touch input. bindData reads the
 * activity's view model for managing and select mode, sets up the right-side swipe delete menu,
 * margins, selection checkbox and header, then observes the city's weather LiveData from the
 * application map so that bindWeatherInfo fills the temperatures and the rounded background. Row 0
 * is handled apart from the other rows: it cannot be swiped or selected, and it is dimmed in
 * select mode. Click and long-click handlers switch the view model into select mode, toggle
 * selection, start location or open MainActivity.
 */
package app.citylist

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Outline
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.binding.ItemCityBinding
import app.util.ImageUtils
import app.util.ViewLayoutHelper
import app.util.WeatherIconMapper
import base.Payload
import base.ViewHolderBase
import com.velsatec.weathers.app.AppApplication
import com.velsatec.weathers.models.CityModel
import com.velsatec.weathers.models.WeatherModel
import com.velsatec.weathers.ui.citys.manage.CityManagerActivity
import com.velsatec.weathers.ui.main.MainActivity
import com.transsion.weathers.R
import com.transsion.widgetslib.view.swipmenu.OSSwipeMenuLayout
import config.ConfigUtils
import layout.LayoutDirectionUtils
import swipemenu.SwipeMenu
import swipemenu.SwipeMenuCreator
import swipemenu.SwipeMenuItem

class CityViewHolder(
    val activity: CityManagerActivity, val viewBinding: ItemCityBinding
) : ViewHolderBase<CityModel, ItemCityBinding, Payload>(viewBinding), SwipeMenuCreator {
    private val TAG = CityViewHolder::class.java.simpleName

    /**
     * Clips the swipe layout to a rounded rectangle the size of the view; the radius is read from
     * resources on every outline request, and bindData enables clipToOutline so it takes effect.
     */
    private var outlineProvider: ViewOutlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            val radius = activity.resources.getDimensionPixelOffset(R.dimen.city_list_item_bg_radius)
            outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
        }
    }
    /**
     * Covers the texts and the location icon only; the background's alpha is set separately in
     * bindData.
     */
    private fun setContentAlpha(alpha: Float) {
        viewBinding.tvCityName.alpha = alpha
        viewBinding.tvWeather.alpha = alpha
        viewBinding.tvTemperature.alpha = alpha
        viewBinding.tvTemperatureRange.alpha = alpha
        viewBinding.ivLocation.alpha = alpha
    }
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun setBackgroundFromResource(resId: Int) {
        val drawable = activity.resources.getDrawable(resId, null)
        val bitmap = ImageUtils.INSTANCE.drawableToBitmap(drawable)
        val radius =
            activity.resources.getDimensionPixelOffset(R.dimen.city_list_item_bg_radius)
        val roundedBitmap = ImageUtils.INSTANCE.generateRoundItemBg(activity, bitmap, radius)
        viewBinding.layoutItem.background = BitmapDrawable(activity.resources, roundedBitmap)
    }

    /**
     * The LiveData this row currently observes, kept so that a rebind can detach from it before
     * observing the next city.
     */
    private var observedWeather: LiveData<WeatherModel>? = null
    /**
     * Held as one instance so that removeObserver in bindData matches the observer that was
     * registered.
     */
    private val weatherModelObserver = Observer<WeatherModel> { weatherInfo ->
        bindWeatherInfo(weatherInfo)
    }

    /**
     * The background image is picked by mapping weatherBgId through WeatherIconMapper, so every
     * weather update also replaces layoutItem's background.
     */
    private fun bindWeatherInfo(weatherModel: WeatherModel) {
        viewBinding.tvTemperature.text = weatherModel.getCurrentTemperatureText()
        viewBinding.tvTemperatureRange.text = weatherModel.getCurrTemperatureRange()
        viewBinding.tvWeather.text = weatherModel.getCurrWeather()
        setBackgroundFromResource(
            WeatherIconMapper.utils.getItemBg(weatherModel.weatherBgId)
        )
    }
    // SwipeMenu 左右侧菜单实现的接口
    override fun createSwipeMenu(leftMenu: SwipeMenu?, rightMenu: SwipeMenu?) {
        // 设置右侧菜单选项相关信息
        val swipeMenuItem = SwipeMenuItem(viewBinding.swipeMenuLayout.context, this@CityViewHolder.adapterPosition)
        // The item carries adapterPosition as it was when the menu was created.
        swipeMenuItem.setBackgroundColorRes(R.color.os_swipe_menu_delete_bg_color)
        swipeMenuItem.setIconRes(R.drawable.os_ic_swipmenu_default_delete)
        // Only the right menu gets an item; a null rightMenu adds nothing, and leftMenu is never
        // filled.
        rightMenu?.addMenuItem(swipeMenuItem)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun bindData(data: CityModel?) {
        super.bindData(data)
        // The header shows only above row 0 while the view model reports managing.
        if (activity.getViewModel().isManaging() && (adapterPosition == 0)) {
            showHeader()
        } else {
            hideHeader()
        }

        // Read once per bind; the click and long-click lambdas below capture this value, so a mode
        // change takes effect on a row only after it is rebound.
        val selectMode = activity.getViewModel().isSelectMode()
        Log.d(TAG, "bindData: selectMode = $selectMode")
        viewBinding.swipeMenuLayout.setSwipeEnable(!selectMode)
        viewBinding.swipeMenuLayout.outlineProvider = outlineProvider
        viewBinding.swipeMenuLayout.clipToOutline = true
        if (!selectMode) {
            // Outside select mode, this overrides the line above so that only row 0 stays
            // unswipeable.
            viewBinding.swipeMenuLayout.setSwipeEnable(adapterPosition != 0)
            // 为 swipmenu 设置 菜单选项的生成对象
            viewBinding.swipeMenuLayout.setMenuCreator(this)
            viewBinding.swipeMenuLayout.initSwipeMenu(this, mSwipListener)
        }
        if (ConfigUtils.isOpenSupported() && LayoutDirectionUtils.isOpenLayout()) {
            ViewLayoutHelper.setLinearStartMargin(
                viewBinding.clCityWeather,
                activity.resources.getDimensionPixelSize(R.dimen.city_manager_list_item_margin_start_open)
            )
            ViewLayoutHelper.setLinearEndMargin(
                viewBinding.lcTemperature,
                activity.resources.getDimensionPixelSize(R.dimen.city_manager_list_item_margin_end_open)
            )
        } else {
            ViewLayoutHelper.setLinearStartMargin(
                viewBinding.clCityWeather,
                activity.resources.getDimensionPixelSize(R.dimen.city_manager_list_item_margin_start)
            )
            ViewLayoutHelper.setLinearEndMargin(
                viewBinding.lcTemperature,
                activity.resources.getDimensionPixelSize(R.dimen.city_manager_list_item_margin_end)
            )
        }

        // With null data, the name, location icon, checkbox and weather observer from the previous
        // binding are kept.
        data?.also { cityModel ->
            if (cityModel.isLocationCity) {
                viewBinding.ivLocation.visibility = View.VISIBLE
            } else {
                viewBinding.ivLocation.visibility = View.GONE
            }
            viewBinding.tvCityName.text = cityModel.displayName

            viewBinding.cbSelect.isChecked = activity.getViewModel().isCitySelected(cityModel)
            Log.e(
                TAG,
                "bindData: cityName = ${cityModel.displayName}       isSelectCity : ${
                    activity.getViewModel().isCitySelected(cityModel)
                } "
            )

            // The map is keyed by CityModel; a city without an entry yields null.
            val weatherModelLiveData = AppApplication
                .getInstance().getWeatherDataMap()[cityModel] as MutableLiveData<WeatherModel>?
            // One observer per row: the city this row showed before stops updating it.
            observedWeather?.removeObserver(weatherModelObserver)
            // Stored even when null, so the next bind does not try to detach from the previous
            // city's LiveData again.
            observedWeather = weatherModelLiveData
            weatherModelLiveData?.also {
                // Observing with the activity as lifecycle owner delivers updates only while it is
                // started and drops the observer when it is destroyed; a value already present is
                // delivered once the owner is active.
                weatherModelLiveData.observe(activity, weatherModelObserver)
            }
            if (weatherModelLiveData == null) {
                Log.e(
                    TAG,
                    "bindData: cityName = ${cityModel.displayName}  weatherModelLiveData is null"
                )
            }
        }

        if (selectMode) {
            // 多选模式 UI显示
            if (adapterPosition == 0) {
                viewBinding.layoutItem.background?.apply {
                    // 255 * 40 / 100 = 102 in integer math, matching the 0.4 content alpha below.
                    alpha = 255 * 40 / 100
                }
                setContentAlpha(0.4f)
                viewBinding.cbSelect.visibility = View.GONE
                viewBinding.lcTemperature.visibility = View.VISIBLE
                viewBinding.layoutSelect.visibility = View.GONE
            } else {
                // 此处控制显示View是否选中, 但是还是要考虑 当前UI显示状态
                viewBinding.layoutItem.background?.apply {
                    alpha = 255
                }
                setContentAlpha(1.0f)
                // Selectable rows swap the temperature block for the selection layout and
                // checkbox.
                viewBinding.layoutSelect.visibility = View.VISIBLE
                viewBinding.lcTemperature.visibility = View.GONE
                viewBinding.cbSelect.visibility = View.VISIBLE
            }
        } else {
            // 精确管理（单选）模式 UI显示
            viewBinding.root.background?.apply {
                // The root background is made fully transparent in this mode; layoutItem's
                // background is not touched here.
                alpha = 0
            }
            setContentAlpha(1.0f)
            viewBinding.layoutSelect.visibility = View.GONE
            viewBinding.lcTemperature.visibility = View.VISIBLE
            viewBinding.cbSelect.visibility = View.GONE
        }

        // Returning true consumes the long press. Returning false in select mode leaves it
        // unconsumed, so the click handler can still run on release.
        viewBinding.layoutItem.setOnLongClickListener {
            Log.d(TAG, "bindData: setOnLongClickListener, selectMode = $selectMode")
            // 精确管理模式, 长按item(非定位城市) , 进入选择城市(多选)模式
            if (!selectMode) {
                if ((adapterPosition > 0) && (data != null)) {
                    // Row 0 is never added, so entering select mode from it starts with nothing
                    // selected.
                    activity.getViewModel().addCity(data)
                }
                activity.getViewModel().selectModeData.value = true
                true
            } else {    // 多选模式
                false
            }
        }

        viewBinding.layoutItem.setOnClickListener { v ->
            Log.d(
                TAG,
                "bindData: setOnClickListener, selectMode = $selectMode   position = $adapterPosition"
            )
            if (!selectMode) {
                // A location row without a valid location starts locating instead of navigating.
                if (data?.isValidLocationCity != true && data?.isLocationCity == true) {
                    Log.i(TAG, "city manager now start location ...")
                    activity.startLocation()
                } else {
                    val locationCity = AppApplication.getInstance().getLocationCityData().value as CityModel?
                    val hasLocation = locationCity?.isValidLocationCity ?: false
                    // Without a valid location city, the row indices after row 0 are shifted down
                    // by one. For example, row 3 gives index 2 without a location and 3 with one.
                    val targetSelect = if (hasLocation) adapterPosition else adapterPosition - 1

                    val intent = Intent(activity, MainActivity::class.java)
                    intent.putExtra("key_cur_position", targetSelect)
                    // The manager activity finishes right after the start, so MainActivity is
                    // opened with the chosen position as the next screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.startActivity(intent)
                    activity.finish()
                }
            } else {    // selectMode <==> true    多选模式
                // Whether to add or remove follows the checkbox's current state. Row 0 and null
                // data are ignored.
                if (adapterPosition > 0 && data != null) {
                    if (!viewBinding.cbSelect.isChecked) {
                        activity.getViewModel().addCity(data)
                        viewBinding.cbSelect.isChecked = true
                    } else {
                        activity.getViewModel().removeCity(data)
                        viewBinding.cbSelect.isChecked = false
                    }
                }
            }
        }
    }

    override fun onBindPayload(data: CityModel?, payload: Payload?) {
        // Payload updates do no row-specific work beyond the base class.
        super.onBindPayload(data, payload)
    }

    /** Row 0 while locating: the location icon blinks. */
    fun showLocationIcon() {
        viewBinding.ivLocation.visibility = View.VISIBLE
        // Fades between alpha 1 and 0.2 over 500 ms each way and reverses indefinitely, until
        // hideLocationIcon clears it.
        viewBinding.ivLocation.startAnimation(AlphaAnimation(1f, 0.2f).apply {
            duration = 500
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
        })
    }

    fun hideLocationIcon() {
        // Stops the blink only; the icon's visibility is left as it was.
        viewBinding.ivLocation.clearAnimation()
    }

    fun hideHeader() {
        viewBinding.viewHeader.visibility = View.GONE
    }

    fun showHeader() {
        viewBinding.viewHeader.visibility = View.VISIBLE
    }

    // SwipeMenu 侧滑动作触发的监听事件
    private var mSwipListener = OSSwipeMenuLayout.OnSwipeListener {
        }

    fun setMenuItemListener(menuListener: OSSwipeMenuLayout.OnMenuItemClickListener) {
        // Clicks on the delete item built in createSwipeMenu are routed to the given listener.
        viewBinding.swipeMenuLayout.setOnMenuItemClickListener(menuListener)
    }

}
