package app.weather.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.WeatherIndexBinding
import app.binding.WeatherIndexItemBinding
import app.util.OsUtils
import app.weather.callback.WeatherCallback
import base.ViewHolderBase
import com.transsion.weathers.R
import com.velsatec.weathers.models.IndexModel
import com.velsatec.weathers.models.WeatherListMode
import com.velsatec.weathers.models.WeatherModel

/**
 * The weather index grid: chance of rain, humidity, feels-like, wind, UV, air quality, sunrise and
 * sunset.
 */
class DetailHolder(binding: WeatherIndexBinding) :
    ViewHolderBase<WeatherListMode, WeatherIndexBinding, WeatherCallback>(binding) {

    private val indexAdapter = IndexAdapter()

    init {
        binding.weatherCardRv.layoutManager = GridLayoutManager(binding.root.context, SPAN_COUNT)
        binding.weatherCardRv.isNestedScrollingEnabled = false
        binding.weatherCardRv.adapter = indexAdapter
    }

    override fun bind(data: WeatherListMode?) {
        super.bind(data)
        // Without weather data the grid stays empty.
        indexAdapter.setIndexes(
            data?.weatherModel?.takeIf { it.weatherBean != null }?.let { indexesOf(it) } ?: emptyList()
        )
    }

    private fun indexesOf(model: WeatherModel): List<IndexModel> = listOf(
        IndexModel(IndexModel.INDEX_ITEM_RAIN_RATE, model.getRainRate(), IndexModel.DEFAULT_VALUE),
        IndexModel(IndexModel.INDEX_ITEM_HUMIDITY, model.getHumidity(), IndexModel.DEFAULT_VALUE),
        IndexModel(IndexModel.INDEX_ITEM_FEELS_LIKE, model.getFeelsLike(), IndexModel.DEFAULT_VALUE),
        IndexModel(IndexModel.INDEX_ITEM_WIND_LEVEL, model.windScale, model.windDirection),
        IndexModel(IndexModel.INDEX_ITEM_UV, model.uVIndex, IndexModel.DEFAULT_VALUE),
        IndexModel(IndexModel.INDEX_ITEM_AIR_QUALITY, model.getAirQuality(), IndexModel.DEFAULT_VALUE),
        IndexModel(IndexModel.INDEX_ITEM_SUNRISE, timeOf(model.sunriseTime), IndexModel.DEFAULT_VALUE),
        IndexModel(IndexModel.INDEX_ITEM_SUNSET, timeOf(model.sunsetTime), IndexModel.DEFAULT_VALUE)
    )

    private fun timeOf(time: String): String =
        if (time == WeatherModel.INDEX_VALUE_UNKNOWN) time else OsUtils.formatHourMinute(time)

    private class IndexAdapter : RecyclerView.Adapter<IndexItemHolder>() {
        private var indexes: List<IndexModel> = emptyList()

        fun setIndexes(list: List<IndexModel>) {
            indexes = list
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = indexes.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IndexItemHolder =
            IndexItemHolder(WeatherIndexItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: IndexItemHolder, position: Int) {
            holder.bind(indexes[position])
        }
    }

    private class IndexItemHolder(val itemBinding: WeatherIndexItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        fun bind(index: IndexModel) {
            itemBinding.indexTitleTv.setText(TITLES[index.indexItem])
            itemBinding.indexValueTv.text = index.indexValue
            itemBinding.indexSubValueTv.text = index.subIndexValue
        }
    }

    private companion object {
        const val SPAN_COUNT = 4

        /** Title of each index, by IndexModel.INDEX_ITEM_* code. */
        val TITLES = intArrayOf(
            R.string.index_rain_rate,
            R.string.index_humidity,
            R.string.index_feels_like,
            R.string.index_wind,
            R.string.index_uv,
            R.string.index_air_quality,
            R.string.index_sunrise,
            R.string.index_sunset
        )
    }
}
