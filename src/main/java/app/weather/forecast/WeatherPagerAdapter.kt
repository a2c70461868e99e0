package app.weather.forecast

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.velsatec.weathers.models.CityModel
import com.velsatec.weathers.ui.main.MainActivity
import forecast.ForecastFragment

/**
 * The main screen's pages: one ForecastFragment per city of MainActivity.cityList, given its city
 * as the argument "cityModel". Pages are keyed by city, so after a change of the list each page
 * still shows its own city.
 */
class WeatherPagerAdapter(private val mainActivity: MainActivity) : FragmentStateAdapter(mainActivity) {

    override fun getItemCount(): Int = mainActivity.cityList.size

    override fun createFragment(position: Int): Fragment =
        ForecastFragment().apply {
            arguments = Bundle().apply {
                putParcelable("cityModel", mainActivity.cityList[position])
            }
        }

    override fun getItemId(position: Int): Long = key(mainActivity.cityList[position])

    override fun containsItem(itemId: Long): Boolean = mainActivity.cityList.any { key(it) == itemId }

    /** The location city keeps its page when it moves (its page follows it); other cities go by id. */
    private fun key(city: CityModel): Long =
        (if (city.isLocationCity) "location" else "city:${city.cityId}").hashCode().toLong()
}
