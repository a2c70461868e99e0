/*
 * Binds the weather index layout, a ConstraintLayout root with one required RecyclerView for
 * weather cards. inflate builds the layout and calls bind, which returns the binding or throws
 * naming the missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.transsion.weathers.R;

public final class WeatherIndexBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView weatherCardRv;

  private WeatherIndexBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView weatherCardRv) {
    this.rootView = rootView;
    this.weatherCardRv = weatherCardRv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation keeps the returned view as the layout root. A requested attach then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_weather_index, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherIndexBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rlv_weather_card;
      RecyclerView weatherCardRv = ViewBindings.findChildViewById(rootView, id);
      if (weatherCardRv == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root element is not a ConstraintLayout.
      return new WeatherIndexBinding((ConstraintLayout) rootView, weatherCardRv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
