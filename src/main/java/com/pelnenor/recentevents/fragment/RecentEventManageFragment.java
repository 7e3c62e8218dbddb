/*
 * Hosts the recent-events list as a child fragment and opens the operator-control dialog when an
 * event id is published. onCreate obtains the view models, and onCreateView inflates the container
 * layout. onViewCreated inserts the list and subscribes to two LiveData streams: one opens the
 * dialog, the other pops the parent's child back stack. Dialog dismissal is recorded in a flag on
 * the shared capturing view model, and that flag is cleared again each time the dialog opens.
 */
package com.pelnenor.recentevents.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.pelnenor.commonutils.util.DialogClickListeners;
import com.pelnenor.commonutils.viewmodel.CommonCapturingViewModel;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;
import com.pelnenor.recentevents.databinding.FragmentRecentEventManageBinding;
import com.pelnenor.recentevents.viewmodel.OperatorControlViewModel;
import com.pelnenor.recentevents.viewmodel.RecentEventViewModel;

public class RecentEventManageFragment extends Fragment implements DialogClickListeners {

    public static final String TAG = RecentEventManageFragment.class.getSimpleName() + "_TAG";
    private static final String LOG_TAG = RecentEventManageFragment.class.getSimpleName();
    public FragmentRecentEventManageBinding mRecentEventManageBinding;
    private RecentEventViewModel mRecentEventViewModel;
    private OperatorControlViewModel mOperatorControlViewModel;
    private CommonCapturingViewModel mCommonCapturingViewModel;
    public DeviceViewModel mDeviceViewModel;

    /**
     * Used to instantiate a new instance for the Fragment
     * @return a new instance of {@link RecentEventManageFragment}
     */
    public static RecentEventManageFragment newInstance() {
        return new RecentEventManageFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so operator-control state lives only as long as it. The other
        // three come from the activity and are shared with other fragments of that activity.
        mOperatorControlViewModel = new ViewModelProvider(this).get(OperatorControlViewModel.class);
        mRecentEventViewModel = new ViewModelProvider(requireActivity()).get(RecentEventViewModel.class);
        mCommonCapturingViewModel = new ViewModelProvider(requireActivity()).get(CommonCapturingViewModel.class);
        mDeviceViewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRecentEventManageBinding = FragmentRecentEventManageBinding.inflate(inflater, container, false);
        return mRecentEventManageBinding.getRoot();
    }

    @Override
    public void onDialogDismiss(String dialog_tag) {
        // Marks that no dialog is active; the observer below sets this back to false before
        // showing the operator dialog.
        mCommonCapturingViewModel.closeDialogNotActive = true;
    }

    @Override
    public void onPositiveButtonClick(String dialog_tag, DialogInterface dialog, DialogData dialogData) {
    }

    @Override
    public void onNegativeButtonClick(String dialog_tag, DialogInterface dialog, DialogData dialogData) {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh list fragment replaces whatever occupies the container each time the view is
        // created.
        RecentEventsFragment recentEventsFragment = RecentEventsFragment.newInstance();
        getChildFragmentManager().beginTransaction()
                .replace(mRecentEventManageBinding.viewRecentEvents.getId(), recentEventsFragment, RecentEventsFragment.TAG)
                .commit();
        mOperatorControlViewModel.getOperatorControlOpenViewModel().observe(getViewLifecycleOwner(), (Integer id) -> {
            // Negative ids are ignored, so any value below zero means nothing to open. For id 3,
            // the operator data of recent event 3 is copied in and the dialog state is reset
            // before the dialog shows.
            if (id >= 0) {
                mOperatorControlViewModel.mOperatorData = mRecentEventViewModel.get(id).getOperatorData();
                mOperatorControlViewModel.reset();
                mCommonCapturingViewModel.closeDialogNotActive = false;
                // Checks for an existing dialog under the same tag, so repeated emissions do not
                // stack a second copy; the tag here must match the one passed to show.
                OperatorControlFragment o = (OperatorControlFragment) getChildFragmentManager()
                        .findFragmentByTag("OperatorControlFragment_TAG");
                if (o == null) {
                    OperatorControlFragment.newInstance().show(getChildFragmentManager(), "OperatorControlFragment_TAG");
                }
            }
        });
        mDeviceViewModel.closeChildFragmentLiveData.observe(getViewLifecycleOwner(), b -> {
            // Ignores null signals and does nothing when this fragment has no parent; otherwise it
            // pops one entry from the parent's child back stack.
            if (b != null && getParentFragment() != null) {
                getParentFragment().getChildFragmentManager().popBackStack();
            }
        });
    }
}
