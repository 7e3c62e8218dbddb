/*
 * Binds the fragment_client_mode_control layout, which has a RelativeLayout root, to a FrameLayout
 * holder and an app bar. The app bar is held as a nested AppBarLayoutBinding, not as a view.
 * inflate builds the tree and passes its root to bind. bind finds fragment_holder and then
 * view_app_bar, wraps the second in AppBarLayoutBinding.bind, and throws naming the first id it
 * could not find.
 */
package com.pelnenor.ncheckcloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;
import com.pelnenor.ncheckcloud.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentClientModeControlBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout fragmentHolder;

  /**
   * This holds a binding object built from the view found under view_app_bar, not the view itself.
   */
  @NonNull
  public final AppBarLayoutBinding viewAppBar;

  private FragmentClientModeControlBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout fragmentHolder, @NonNull AppBarLayoutBinding viewAppBar) {
    this.rootView = rootView;
    this.fragmentHolder = fragmentHolder;
    this.viewAppBar = viewAppBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentClientModeControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentClientModeControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that bind gets the layout root. A true attachToParent requires a
    // non-null parent, because addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_client_mode_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentClientModeControlBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.fragment_holder;
      FrameLayout fragmentHolder = ViewBindings.findChildViewById(rootView, id);
      if (fragmentHolder == null) {
        break missingId;
      }

      id = R.id.view_app_bar;
      // The view is kept as a plain View because it is only checked for null here and then passed
      // to the nested bind.
      View viewAppBar = ViewBindings.findChildViewById(rootView, id);
      if (viewAppBar == null) {
        break missingId;
      }
      // AppBarLayoutBinding.bind runs only after the null check, so it never receives null. Any
      // exception it throws propagates out of this method instead of reaching the missing-id
      // message below.
      AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);

      // The cast requires a RelativeLayout root; any other type throws ClassCastException after
      // both lookups and the nested bind succeed.
      return new FragmentClientModeControlBinding((RelativeLayout) rootView, fragmentHolder,
          binding_viewAppBar);
    }
    // id is either fragment_holder or view_app_bar here, because only those two lookups can break
    // out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
