/*
 * Shows one filtered list of the persons held in the static multiface session. An OptionMode,
 * normally passed as a fragment argument, selects identified, unidentified or other persons and
 * decides whether the record button appears. Screens communicate through Boolean LiveData flags in
 * the activity-scoped view model: observers of the data-collection and face-assigned flags refresh
 * the empty view and the adapter. Tapping a face opens FaceAssignDialogFragment, whose callbacks
 * set those flags or dismiss it. Record sets the record flag for another listener, and
 * capture-more marks the current faces as old and finishes the activity.
 */
package com.pelnenor.ncheckcloud.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.pelnenor.commonutils.bo.IdentifiedPersonView;
import com.pelnenor.commonutils.util.multiface.GroupPerson;
import com.pelnenor.commonutils.util.multiface.MultifaceSession;
import com.pelnenor.ncheckcloud.R;
import com.pelnenor.ncheckcloud.databinding.FragmentMultiFacePersonListBinding;
import com.pelnenor.ncheckcloud.ui.adapter.GroupPersonRecyclerViewAdapter;
import com.pelnenor.ncheckcloud.viewmodel.MultiFaceSessionViewModel;

public class MultiFacePersonListFragment extends Fragment implements GroupPersonRecyclerViewAdapter.OnSelectionListener, GroupPersonRecyclerViewAdapter.Callback, FaceAssignDialogFragment.Callback {

    private static final String OPTION_MODE = "OPTION_MODE";
    private GroupPersonRecyclerViewAdapter personListAdapter;
    /**
     * Filter for this list. It is read by updateEmployeesAvailabilityView, by the adapter and by
     * the record-button visibility.
     */
    private GroupPersonRecyclerViewAdapter.OptionMode mOptionMode;
    private FragmentMultiFacePersonListBinding mFragmentMultiFacePersonListBinding;
    private MultiFaceSessionViewModel mMultiFaceSessionViewModel;
    private FaceAssignDialogFragment faceAssignFragment;


    public MultiFacePersonListFragment() {
    }

    /**
     * Sets the mode on this object only, without storing it in arguments. A fragment recreated
     * through the no-argument constructor therefore starts with a null mode.
     */
    public MultiFacePersonListFragment(GroupPersonRecyclerViewAdapter.OptionMode optionMode) {
        mOptionMode = optionMode;
    }

    /**
     * Stores the enum's name, for example "SHOW_IDENTIFIED", so that onCreate can restore it with
     * valueOf after recreation.
     */
    public static MultiFacePersonListFragment instance(GroupPersonRecyclerViewAdapter.OptionMode optionMode) {
        MultiFacePersonListFragment fragment = new MultiFacePersonListFragment();
        Bundle args = new Bundle();
        args.putString(OPTION_MODE, optionMode.name());
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onItemSelected(GroupPerson groupPerson) {

    }


    /**
     * One pass over the session's persons sets two flags. In identified mode, no identified
     * persons means the empty text is shown and record is disabled. In unidentified mode only the
     * empty text changes. Any other mode hides it. For example, three persons who are all
     * identified make the unidentified list show no_unidentified_found.
     */
    private void updateEmployeesAvailabilityView() {
        boolean isIdentifiedAvailable = false;
        boolean isUnIdentifiedAvailable = false;
        for (GroupPerson person : MultifaceSession.getGroupPersons()) {
            if (person.isIdentified()) {
                isIdentifiedAvailable = true;
            }
            if (!person.isIdentified()) {
                isUnIdentifiedAvailable = true;
            }
        }
        if (mOptionMode == GroupPersonRecyclerViewAdapter.OptionMode.SHOW_IDENTIFIED) {
            if (isIdentifiedAvailable) {
                mFragmentMultiFacePersonListBinding.viewEmpty.setVisibility(View.GONE);
                mFragmentMultiFacePersonListBinding.btnRecord.setEnabled(true);
            } else {
                mFragmentMultiFacePersonListBinding.viewEmpty.setVisibility(View.VISIBLE);
                mFragmentMultiFacePersonListBinding.txtEmpty.setText(R.string.no_identified_found);
                mFragmentMultiFacePersonListBinding.btnRecord.setEnabled(false);
            }
        } else if (mOptionMode == GroupPersonRecyclerViewAdapter.OptionMode.SHOW_UN_IDENTIFIED) {
            if (!isUnIdentifiedAvailable) {
                mFragmentMultiFacePersonListBinding.viewEmpty.setVisibility(View.VISIBLE);
                mFragmentMultiFacePersonListBinding.txtEmpty.setText(R.string.no_unidentified_found);
            } else {
                mFragmentMultiFacePersonListBinding.viewEmpty.setVisibility(View.GONE);
            }
        } else {
            mFragmentMultiFacePersonListBinding.viewEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void faceClicked(GroupPerson groupPerson) {
        // A new dialog is built on every tap and kept in a field so personAssigned can dismiss it.
        // It is shown through the child fragment manager.
        faceAssignFragment = new FaceAssignDialogFragment();
        faceAssignFragment.setCallback(this);
        faceAssignFragment.setGroupPerson(groupPerson);
        faceAssignFragment.setCancelable(true);
        faceAssignFragment.show(getChildFragmentManager(), FaceAssignDialogFragment.tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // valueOf throws IllegalArgumentException for an unknown name. When arguments exist,
            // the restored mode replaces any mode set by the constructor.
            mOptionMode = GroupPersonRecyclerViewAdapter.OptionMode.valueOf(getArguments().getString(OPTION_MODE));
        }
        mMultiFaceSessionViewModel = new ViewModelProvider(requireActivity()).get(MultiFaceSessionViewModel.class);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mFragmentMultiFacePersonListBinding = FragmentMultiFacePersonListBinding.inflate(inflater, container, false);

        return mFragmentMultiFacePersonListBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding refers to the destroyed view, so it is released here and must not be used
        // until onCreateView runs again.
        mFragmentMultiFacePersonListBinding = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter is created in onViewCreated, which runs before onStart, so it exists here.
        // This redraws rows each time the fragment becomes visible again.
        personListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUnassignedface() {
        // Sets both flags so that every observer sharing the view model, including this fragment's
        // own, refreshes its availability view and list. setValue must be called on the main
        // thread.
        mMultiFaceSessionViewModel.mFaceAssignedChangeListenerLiveData.setValue(true);
        mMultiFaceSessionViewModel.mDataCollectionChangeListnerLiveData.setValue(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment is passed as the selection listener, and the mode decides which persons the
        // adapter lists.
        personListAdapter = new GroupPersonRecyclerViewAdapter(getActivity(), null, this, mOptionMode);
        personListAdapter.setCallback(this);
        mFragmentMultiFacePersonListBinding.recyclePersons.setAdapter(personListAdapter);
        updateEmployeesAvailabilityView();
        mFragmentMultiFacePersonListBinding.btnCaptureMore.setOnClickListener(v -> {
            //Mark all current faces as old faces
            MultifaceSession.setAsOldFaces();
            getActivity().finish();
        });
        mFragmentMultiFacePersonListBinding.btnRecord.setOnClickListener(v -> {
            mMultiFaceSessionViewModel.mRecordListenerLiveData.setValue(true);
        });
        mFragmentMultiFacePersonListBinding.btnRecord.setVisibility(mOptionMode ==
                GroupPersonRecyclerViewAdapter.OptionMode.SHOW_IDENTIFIED ? View.VISIBLE : View.GONE);
        // Observers are tied to the view lifecycle, so they stop at onDestroyView. LiveData also
        // delivers an already set value when the view starts, which refreshes a recreated view. A
        // data-collection change reloads the persons, while a face-assigned change below only
        // redraws them.
        mMultiFaceSessionViewModel.mDataCollectionChangeListnerLiveData.observe(getViewLifecycleOwner(), isChanged -> {
            if(isChanged != null){
                updateEmployeesAvailabilityView();
                personListAdapter.refreshGroupPersons();
            }
        });
        mMultiFaceSessionViewModel.mFaceAssignedChangeListenerLiveData.observe(getViewLifecycleOwner(), isChanged -> {
            if(isChanged != null){
                updateEmployeesAvailabilityView();
                personListAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void personAssigned(IdentifiedPersonView identifiedPersonView) {
        // The dialog is dismissed whether or not a person was chosen. A null person means nothing
        // was assigned, so no refresh follows.
        if (faceAssignFragment != null) {
            faceAssignFragment.dismiss();
        }
        if (identifiedPersonView != null) {
            mMultiFaceSessionViewModel.mFaceAssignedChangeListenerLiveData.setValue(true);
            personListAdapter.notifyDataSetChanged();
        }
    }
}
