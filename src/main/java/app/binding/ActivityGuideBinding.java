/*
 * Wraps the activity_guide layout: inflate inflates it with no parent and bind casts the root to
 * FrameLayout without any child lookups, so it never throws a missing-id error, only a
 * ClassCastException if the root is another type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.transsion.weathers.R;

/**
 * Binding for activity_guide: a FrameLayout (guide_container) that holds the GuideFragment.
 */
public final class ActivityGuideBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ActivityGuideBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.activity_guide, null, false));
  }

  @NonNull
  public static ActivityGuideBinding bind(@NonNull View rootView) {
    return new ActivityGuideBinding((FrameLayout) rootView);
  }
}
