/*
 * Holds typed references to one search-result row: the root layout, which is exposed a second time
 * as container, and the city name text. inflate builds the row from its layout and hands the root
 * to bind. bind checks that the text view is present and throws, naming its id, if it is not.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.transsion.weathers.R;

/**
 * Binding for city_add_item, one search result: the root is the container whose background follows
 * the row's place in the list.
 */
public final class CityAddItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView cityText;

  private CityAddItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container,
      @NonNull TextView cityText) {
    this.rootView = rootView;
    this.container = container;
    this.cityText = cityText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CityAddItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row gets default layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CityAddItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params. It must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.city_add_item, parent, false);
    // Attaching happens after inflation, so bind always gets the row's own root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CityAddItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself; findChildViewById only searches descendants.
      LinearLayout container = (LinearLayout) rootView;

      // city_text is the only lookup that can fail. On failure id still holds it, and the
      // exception below names it.
      id = R.id.city_text;
      TextView cityText = ViewBindings.findChildViewById(rootView, id);
      if (cityText == null) {
        break missingId;
      }

      // rootView and container are the same object, so setting the container's background changes
      // the root's as well.
      return new CityAddItemBinding((LinearLayout) rootView,
          container,
          cityText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
