/*
 * Holds operator-control state shared between screens: a list of close matches, operator data, the
 * last and current selected match, an open-state position and the latest register-event result.
 * Selection, open state and result are LiveData, so observers react when the setters run, while
 * the match list and operator data are public fields read and written directly.
 */
package com.pelnenor.recentevents.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelnenor.commonutils.bo.view.CloseMatchView;
import com.pelnenor.commonutils.util.OperatorData;
import com.pelnenor.commonutils.util.RegisterEventResult;

import java.util.ArrayList;
import java.util.List;

public class OperatorControlViewModel extends ViewModel {

    public List<CloseMatchView> mLstCloseMatches;
    public OperatorData mOperatorData;
    public CloseMatchView mLastSelectedView;
    private MutableLiveData<CloseMatchView> mSelectedMatchViewLiveData;
    private MutableLiveData<Integer> mOperatorControlOpenStateLiveData;
    private MutableLiveData mRegisterEventResultLiveData;

    public OperatorControlViewModel() {
        mSelectedMatchViewLiveData = new MutableLiveData<CloseMatchView>();
        mOperatorControlOpenStateLiveData = new MutableLiveData<Integer>();
        mRegisterEventResultLiveData = new MutableLiveData<RegisterEventResult>();
        mLstCloseMatches = new ArrayList<>();
    }

    public  MutableLiveData<Integer> getOperatorControlOpenViewModel() {
        return mOperatorControlOpenStateLiveData;
    }

    public MutableLiveData getRegisterEventResultLiveData() {
        return mRegisterEventResultLiveData;
    }

    public CloseMatchView getSelectedMatchView() {
        return (CloseMatchView) mSelectedMatchViewLiveData.getValue();
    }

    public MutableLiveData<CloseMatchView> getSelectedMatchViewLiveData() {
        return mSelectedMatchViewLiveData;
    }

    /**
     * Sets the match list to null and swaps in a fresh selection LiveData, so observers on the old
     * instance get no later selections and must fetch getSelectedMatchViewLiveData again;
     * mOperatorData and the open-state and result LiveData keep their values.
     */
    public void reset() {
        mLastSelectedView = null;
        mLstCloseMatches = null;
        mSelectedMatchViewLiveData = new MutableLiveData<CloseMatchView>();
    }

    public void setRegisterEventResultLiveData(RegisterEventResult viewModelEvent) {
        mRegisterEventResultLiveData.setValue(viewModelEvent);
    }

    public void setSelectedMatchView(CloseMatchView closeMatchView) {
        this.mSelectedMatchViewLiveData.setValue(closeMatchView);
    }

    /**
     * The event position becomes the open-state value, which observers read through
     * getOperatorControlOpenViewModel.
     */
    public void setSelectedRecentEvent(int eventPosition) {
        mOperatorControlOpenStateLiveData.setValue(eventPosition);
    }
}
