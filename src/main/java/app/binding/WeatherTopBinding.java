/*
 * Binds the top weather summary layout. It holds a LinearLayout root, a current temperature label
 * with a degree icon, and two parallel groups, fold and open, each with its own container,
 * temperature range label and description label. inflate builds the layout and forwards the root
 * to bind. bind finds eight required descendants in order, takes the root itself for rootLayout,
 * and throws naming the first ID it cannot find. The fold and open views are separate fields, so
 * code that fills one group leaves the other unchanged.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.transsion.weathers.R;

public final class WeatherTopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView currentTemperatureTv;

  @NonNull
  public final LinearLayout foldContent;

  /**
   * The same object as rootView, exposed publicly because otherwise getRoot is the only way to
   * reach it.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout openContent;

  @NonNull
  public final ImageView temperatureDegreeIv;

  @NonNull
  public final TextView temperatureRangeFoldTv;

  @NonNull
  public final TextView temperatureRangeOpenTv;

  @NonNull
  public final TextView weatherDescFoldTv;

  @NonNull
  public final TextView weatherDescOpenTv;

  private WeatherTopBinding(@NonNull LinearLayout rootView,
      @NonNull TextView currentTemperatureTv, @NonNull LinearLayout foldContent,
      @NonNull LinearLayout rootLayout, @NonNull LinearLayout openContent,
      @NonNull ImageView temperatureDegreeIv, @NonNull TextView temperatureRangeFoldTv,
      @NonNull TextView temperatureRangeOpenTv, @NonNull TextView weatherDescFoldTv,
      @NonNull TextView weatherDescOpenTv) {
    this.rootView = rootView;
    this.currentTemperatureTv = currentTemperatureTv;
    this.foldContent = foldContent;
    this.rootLayout = rootLayout;
    this.openContent = openContent;
    this.temperatureDegreeIv = temperatureDegreeIv;
    this.temperatureRangeFoldTv = temperatureRangeFoldTv;
    this.temperatureRangeOpenTv = temperatureRangeOpenTv;
    this.weatherDescFoldTv = weatherDescFoldTv;
    this.weatherDescOpenTv = weatherDescOpenTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root that bind casts. An attach, when
    // requested, needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_weather_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherTopBinding bind(@NonNull View rootView) {
    // Holds the last searched ID so the exception reports it. The rootLayout cast between lookups
    // does not change it.
    int id;
    missingId: {
      id = R.id.current_temperature;
      TextView currentTemperatureTv = ViewBindings.findChildViewById(rootView, id);
      if (currentTemperatureTv == null) {
        break missingId;
      }

      id = R.id.fold_content;
      LinearLayout foldContent = ViewBindings.findChildViewById(rootView, id);
      if (foldContent == null) {
        break missingId;
      }

      // Taken by cast, not by lookup, because findChildViewById never returns the root. A root
      // that is not a LinearLayout throws ClassCastException here, once the first two lookups have
      // already succeeded.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.open_content;
      LinearLayout openContent = ViewBindings.findChildViewById(rootView, id);
      if (openContent == null) {
        break missingId;
      }

      id = R.id.temperature_degree;
      ImageView temperatureDegreeIv = ViewBindings.findChildViewById(rootView, id);
      if (temperatureDegreeIv == null) {
        break missingId;
      }

      id = R.id.temperature_range_fold;
      TextView temperatureRangeFoldTv = ViewBindings.findChildViewById(rootView, id);
      if (temperatureRangeFoldTv == null) {
        break missingId;
      }

      id = R.id.temperature_range_open;
      TextView temperatureRangeOpenTv = ViewBindings.findChildViewById(rootView, id);
      if (temperatureRangeOpenTv == null) {
        break missingId;
      }

      id = R.id.weather_desc_fold;
      TextView weatherDescFoldTv = ViewBindings.findChildViewById(rootView, id);
      if (weatherDescFoldTv == null) {
        break missingId;
      }

      id = R.id.weather_desc_open;
      TextView weatherDescOpenTv = ViewBindings.findChildViewById(rootView, id);
      if (weatherDescOpenTv == null) {
        break missingId;
      }

      // Passes the root twice, as rootView and as rootLayout, so both fields refer to one view.
      return new WeatherTopBinding((LinearLayout) rootView, currentTemperatureTv, foldContent,
          rootLayout, openContent, temperatureDegreeIv, temperatureRangeFoldTv,
          temperatureRangeOpenTv, weatherDescFoldTv, weatherDescOpenTv);
    }
    // Example: with fold_content present but open_content missing, id was last set to
    // R.id.open_content, and that name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
