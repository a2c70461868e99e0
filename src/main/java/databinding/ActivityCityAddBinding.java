/*
 * Holds typed references to the city-add screen's root layout and its three child views, each
 * found by id once. inflate builds the view tree from the layout and passes its root to bind. bind
 * looks up each child in a fixed order and either returns a binding or throws, naming the first id
 * it could not find. The fields are final, so a binding stays tied to the one tree it was made
 * from.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.transsion.weathers.R;

/**
 * Binding for activity_city_add: back icon, the search box and the result list.
 */
public final class ActivityCityAddBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final EditText searchEdit;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityCityAddBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backIcon,
      @NonNull EditText searchEdit,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.searchEdit = searchEdit;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCityAddBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCityAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params. It must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.activity_city_add, parent, false);
    // Attaching happens here rather than in the inflater, so bind always receives the layout's own
    // root and not the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCityAddBinding bind(@NonNull View rootView) {
    // Holds the id of the child being looked up. When a lookup fails, the block is left with id
    // still set, so the error below names that view.
    int id;
    missingId: {
      id = R.id.back_icon;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.search_edit;
      EditText searchEdit = ViewBindings.findChildViewById(rootView, id);
      if (searchEdit == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ActivityCityAddBinding((LinearLayout) rootView,
          backIcon,
          searchEdit,
          recyclerView);
    }
    // For example, if search_edit is not in the tree, id is R.id.search_edit here, and the message
    // ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
