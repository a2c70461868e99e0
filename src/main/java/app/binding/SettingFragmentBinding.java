/*
 * Binds the setting_fragment layout to typed fields: inflate inflates it and passes the root to
 * bind, which looks up eighteen ids in a fixed order below the root and passes them, with the
 * root, to the private constructor. Two of the ids mark included rows; for these bind finds the
 * included root and delegates to SettingItemBinding.bind, so those fields hold nested bindings
 * rather than views. The first missing id, at either level, stops bind with a NullPointerException
 * naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.transsion.weathers.R;
import com.transsion.widgetslib.view.OSScrollbar;
import com.transsion.widgetslib.view.OverBoundNestedScrollView;

/**
 * Binding for setting_fragment: the back icon, then a scroll container with the unit, animation,
 * data-update, privacy policy, user agreement and update rows, and its scrollbar.
 */
public final class SettingFragmentBinding implements ViewBinding {
  /**
   * Private; getRoot returns it as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView aboutVersionText;

  @NonNull
  public final LinearLayout animationBar;

  @NonNull
  public final Switch animationSwitch;

  @NonNull
  public final TextView animationTitle;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final LinearLayout checkBar;

  @NonNull
  public final TextView checkText;

  /**
   * A nested binding over the included row, not a view; the row's root and title are reached
   * through it.
   */
  @NonNull
  public final SettingItemBinding licenseItem;

  /**
   * Typed as plain View, so bind only checks that the id exists, not its type.
   */
  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  /**
   * If the view carrying os_scrollbar is of another type, the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final OSScrollbar osScrollbar;

  /**
   * Like licenseItem a nested binding; both rows have a child with id title, but each is found
   * only under its own included root, so the two do not collide.
   */
  @NonNull
  public final SettingItemBinding privacyPolicyItem;

  @NonNull
  public final OverBoundNestedScrollView scrollContainer;

  @NonNull
  public final LinearLayout temperBar;

  @NonNull
  public final TextView temperUnits;

  @NonNull
  public final LinearLayout userDataBar;

  @NonNull
  public final Switch userDataSwitch;

  @NonNull
  public final TextView userDataTitle;

  private SettingFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView aboutVersionText,
      @NonNull LinearLayout animationBar,
      @NonNull Switch animationSwitch,
      @NonNull TextView animationTitle,
      @NonNull ImageView backIcon,
      @NonNull LinearLayout checkBar,
      @NonNull TextView checkText,
      @NonNull SettingItemBinding licenseItem,
      @NonNull View line1,
      @NonNull View line2,
      @NonNull OSScrollbar osScrollbar,
      @NonNull SettingItemBinding privacyPolicyItem,
      @NonNull OverBoundNestedScrollView scrollContainer,
      @NonNull LinearLayout temperBar,
      @NonNull TextView temperUnits,
      @NonNull LinearLayout userDataBar,
      @NonNull Switch userDataSwitch,
      @NonNull TextView userDataTitle) {
    this.rootView = rootView;
    this.aboutVersionText = aboutVersionText;
    this.animationBar = animationBar;
    this.animationSwitch = animationSwitch;
    this.animationTitle = animationTitle;
    this.backIcon = backIcon;
    this.checkBar = checkBar;
    this.checkText = checkText;
    this.licenseItem = licenseItem;
    this.line1 = line1;
    this.line2 = line2;
    this.osScrollbar = osScrollbar;
    this.privacyPolicyItem = privacyPolicyItem;
    this.scrollContainer = scrollContainer;
    this.temperBar = temperBar;
    this.temperUnits = temperUnits;
    this.userDataBar = userDataBar;
    this.userDataSwitch = userDataSwitch;
    this.userDataTitle = userDataTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach; the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params. It must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.setting_fragment, parent, false);
    // Inflate did not attach, so the root is added here and bind works on the layout's own root
    // rather than the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingFragmentBinding bind(@NonNull View rootView) {
    // Holds the id being resolved; after a break the code below the block turns it into the
    // reported name.
    int id;
    missingId: {
      // Lookups search only below rootView and run in this order; the first missing id breaks out,
      // so later ones are never checked or reported.
      id = R.id.about_version_text;
      TextView aboutVersionText = ViewBindings.findChildViewById(rootView, id);
      if (aboutVersionText == null) {
        break missingId;
      }

      id = R.id.animation_bar;
      LinearLayout animationBar = ViewBindings.findChildViewById(rootView, id);
      if (animationBar == null) {
        break missingId;
      }

      id = R.id.animation_switch;
      Switch animationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (animationSwitch == null) {
        break missingId;
      }

      id = R.id.animation_title;
      TextView animationTitle = ViewBindings.findChildViewById(rootView, id);
      if (animationTitle == null) {
        break missingId;
      }

      id = R.id.back_icon;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.check_bar;
      LinearLayout checkBar = ViewBindings.findChildViewById(rootView, id);
      if (checkBar == null) {
        break missingId;
      }

      id = R.id.check_text;
      TextView checkText = ViewBindings.findChildViewById(rootView, id);
      if (checkText == null) {
        break missingId;
      }

      id = R.id.license_item;
      // Found as a plain View because it is the root of an included layout; what lies inside it is
      // checked by SettingItemBinding.bind.
      View licenseItemView = ViewBindings.findChildViewById(rootView, id);
      if (licenseItemView == null) {
        break missingId;
      }
      // Delegating here means a missing title inside this row throws from SettingItemBinding.bind,
      // naming title rather than license_item, and does so before the ids after it are checked.
      SettingItemBinding licenseItem = SettingItemBinding.bind(licenseItemView);

      id = R.id.line1;
      View line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.os_scrollbar;
      OSScrollbar osScrollbar = ViewBindings.findChildViewById(rootView, id);
      if (osScrollbar == null) {
        break missingId;
      }

      id = R.id.privacy_policy_item;
      View privacyPolicyItemView = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyItemView == null) {
        break missingId;
      }
      // Binds the second included row the same way; if its title is missing the message also names
      // title, so it does not say which row lacked it.
      SettingItemBinding privacyPolicyItem = SettingItemBinding.bind(privacyPolicyItemView);

      id = R.id.scroll_container;
      OverBoundNestedScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.temper_bar;
      LinearLayout temperBar = ViewBindings.findChildViewById(rootView, id);
      if (temperBar == null) {
        break missingId;
      }

      id = R.id.temper_units;
      TextView temperUnits = ViewBindings.findChildViewById(rootView, id);
      if (temperUnits == null) {
        break missingId;
      }

      id = R.id.user_data_bar;
      LinearLayout userDataBar = ViewBindings.findChildViewById(rootView, id);
      if (userDataBar == null) {
        break missingId;
      }

      id = R.id.user_data_switch;
      Switch userDataSwitch = ViewBindings.findChildViewById(rootView, id);
      if (userDataSwitch == null) {
        break missingId;
      }

      id = R.id.user_data_title;
      TextView userDataTitle = ViewBindings.findChildViewById(rootView, id);
      if (userDataTitle == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameters; several share a type (Switch,
      // TextView, LinearLayout, View), so a swap would still compile.
      return new SettingFragmentBinding((LinearLayout) rootView,
          aboutVersionText,
          animationBar,
          animationSwitch,
          animationTitle,
          backIcon,
          checkBar,
          checkText,
          licenseItem,
          line1,
          line2,
          osScrollbar,
          privacyPolicyItem,
          scrollContainer,
          temperBar,
          temperUnits,
          userDataBar,
          userDataSwitch,
          userDataTitle);
    }
    // Reached only through a break; e.g. a missing temper_units gives a message ending in
    // package:id/temper_units.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
