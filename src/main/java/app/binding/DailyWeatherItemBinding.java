/*
 * Wraps the views of one daily-forecast row layout so callers reach them through typed final
 * fields instead of repeated lookups. A caller either calls inflate, which builds the row layout
 * and hands its root to bind, or calls bind directly on a root that is already inflated. bind
 * looks up six required children in a fixed order. It either returns a fully populated binding or
 * throws naming the first absent ID, so a half-filled instance is never created.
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

public final class DailyWeatherItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView dateTv;

  @NonNull
  public final TextView temperatureTv;

  @NonNull
  public final TextView rainRateTv;

  @NonNull
  public final LinearLayout weatherContent;

  @NonNull
  public final ImageView weatherImg;

  @NonNull
  public final TextView weekTv;

  private DailyWeatherItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView dateTv,
      @NonNull TextView temperatureTv, @NonNull TextView rainRateTv,
      @NonNull LinearLayout weatherContent, @NonNull ImageView weatherImg,
      @NonNull TextView weekTv) {
    this.rootView = rootView;
    this.dateTv = dateTv;
    this.temperatureTv = temperatureTv;
    this.rainRateTv = rainRateTv;
    this.weatherContent = weatherContent;
    this.weatherImg = weatherImg;
    this.weekTv = weekTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DailyWeatherItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root rather than the parent,
    // which is what bind needs. The parent still supplies layout params, and attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.layout_item_d7, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, otherwise this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DailyWeatherItemBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.date_tv;
      // findChildViewById searches the root's descendants but not the root itself, and returns
      // null if the root is not a ViewGroup.
      TextView dateTv = ViewBindings.findChildViewById(rootView, id);
      if (dateTv == null) {
        break missingId;
      }

      id = R.id.temperature_tv;
      TextView temperatureTv = ViewBindings.findChildViewById(rootView, id);
      if (temperatureTv == null) {
        break missingId;
      }

      id = R.id.tv_rain_rate;
      TextView rainRateTv = ViewBindings.findChildViewById(rootView, id);
      if (rainRateTv == null) {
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

      id = R.id.week_tv;
      TextView weekTv = ViewBindings.findChildViewById(rootView, id);
      if (weekTv == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a RelativeLayout.
      return new DailyWeatherItemBinding((RelativeLayout) rootView, dateTv, temperatureTv,
          rainRateTv, weatherContent, weatherImg, weekTv);
    }
    // Example: if date_tv is found but temperature_tv is not, the break leaves id at
    // R.id.temperature_tv, so the message carries that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
