package app.weather.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.DailyWeatherItemBinding
import app.binding.DailyWeatherListBinding
import app.util.OsUtils
import app.util.WeatherIconMapper
import app.weather.callback.WeatherCallback
import base.ViewHolderBase
import com.transsion.weathers.R
import com.velsatec.weathers.models.WeatherListMode
import com.velsatec.weathers.models.WeatherModel
import core.AppContext
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The 7-day card: one row per day with week day, date, icon and the low / high temperature.
 */
class CardHolder(binding: DailyWeatherListBinding) :
    ViewHolderBase<WeatherListMode, DailyWeatherListBinding, WeatherCallback>(binding) {

    private val dayAdapter = DayAdapter()

    init {
        binding.recycleView.layoutManager = LinearLayoutManager(binding.root.context)
        binding.recycleView.isNestedScrollingEnabled = false
        binding.recycleView.adapter = dayAdapter
    }

    override fun bind(data: WeatherListMode?) {
        super.bind(data)
        dayAdapter.setWeather(data?.weatherModel)
    }

    private class DayAdapter : RecyclerView.Adapter<DayItemHolder>() {
        private var weather: WeatherModel? = null

        fun setWeather(model: WeatherModel?) {
            weather = model
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int =
            minOf(weather?.getDailyWeather()?.validTimeLocal?.size ?: 0, DAYS)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayItemHolder =
            DayItemHolder(DailyWeatherItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: DayItemHolder, position: Int) {
            weather?.let { holder.bind(position, it) }
        }
    }

    private class DayItemHolder(val itemBinding: DailyWeatherItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        fun bind(day: Int, model: WeatherModel) {
            val time = model.getDailyWeather()?.validTimeLocal?.getOrNull(day) ?: ""
            itemBinding.weekTv.text = weekName(time)
            itemBinding.dateTv.text = OsUtils.formatDayMonth(time)
            itemBinding.weatherImg.setImageResource(WeatherIconMapper.utils.getWeatherIcon(model.getWeatherIconCode(day), false))
            val min = model.getCurrMinTemperature(day)
            val max = model.getCurrMaxTemperature(day)
            itemBinding.temperatureTv.text =
                if (min == WeatherModel.TEMPERATURE_INVALID || max == WeatherModel.TEMPERATURE_INVALID) {
                    WeatherModel.INVALID_TEMPERATURE_RANG
                } else {
                    AppContext.getString(R.string.celsius_long, min, max)
                }
            itemBinding.rainRateTv.visibility = View.GONE
        }

        /** The localized week day of a "yyyy-MM-dd..." time, or "_ _" when it cannot be read. */
        private fun weekName(time: String): String {
            return try {
                val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(OsUtils.getDatePart(time))
                val english = SimpleDateFormat("EEEE", Locale.US).format(date!!)
                OsUtils.getLocalizedWeekName(itemView.context, english)
            } catch (e: Exception) {
                WeatherModel.INDEX_VALUE_UNKNOWN
            }
        }
    }

    private companion object {
        const val DAYS = 7
    }
}
