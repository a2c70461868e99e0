/*
 * Binds one layout_item_index cell: inflate inflates it for a given parent and hands the root to
 * bind, which finds three TextViews below it in a fixed order and passes them with the root to the
 * private constructor. Any missing id stops bind with a NullPointerException naming it, and a root
 * that is not a LinearLayout fails the cast.
 */
package app.binding;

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
 * Binding for layout_item_index: one cell of the weather index grid (title, value, sub value).
 */
public final class WeatherIndexItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView indexTitleTv;

  @NonNull
  public final TextView indexValueTv;

  @NonNull
  public final TextView indexSubValueTv;

  private WeatherIndexItemBinding(@NonNull LinearLayout rootView, @NonNull TextView indexTitleTv,
      @NonNull TextView indexValueTv, @NonNull TextView indexSubValueTv) {
    this.rootView = rootView;
    this.indexTitleTv = indexTitleTv;
    this.indexValueTv = indexValueTv;
    this.indexSubValueTv = indexSubValueTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherIndexItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params; attaching is done below, so bind
    // receives the cell's root and not the parent.
    View root = inflater.inflate(R.layout.layout_item_index, parent, false);
    // A true flag with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherIndexItemBinding bind(@NonNull View rootView) {
    // Holds the id being resolved, so the throw after the block can name the first missing view,
    // e.g. package:id/index_value_tv.
    int id;
    missingId: {
      id = R.id.index_title_tv;
      TextView indexTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (indexTitleTv == null) {
        break missingId;
      }

      id = R.id.index_value_tv;
      TextView indexValueTv = ViewBindings.findChildViewById(rootView, id);
      if (indexValueTv == null) {
        break missingId;
      }

      id = R.id.index_sub_value_tv;
      TextView indexSubValueTv = ViewBindings.findChildViewById(rootView, id);
      if (indexSubValueTv == null) {
        break missingId;
      }

      return new WeatherIndexItemBinding((LinearLayout) rootView, indexTitleTv, indexValueTv,
          indexSubValueTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
