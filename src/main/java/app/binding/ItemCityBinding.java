/*
 * Maps the item_city layout onto typed fields for one city row: inflate inflates the layout and
 * passes its root to bind, which resolves thirteen child ids in a fixed order and gives them, with
 * the root, to the private constructor. Every field is final and set once at bind time. If any id
 * is absent bind throws a NullPointerException naming the first missing one, and a root that is
 * not a LinearLayout fails the cast.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.transsion.weathers.R;
import com.transsion.widgetslib.view.swipmenu.OSSwipeMenuLayout;

/**
 * Binding for item_city: a header view above a swipe-menu row holding the city, weather and
 * temperature views and, in select mode, the check box and drag handle.
 */
public final class ItemCityBinding implements ViewBinding {
  /**
   * Private; getRoot exposes it as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout clCityWeather;

  @NonNull
  public final CheckBox cbSelect;

  @NonNull
  public final ImageView dragHandle;

  @NonNull
  public final ImageView ivLocation;

  @NonNull
  public final LinearLayout layoutItem;

  @NonNull
  public final LinearLayout layoutSelect;

  @NonNull
  public final LinearLayout lcTemperature;

  /**
   * If the view carrying swipe_menu_layout is of another type, the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final OSSwipeMenuLayout swipeMenuLayout;

  @NonNull
  public final TextView tvCityName;

  @NonNull
  public final TextView tvTemperature;

  @NonNull
  public final TextView tvTemperatureRange;

  @NonNull
  public final TextView tvWeather;

  /**
   * Typed only as View, so bind checks its presence but not its type, and callers need a cast for
   * any subclass method.
   */
  @NonNull
  public final View viewHeader;

  private ItemCityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout clCityWeather,
      @NonNull CheckBox cbSelect,
      @NonNull ImageView dragHandle,
      @NonNull ImageView ivLocation,
      @NonNull LinearLayout layoutItem,
      @NonNull LinearLayout layoutSelect,
      @NonNull LinearLayout lcTemperature,
      @NonNull OSSwipeMenuLayout swipeMenuLayout,
      @NonNull TextView tvCityName,
      @NonNull TextView tvTemperature,
      @NonNull TextView tvTemperatureRange,
      @NonNull TextView tvWeather,
      @NonNull View viewHeader) {
    this.rootView = rootView;
    this.clCityWeather = clCityWeather;
    this.cbSelect = cbSelect;
    this.dragHandle = dragHandle;
    this.ivLocation = ivLocation;
    this.layoutItem = layoutItem;
    this.layoutSelect = layoutSelect;
    this.lcTemperature = lcTemperature;
    this.swipeMenuLayout = swipeMenuLayout;
    this.tvCityName = tvCityName;
    this.tvTemperature = tvTemperature;
    this.tvTemperatureRange = tvTemperatureRange;
    this.tvWeather = tvWeather;
    this.viewHeader = viewHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the row's root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params. It must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.item_city, parent, false);
    // Inflate was told not to attach, so the row is added here; bind still gets the row's own
    // root, not the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCityBinding bind(@NonNull View rootView) {
    // Tracks the id being resolved so the code after the labeled block can report which lookup
    // failed.
    int id;
    missingId: {
      // Each lookup searches only the views below rootView; a view with the id but another type
      // makes the assignment throw ClassCastException, while a missing one breaks out at once and
      // skips the rest, so only the first gap is reported.
      id = R.id.cl_city_weather;
      LinearLayout clCityWeather = ViewBindings.findChildViewById(rootView, id);
      if (clCityWeather == null) {
        break missingId;
      }

      id = R.id.cb_select;
      CheckBox cbSelect = ViewBindings.findChildViewById(rootView, id);
      if (cbSelect == null) {
        break missingId;
      }

      id = R.id.drag_handle;
      ImageView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.iv_location;
      ImageView ivLocation = ViewBindings.findChildViewById(rootView, id);
      if (ivLocation == null) {
        break missingId;
      }

      id = R.id.layout_item;
      LinearLayout layoutItem = ViewBindings.findChildViewById(rootView, id);
      if (layoutItem == null) {
        break missingId;
      }

      id = R.id.layout_select;
      LinearLayout layoutSelect = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelect == null) {
        break missingId;
      }

      id = R.id.lc_temperature;
      LinearLayout lcTemperature = ViewBindings.findChildViewById(rootView, id);
      if (lcTemperature == null) {
        break missingId;
      }

      id = R.id.swipe_menu_layout;
      OSSwipeMenuLayout swipeMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeMenuLayout == null) {
        break missingId;
      }

      id = R.id.tv_city_name;
      TextView tvCityName = ViewBindings.findChildViewById(rootView, id);
      if (tvCityName == null) {
        break missingId;
      }

      id = R.id.tv_temperature;
      TextView tvTemperature = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperature == null) {
        break missingId;
      }

      id = R.id.tv_temperature_range;
      TextView tvTemperatureRange = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperatureRange == null) {
        break missingId;
      }

      id = R.id.tv_weather;
      TextView tvWeather = ViewBindings.findChildViewById(rootView, id);
      if (tvWeather == null) {
        break missingId;
      }

      // Checked last, so a layout lacking only view_header fails after all twelve other lookups
      // have succeeded.
      id = R.id.view_header;
      View viewHeader = ViewBindings.findChildViewById(rootView, id);
      if (viewHeader == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order; swapping two same-typed
      // views, such as tvTemperature and tvWeather, would still compile.
      return new ItemCityBinding((LinearLayout) rootView,
          clCityWeather,
          cbSelect,
          dragHandle,
          ivLocation,
          layoutItem,
          layoutSelect,
          lcTemperature,
          swipeMenuLayout,
          tvCityName,
          tvTemperature,
          tvTemperatureRange,
          tvWeather,
          viewHeader);
    }
    // Reached only by a break; e.g. a missing drag_handle gives a message ending in
    // package:id/drag_handle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
