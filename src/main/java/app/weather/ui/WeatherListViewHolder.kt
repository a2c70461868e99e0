/*
 * Binds one weather list row: it fills the temperature, description and range texts, then picks
 * the fold or open layout from the activity's fold state and sets the row's start padding to
 * match. Both layouts get the same text on every bind, so switching between them only changes
 * visibility. bindWithPayloads performs a full bind, and applyFont, which is independent of bind,
 * sets the temperature typeface.
 */
package app.weather.ui

import android.graphics.Typeface
import android.view.View
import base.ViewHolderBase
import app.binding.WeatherTopBinding
import layout.LayoutDirectionUtils
import app.fold.FoldState
import app.util.TextBitmapUtils
import app.util.ViewLayoutHelper
import app.weather.callback.WeatherCallback
import com.velsatec.weathers.models.WeatherListMode
import base.BaseActivity
import com.transsion.weathers.R
import java.util.Locale

class WeatherListViewHolder(private val viewBinding: WeatherTopBinding) :
    ViewHolderBase<WeatherListMode, WeatherTopBinding, WeatherCallback>(viewBinding) {

    override fun bind(model: WeatherListMode?) {
        super.bind(model)
        // If the model or its weatherModel is null, the text views keep their earlier contents.
        model?.weatherModel?.let {
            viewBinding.run {
                currentTemperatureTv.text = it.getCurrentTemperatureTextNotDegree()
                weatherDescFoldTv.text = it.getCurrWeather("")
                temperatureRangeFoldTv.text = it.getCurrTemperatureRange("")
                weatherDescOpenTv.text = it.getCurrWeather("")
                temperatureRangeOpenTv.text = it.getCurrTemperatureRange("")
            }
        }

        // The context must be a BaseActivity or this cast throws. A missing screen state counts
        // as folded.
        val openMode = ((itemView.context as BaseActivity<*, *>).viewModel.foldDisplayState.value as FoldState?)?.isOpen
            ?: false

        // Only the open layout in right-to-left uses the open padding; a folded row, or an open
        // left-to-right row, keeps the default.
        var paddingStart = R.dimen.weather_fragment_padding_start
        if (openMode) {
            viewBinding.openContent.visibility = View.VISIBLE
            viewBinding.foldContent.visibility = View.GONE

            if (LayoutDirectionUtils.isRtl())
                paddingStart = R.dimen.weather_fragment_padding_start_open
        } else {
            viewBinding.openContent.visibility = View.GONE
            viewBinding.foldContent.visibility = View.VISIBLE
        }

        // Padding is set again on every bind because the chosen dimension depends on the current
        // fold state.
        ViewLayoutHelper.setStartPadding(
            viewBinding.rootLayout,
            itemView.context.resources.getDimensionPixelOffset(paddingStart)
        )
    }

    override fun bindWithPayloads(model: WeatherListMode?, extra: WeatherCallback?) {
        super.bindWithPayloads(model, extra)
        // The payload is passed only to the base class, and the row is then rebound in full.
        bind(model)
    }

    fun applyFont() {
        // Burmese (language code my) uses a system family with font padding on; every other locale
        // loads the digital font from assets with font padding off.
        val isMm = Locale.getDefault().language == "my"
        val typeface = if (isMm) {
            Typeface.create("Roboto Regular", Typeface.NORMAL)
        } else {
            Typeface.createFromAsset(
                itemView.context.assets,
                TextBitmapUtils.INSTANCE.getFontPath("osdigitalfont_regular.otf")
            )
        }
        viewBinding.currentTemperatureTv.apply {
            setTypeface(typeface)
            includeFontPadding = isMm
        }
    }
}
