/*
 * Gives typed access to guide_fragment's views: inflate inflates the layout and passes its root to
 * bind, which finds seven child views by id in a fixed order and hands them with the root to the
 * private constructor. The references are final and set once. Any missing id ends bind with a
 * NullPointerException naming that id, and a root that is not a ConstraintLayout fails the cast.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.transsion.weathers.R;

/**
 * Binding for guide_fragment: version, locating / city / error states, permission tip and the
 * confirm button.
 */
public final class GuideFragmentBinding implements ViewBinding {
  /**
   * Private; getRoot returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final LinearLayout layoutLocating;

  @NonNull
  public final LinearLayout layoutCity;

  @NonNull
  public final TextView tvCityName;

  @NonNull
  public final TextView tvStateFlag;

  @NonNull
  public final TextView tvPermissionTip;

  @NonNull
  public final TextView tvGuideConfirm;

  private GuideFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvVersion,
      @NonNull LinearLayout layoutLocating, @NonNull LinearLayout layoutCity,
      @NonNull TextView tvCityName, @NonNull TextView tvStateFlag,
      @NonNull TextView tvPermissionTip, @NonNull TextView tvGuideConfirm) {
    this.rootView = rootView;
    this.tvVersion = tvVersion;
    this.layoutLocating = layoutLocating;
    this.layoutCity = layoutCity;
    this.tvCityName = tvCityName;
    this.tvStateFlag = tvStateFlag;
    this.tvPermissionTip = tvPermissionTip;
    this.tvGuideConfirm = tvGuideConfirm;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attach, so the root has no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuideFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate never attaches here; the parent, when given, only provides layout params, and
    // attaching happens below so the inflated root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.guide_fragment, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuideFragmentBinding bind(@NonNull View rootView) {
    // Records the id currently looked up, so the throw after the block can name the one that was
    // missing.
    int id;
    missingId: {
      // Lookups search the views below rootView in this order; the first miss skips the rest, so
      // if tv_version and tv_guide_confirm are both missing only tv_version is named.
      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.layout_locating;
      LinearLayout layoutLocating = ViewBindings.findChildViewById(rootView, id);
      if (layoutLocating == null) {
        break missingId;
      }

      id = R.id.layout_city;
      LinearLayout layoutCity = ViewBindings.findChildViewById(rootView, id);
      if (layoutCity == null) {
        break missingId;
      }

      id = R.id.tv_city_name;
      TextView tvCityName = ViewBindings.findChildViewById(rootView, id);
      if (tvCityName == null) {
        break missingId;
      }

      id = R.id.tv_state_flag;
      TextView tvStateFlag = ViewBindings.findChildViewById(rootView, id);
      if (tvStateFlag == null) {
        break missingId;
      }

      id = R.id.tv_permission_tip;
      TextView tvPermissionTip = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionTip == null) {
        break missingId;
      }

      id = R.id.tv_guide_confirm;
      TextView tvGuideConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvGuideConfirm == null) {
        break missingId;
      }

      return new GuideFragmentBinding((ConstraintLayout) rootView, tvVersion, layoutLocating,
          layoutCity, tvCityName, tvStateFlag, tvPermissionTip, tvGuideConfirm);
    }
    // Reached only through a break; the int id becomes its resource name, e.g.
    // package:id/tv_city_name, in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
