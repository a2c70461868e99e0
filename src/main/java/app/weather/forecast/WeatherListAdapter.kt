/*
 * Builds and binds the rows of the forecast screen, turning each WeatherListMode view type into a
 * holder for the top summary, the 24-hour strip, the 7-day card, the extra-days list or the index
 * grid. onCreateViewHolder inflates the matching binding and attaches spacing decorations to
 * nested lists. bindItem hands each item to its holder along with a single shared refresh
 * callback. That callback reads the current city from the fragment's WeatherViewModel and asks
 * WeatherTracker for fresh data in the device language. When a holder is recycled, the base
 * adapter handles it first, and then the holder's own onRecycled runs.
 */
package app.weather.forecast

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup

import base.BaseListAdapter

import app.binding.DailyWeatherListBinding
import app.binding.HourlyWeatherListBinding
import app.binding.MainActivityBinding
import app.binding.WeatherIndexBinding
import app.binding.WeatherMoreBinding
import app.binding.WeatherTopBinding
import app.grid.GridSpacingDecoration
import app.grid.HourDividerDecoration
import app.util.OsUtils
import app.util.WeatherTracker
import app.weather.ui.CardHolder
import app.weather.ui.DailyItemHolder
import app.weather.ui.DetailHolder
import app.weather.ui.HourlyHolder
import app.weather.ui.WeatherListViewHolder

import app.weather.callback.WeatherCallback

import com.velsatec.weathers.app.AppApplication
import com.velsatec.weathers.models.CityModel
import com.velsatec.weathers.models.WeatherListMode
import com.velsatec.weathers.ui.main.MainActivity
import com.velsatec.weathers.ui.weather.WeatherViewModel
import com.transsion.weathers.R

import config.ConfigUtils

import forecast.ForecastFragment

import base.ViewHolderBase

class WeatherListAdapter(val fragment: ForecastFragment) : BaseListAdapter<WeatherListMode, ViewHolderBase<WeatherListMode, *, WeatherCallback>>() {


    /**
     * One instance is shared by every bound row. A refresh requests weather only when the view
     * model already holds a current city, so a refresh before any city is loaded does nothing. The
     * cast assumes the fragment's view model is a WeatherViewModel.
     */
    private var refreshCallback: WeatherCallback = object : WeatherCallback {
        override fun onRefresh() {
            super.onRefresh()
            val currentCityVal: CityModel? = (fragment.viewModel as WeatherViewModel).currentCity.value
            if (currentCityVal != null){
                WeatherTracker.requestWeather(fragment.activity, currentCityVal, OsUtils.getLanguageCode())
            }
        }


    }

    /**
     * Unknown view types fall through to the base adapter. Decorations are added here rather than
     * in bindItem, so each nested RecyclerView gets them once per created holder instead of once
     * per bind.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ViewHolderBase<WeatherListMode, *, WeatherCallback> {
        when (viewType) {
            WeatherListMode.WEATHER_TOP -> {
                val weatherTopViewBinding = WeatherTopBinding.inflate(LayoutInflater.from(mContext), parent, false)
                WeatherListViewHolder(weatherTopViewBinding).apply {
                    this.binding
                    return this as ViewHolderBase<WeatherListMode, *, WeatherCallback>
                }

            }
            WeatherListMode.WEATHER_HOUR24 -> {
                val weatherHourlyBinding = HourlyWeatherListBinding.inflate(LayoutInflater.from(mContext), parent, false)

                return HourlyHolder(weatherHourlyBinding).apply {
                    // With the newer hour item layout, the spacing between hours depends on
                    // orientation and the edge spacing uses the open dimension. Otherwise fixed
                    // dimensions are used. Orientation is read only when the holder is created, so
                    // a holder keeps this spacing until it is recreated.
                    if (ConfigUtils.isHourItemNew()){
                        val divideDes = if (fragment.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
                            AppApplication.getContext().resources.getDimensionPixelOffset(R.dimen.w24hour_item_land_divide)
                        } else {
                            AppApplication.getContext().resources.getDimensionPixelOffset(R.dimen.w24hour_item_por_divide)
                        }
                        val firstOrLastDivide = AppApplication.getContext().resources.
                        getDimensionPixelOffset(R.dimen.w24hour_first_or_last_item_divide_open)
                        // The first value spaces adjacent hours and the second spaces the first
                        // and last items from the edges.
                        binding.hourTemperRv.addItemDecoration(HourDividerDecoration(divideDes, firstOrLastDivide))

                    } else {
                        binding.hourTemperRv.addItemDecoration(HourDividerDecoration(AppApplication.getContext().resources.getDimensionPixelOffset(R.dimen.w24hour_item_divide), AppApplication.getContext().resources.getDimensionPixelOffset(R.dimen.w24hour_first_or_last_item_divide)))
                    }
                    // Keep the main pager from swiping while the hourly list is being touched
                    binding.hourTemperRv.setOnTouchListener { v,event ->
                        if (event.action == MotionEvent.ACTION_DOWN) {
                            ((fragment.requireActivity() as MainActivity).bodyBinding as MainActivityBinding).viewPager.isUserInputEnabled = false
                        }else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                            ((fragment.requireActivity() as MainActivity).bodyBinding as MainActivityBinding).viewPager.isUserInputEnabled = true
                        }
                        // Returning false leaves the event unconsumed, so the hourly list still
                        // scrolls normally. Re-enabling on cancel as well as up keeps the pager
                        // from staying locked when a gesture is interrupted.
                        false
                    }
                }

            }
            WeatherListMode.WEATHER_DAY7 -> {
                val dailyWeatherViewBinding = DailyWeatherListBinding.inflate(LayoutInflater.from(mContext), parent, false)
                // The 7-day card needs no extra setup at creation time.
                return CardHolder(dailyWeatherViewBinding)
            }


            WeatherListMode.WEATHER_MORE -> {
                val weatherMoreWeatherViewBinding = WeatherMoreBinding.inflate(LayoutInflater.from(mContext), parent, false)
                return DailyItemHolder(weatherMoreWeatherViewBinding)
            }

            WeatherListMode.WEATHER_INDEX -> {
                val weatherIndexBinding = WeatherIndexBinding.inflate(LayoutInflater.from(mContext), parent, false)

                return DetailHolder(weatherIndexBinding).apply {
                    // A single spacing value is used for the index grid's decoration.
                    val space = AppApplication.getContext().resources.getDimensionPixelOffset(R.dimen.wIndex_hour_item_divide)
                    binding.weatherCardRv.addItemDecoration(GridSpacingDecoration(space))
                }
            }

            else -> return super.onCreateViewHolder(parent, viewType) as ViewHolderBase<WeatherListMode, *, WeatherCallback>
        }

    }

    /**
     * Base recycling runs before the holder's own onRecycled cleanup.
     */
    override fun recycleHolder(holder: ViewHolderBase<WeatherListMode, *, WeatherCallback>) {
        super.recycleHolder(holder)
        holder.onRecycled()
    }

    override fun bindItem(
        holder: ViewHolderBase<WeatherListMode, *, WeatherCallback>,
        item: WeatherListMode,
    ) {
        // Passing the shared callback lets any row trigger a reload for whichever city is current
        // when it fires.
        holder.bind(item, refreshCallback)
    }

}
