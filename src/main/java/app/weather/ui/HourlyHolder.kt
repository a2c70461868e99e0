package app.weather.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.HourlyWeatherItemBinding
import app.binding.HourlyWeatherListBinding
import app.util.OsUtils
import app.util.WeatherIconMapper
import app.weather.callback.WeatherCallback
import base.ViewHolderBase
import com.transsion.weathers.R
import com.velsatec.weathers.models.Hour24Model
import com.velsatec.weathers.models.WeatherListMode
import com.velsatec.weathers.models.WeatherModel
import com.velsatec.weathers.models.wc.WcHourWeatherBean
import core.AppContext

/**
 * The 24-hour row: time, icon, temperature and chance of rain for each of the next hours (at
 * most 24).
 */
class HourlyHolder(binding: HourlyWeatherListBinding) :
    ViewHolderBase<WeatherListMode, HourlyWeatherListBinding, WeatherCallback>(binding) {

    private val hourAdapter = HourAdapter()

    init {
        binding.hourTemperRv.layoutManager =
            LinearLayoutManager(binding.root.context, LinearLayoutManager.HORIZONTAL, false)
        binding.hourTemperRv.adapter = hourAdapter
    }

    override fun bind(data: WeatherListMode?) {
        super.bind(data)
        hourAdapter.setHours(data?.weatherModel?.getHourlyWeather())
    }

    private class HourAdapter : RecyclerView.Adapter<HourItemHolder>() {
        private var hours: WcHourWeatherBean? = null

        fun setHours(hourly: WcHourWeatherBean?) {
            hours = hourly
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int =
            minOf(hours?.validTimeLocal?.size ?: 0, WeatherModel.MAX_HOUR_COUNT)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HourItemHolder =
            HourItemHolder(HourlyWeatherItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: HourItemHolder, position: Int) {
            hours?.let { holder.bind(position, it) }
        }
    }

    private class HourItemHolder(val itemBinding: HourlyWeatherItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        fun bind(index: Int, hourly: WcHourWeatherBean) {
            val hour = Hour24Model(index, hourly)
            itemBinding.timeTv.text = if (hour.time != "--:--") OsUtils.formatHourMinute(hour.time) else hour.time
            itemBinding.weatherImg.setImageResource(WeatherIconMapper.utils.getWeatherIcon(hour.icon, hour.isNight))
            itemBinding.temperatureTv.text = hour.temperature
            val rain = hourly.precipChance?.getOrNull(index)
            itemBinding.rainRateTv.text =
                if (rain == null) WeatherModel.INDEX_VALUE_UNKNOWN else AppContext.getString(R.string.percent_unit, rain)
        }
    }
}
