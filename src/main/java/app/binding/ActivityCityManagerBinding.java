/*
 * Turns the activity_city_manager layout into typed view references: either inflate method
 * inflates the layout and hands the root to bind, which looks up five child views by id in a fixed
 * order and passes them, with the root, to the private constructor. All fields are final, so they
 * hold the views found at bind time. A missing id stops bind with a NullPointerException naming
 * that id, and a root that is not a LinearLayout fails the cast.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.transsion.weathers.R;

/**
 * Binding for activity_city_manager: title bar with back and add, the city list, and the delete
 * bar shown in select mode.
 */
public final class ActivityCityManagerBinding implements ViewBinding {
  /**
   * Kept private and returned only by getRoot, typed as LinearLayout rather than View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ImageView addIcon;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView deleteBar;

  private ActivityCityManagerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backIcon,
      @NonNull ImageView addIcon,
      @NonNull TextView titleText,
      @NonNull RecyclerView recyclerView,
      @NonNull TextView deleteBar) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.addIcon = addIcon;
    this.titleText = titleText;
    this.recyclerView = recyclerView;
    this.deleteBar = deleteBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCityManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCityManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params. It must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.activity_city_manager, parent, false);
    // Inflate was told not to attach, so the root is added here by hand; either way bind receives
    // the layout's own root, not the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCityManagerBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so when a lookup fails the code after the labeled block knows
    // which one to report.
    int id;
    missingId: {
      // Lookups run in this order and search only below rootView; the first null breaks out, so if
      // both back_icon and add_icon are missing only back_icon is reported.
      id = R.id.back_icon;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.add_icon;
      ImageView addIcon = ViewBindings.findChildViewById(rootView, id);
      if (addIcon == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.delete_bar;
      TextView deleteBar = ViewBindings.findChildViewById(rootView, id);
      if (deleteBar == null) {
        break missingId;
      }

      return new ActivityCityManagerBinding((LinearLayout) rootView,
          backIcon,
          addIcon,
          titleText,
          recyclerView,
          deleteBar);
    }
    // getResourceName turns the int id into its full name, e.g. package:id/delete_bar, for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
