/*
 * Holds the state of the operator-control flow: the close-match list, the last selected match,
 * operator data, and LiveData for the selected match, an opening request carrying a position, and
 * the register-event result. The setters use setValue, so they must be called on the main thread.
 */
package com.pelnenor.ncheckcloud.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelnenor.commonutils.bo.view.CloseMatchView;
import com.pelnenor.commonutils.util.OperatorData;
import com.pelnenor.commonutils.util.RegisterEventResult;

import java.util.ArrayList;
import java.util.List;

public class OperatorControlViewModel extends ViewModel {

    private MutableLiveData mSelectedMatchViewLiveData = new MutableLiveData();
    private MutableLiveData mOperatorControlOpenViewModel = new MutableLiveData();
    private MutableLiveData mRegisterEventResultLiveData = new MutableLiveData();

    public List<CloseMatchView> mLstCloseMatches = new ArrayList<>();
    public CloseMatchView mLastSelectedView;
    public OperatorData mOperatorData;


    public MutableLiveData getOperatorControlOpenViewModel() {
        return mOperatorControlOpenViewModel;
    }

    public MutableLiveData getRegisterEventResultLiveData() {
        return mRegisterEventResultLiveData;
    }

    public CloseMatchView getSelectedMatchView() {
        // Returns null when nothing has been selected yet or after reset.
        return (CloseMatchView) mSelectedMatchViewLiveData.getValue();
    }

    public MutableLiveData getSelectedMatchViewLiveData() {
        return mSelectedMatchViewLiveData;
    }

    /**
     * The match list becomes null rather than empty, so readers must handle null afterwards. The
     * selected-match LiveData is replaced by a new instance, so observers attached to the old one
     * get no further updates until they re-observe through getSelectedMatchViewLiveData.
     */
    public void reset() {
        mLastSelectedView = null;
        mLstCloseMatches = null;
        mSelectedMatchViewLiveData = new MutableLiveData();
    }

    public void setRegisterEventResultLiveData(RegisterEventResult registerEventResult) {
        mRegisterEventResultLiveData.setValue(registerEventResult);
    }

    public void setSelectedMatchView(CloseMatchView multiFaceCloseMatchViewModel) {
        mSelectedMatchViewLiveData.setValue(multiFaceCloseMatchViewModel);
    }

    public void setSelectedRecentEvent(int pos) {
        // The position is posted as an Integer to observers of getOperatorControlOpenViewModel.
        mOperatorControlOpenViewModel.setValue(pos);
    }
}
