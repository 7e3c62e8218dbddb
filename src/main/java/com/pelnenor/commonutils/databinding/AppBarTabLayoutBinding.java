/*
 * Binds the app_bar_tab_layout tree, an AppBarLayout root with one required TabLayout under id
 * tabs. Both inflate paths end in bind. bind either returns a binding that holds the root and the
 * tabs, or throws naming the missing id.
 */
package com.pelnenor.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.pelnenor.commonutils.R;

import androidx.viewbinding.ViewBindings;

public final class AppBarTabLayoutBinding {
    private final AppBarLayout rootView;

    public final TabLayout tabs;

    private AppBarTabLayoutBinding(AppBarLayout rootView, TabLayout tabs) {
        this.rootView = rootView;
        this.tabs = tabs;
    }

    public AppBarLayout getRoot() {
        return rootView;
    }

    public static AppBarTabLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AppBarTabLayoutBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.app_bar_tab_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AppBarTabLayoutBinding bind(View rootView) {
        int id;
        missingId: {
            // The id is stored first, so that if the lookup returns null, the code after the
            // labelled block can report which id was missing.
            id = R.id.tabs;
            TabLayout tabs = (TabLayout) ViewBindings.findChildViewById(rootView, id);
            if (tabs == null) {
                break missingId;
            }

            // The root is cast only after the tabs are found. A missing tabs view is therefore
            // reported before a root of the wrong type would throw ClassCastException.
            return new AppBarTabLayoutBinding((AppBarLayout) rootView, tabs);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
