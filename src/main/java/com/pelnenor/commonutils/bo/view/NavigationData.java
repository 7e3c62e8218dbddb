/*
 * Immutable title bar settings: whether to show back navigation, a title, and an optional subtitle
 * with its own show flag. All four values are fixed by the constructor.
 */
package com.pelnenor.commonutils.bo.view;

public class NavigationData {
    private boolean mShowBackNavigation;
    private String mTitle;
    private boolean mShowSubtitle;
    private String mSubtitle;

    public NavigationData(boolean showBackNavigation, String title, boolean showSubtitle, String subtitle) {
        this.mShowBackNavigation = showBackNavigation;
        this.mTitle = title;
        this.mShowSubtitle = showSubtitle;
        this.mSubtitle = subtitle;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Returns the back navigation flag passed to the constructor.
     */
    public boolean iBackNavigationAShowing() {
        return mShowBackNavigation;
    }

    /**
     * The subtitle text and its show flag are independent, so a non-null subtitle can still be
     * marked hidden.
     */
    public boolean ismSubtitleShowing() {
        return mShowSubtitle;
    }
}
