/*
 * Binds weather_fragment and doubles as the PresenterView a presenter drives: inflate passes the
 * inflated root to bind, which casts that root to DampingRefreshLayout and finds one RecyclerView
 * below it. The cast root fills both rootView and dampingLayout, so getRoot and dampingLayout give
 * the same refresh layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.base.PresenterView;

import com.velsatec.weathers.views.DampingRefreshLayout;
import com.transsion.weathers.R;

/**
 * Binding for weather_fragment: the pull-to-refresh layout (the root) around the weather list.
 */
public final class WeatherFragmentBinding implements ViewBinding, PresenterView {
  @NonNull
  private final DampingRefreshLayout rootView;

  /**
   * The same object as the root view.
   */
  @NonNull
  public final DampingRefreshLayout dampingLayout;

  @NonNull
  public final RecyclerView recyclerView;

  private WeatherFragmentBinding(@NonNull DampingRefreshLayout rootView,
      @NonNull DampingRefreshLayout dampingLayout, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.dampingLayout = dampingLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public DampingRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.weather_fragment, parent, false);
    // With true the parent must be non-null, or addView throws NullPointerException; inflate
    // itself never attaches.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherFragmentBinding bind(@NonNull View rootView) {
    // Set to recycler_view before the only break, so a failure always reports
    // package:id/recycler_view.
    int id;
    missingId: {
      // The root is the refresh layout itself; lookups only search below it.
      DampingRefreshLayout dampingLayout = (DampingRefreshLayout) rootView;

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root is cast a second time here; both casts yield the same object, which fills
      // rootView and dampingLayout.
      return new WeatherFragmentBinding((DampingRefreshLayout) rootView, dampingLayout,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
