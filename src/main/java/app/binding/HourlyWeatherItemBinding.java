/*
 * Binds one hourly-forecast row: a RelativeLayout root and five required children covering rain
 * rate, temperature, time, a content container and an icon. inflate creates the row and passes its
 * root to bind. bind resolves the children in the order written and throws on the first one it
 * cannot find, so every field of a returned binding is non-null. The shape mirrors the daily row
 * binding, except that a single time view takes the place of the date and week views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.transsion.weathers.R;

public final class HourlyWeatherItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView rainRateTv;

  @NonNull
  public final TextView temperatureTv;

  @NonNull
  public final TextView timeTv;

  @NonNull
  public final LinearLayout weatherContent;

  @NonNull
  public final ImageView weatherImg;

  private HourlyWeatherItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView rainRateTv, @NonNull TextView temperatureTv, @NonNull TextView timeTv,
      @NonNull LinearLayout weatherContent, @NonNull ImageView weatherImg) {
    this.rootView = rootView;
    this.rainRateTv = rainRateTv;
    this.temperatureTv = temperatureTv;
    this.timeTv = timeTv;
    this.weatherContent = weatherContent;
    this.weatherImg = weatherImg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HourlyWeatherItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root must come back unattached so bind can cast it. When attachToParent is true, parent
    // must be non-null for addView.
    View root = inflater.inflate(R.layout.layout_item_h24, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HourlyWeatherItemBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the exception below reports the view whose search failed.
    int id;
    missingId: {
      id = R.id.rain_rate_tv;
      // The search covers only descendants of the root. If the root is not a ViewGroup, every
      // lookup returns null and bind throws on the first ID.
      TextView rainRateTv = ViewBindings.findChildViewById(rootView, id);
      if (rainRateTv == null) {
        break missingId;
      }

      id = R.id.temperature_tv;
      TextView temperatureTv = ViewBindings.findChildViewById(rootView, id);
      if (temperatureTv == null) {
        break missingId;
      }

      id = R.id.time_tv;
      TextView timeTv = ViewBindings.findChildViewById(rootView, id);
      if (timeTv == null) {
        break missingId;
      }

      id = R.id.weather_content;
      LinearLayout weatherContent = ViewBindings.findChildViewById(rootView, id);
      if (weatherContent == null) {
        break missingId;
      }

      id = R.id.weather_img;
      ImageView weatherImg = ViewBindings.findChildViewById(rootView, id);
      if (weatherImg == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout's top element is not a
      // RelativeLayout.
      return new HourlyWeatherItemBinding((RelativeLayout) rootView, rainRateTv, temperatureTv,
          timeTv, weatherContent, weatherImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
