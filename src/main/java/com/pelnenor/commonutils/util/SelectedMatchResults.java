/*
 * Holds one chosen CloseMatchView together with the list of close matches, both set once in the
 * constructor and read back only through getters.
 */
package com.pelnenor.commonutils.util;

import com.pelnenor.commonutils.bo.view.CloseMatchView;

import java.util.List;

public class SelectedMatchResults {

    private CloseMatchView mSelectedMatchView;

    /**
     * The list reference is kept as passed, not copied, so changes made through either reference
     * are seen by both.
     */
    private List<CloseMatchView> mLstCloseMatches;

    public SelectedMatchResults(CloseMatchView selectedMatchView, List<CloseMatchView> lstCloseMatches) {
        this.mSelectedMatchView = selectedMatchView;
        this.mLstCloseMatches = lstCloseMatches;
    }

    public List<CloseMatchView> getLstCloseMatches() {
        return mLstCloseMatches;
    }

    public CloseMatchView getSelectedMatchView() {
        return mSelectedMatchView;
    }
}
