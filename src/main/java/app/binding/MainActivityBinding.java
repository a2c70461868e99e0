/*
 * Binds the main screen layout, whose root is a HomeLayout, to eleven required child views. These
 * are an animation view and its container, several image views, a title area, a toolbar, a city
 * name label, a page indicator and a ViewPager2. Callers inflate it standalone through the
 * single-argument inflate or under a parent through the three-argument one. Both end in bind,
 * which checks each child in turn and throws naming the first missing ID. Every field is final and
 * set once in the private constructor, so a returned binding always holds all eleven views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velsatec.weathers.views.HomeLayout;
import com.velsatec.weathers.views.circleindicator.CircleIndicator;
import com.tencent.qgame.animplayer.AnimView;
import com.transsion.weathers.R;

public final class MainActivityBinding implements ViewBinding {
  @NonNull
  private final HomeLayout rootView;

  @NonNull
  public final AnimView animView;

  @NonNull
  public final RelativeLayout animViewContent;

  @NonNull
  public final ImageView animMaskIv;

  @NonNull
  public final ImageView locationIconIv;

  @NonNull
  public final ImageView staticBgIv;

  @NonNull
  public final LinearLayout titleContentLl;

  /**
   * Found through the main_activity ID as a descendant of the HomeLayout root, so this is a
   * ConstraintLayout inside the root, not the root itself.
   */
  @NonNull
  public final ConstraintLayout mainActivityLayout;

  @NonNull
  public final CircleIndicator tabIndicator;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final TextView cityNameTv;

  @NonNull
  public final ViewPager2 viewPager;

  private MainActivityBinding(@NonNull HomeLayout rootView, @NonNull AnimView animView,
      @NonNull RelativeLayout animViewContent, @NonNull ImageView animMaskIv,
      @NonNull ImageView locationIconIv, @NonNull ImageView staticBgIv,
      @NonNull LinearLayout titleContentLl, @NonNull ConstraintLayout mainActivityLayout,
      @NonNull CircleIndicator tabIndicator, @NonNull Toolbar toolBar,
      @NonNull TextView cityNameTv, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.animView = animView;
    this.animViewContent = animViewContent;
    this.animMaskIv = animMaskIv;
    this.locationIconIv = locationIconIv;
    this.staticBgIv = staticBgIv;
    this.titleContentLl = titleContentLl;
    this.mainActivityLayout = mainActivityLayout;
    this.tabIndicator = tabIndicator;
    this.toolBar = toolBar;
    this.cityNameTv = cityNameTv;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public HomeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Standalone form: with a null parent and no attachment, the inflated root gets no layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached so the returned view is the HomeLayout root that bind casts.
    View root = inflater.inflate(R.layout.main_activity, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which then requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActivityBinding bind(@NonNull View rootView) {
    // Carries the ID being searched. Each failed check breaks with it still set, so the thrown
    // message names that view.
    int id;
    missingId: {
      id = R.id.anim_view;
      // Lookups run in the order written. If both anim_view and view_pager were absent, only
      // anim_view would be reported, because the first failure leaves the block.
      AnimView animView = ViewBindings.findChildViewById(rootView, id);
      if (animView == null) {
        break missingId;
      }

      id = R.id.anim_view_content;
      RelativeLayout animViewContent = ViewBindings.findChildViewById(rootView, id);
      if (animViewContent == null) {
        break missingId;
      }

      id = R.id.iv_anim_mask;
      ImageView animMaskIv = ViewBindings.findChildViewById(rootView, id);
      if (animMaskIv == null) {
        break missingId;
      }

      id = R.id.iv_location_icon;
      ImageView locationIconIv = ViewBindings.findChildViewById(rootView, id);
      if (locationIconIv == null) {
        break missingId;
      }

      id = R.id.iv_static_bg;
      ImageView staticBgIv = ViewBindings.findChildViewById(rootView, id);
      if (staticBgIv == null) {
        break missingId;
      }

      id = R.id.ll_title_content;
      LinearLayout titleContentLl = ViewBindings.findChildViewById(rootView, id);
      if (titleContentLl == null) {
        break missingId;
      }

      id = R.id.main_activity;
      ConstraintLayout mainActivityLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainActivityLayout == null) {
        break missingId;
      }

      id = R.id.tab_indicator;
      CircleIndicator tabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabIndicator == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.tv_city_name;
      TextView cityNameTv = ViewBindings.findChildViewById(rootView, id);
      if (cityNameTv == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The HomeLayout cast runs only after all eleven lookups succeed; a root of another type
      // throws ClassCastException here.
      return new MainActivityBinding((HomeLayout) rootView, animView, animViewContent, animMaskIv,
          locationIconIv, staticBgIv, titleContentLl, mainActivityLayout, tabIndicator, toolBar,
          cityNameTv, viewPager);
    }
    // getResourceName gives the full package:type/entry name of the failing ID, and throws
    // Resources.NotFoundException if the ID is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
