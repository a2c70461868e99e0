/*
 * Binds the hourly-forecast list layout: a LinearLayout root that serves both as the binding root
 * and as the weatherContent field, plus one required NestedRecyclerView. inflate builds the layout
 * and forwards the root to bind, which returns the binding or throws naming the missing list ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velsatec.weathers.views.NestedRecyclerView;
import com.transsion.weathers.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HourlyWeatherListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout weatherContent;

  @NonNull
  public final NestedRecyclerView hourTemperRv;

  private HourlyWeatherListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout weatherContent, @NonNull NestedRecyclerView hourTemperRv) {
    this.rootView = rootView;
    this.weatherContent = weatherContent;
    this.hourTemperRv = hourTemperRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HourlyWeatherListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_weather_h24, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HourlyWeatherListBinding bind(@NonNull View rootView) {
    int id;
    // The root is taken by cast rather than looked up, because findChildViewById never matches the
    // root itself. A root that is not a LinearLayout throws ClassCastException before the list
    // lookup runs.
    missingId: {
      // The root layout itself doubles as the weather content container.
      LinearLayout weatherContent = (LinearLayout) rootView;

      id = R.id.rv_hour_temper;
      NestedRecyclerView hourTemperRv = ViewBindings.findChildViewById(rootView, id);
      if (hourTemperRv == null) {
        break missingId;
      }

      // weatherContent and rootView end up as the same LinearLayout object, so changes made
      // through either field affect one view.
      return new HourlyWeatherListBinding((LinearLayout) rootView, weatherContent, hourTemperRv);
    }
    // Only rv_hour_temper can lead here, since the content container is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
