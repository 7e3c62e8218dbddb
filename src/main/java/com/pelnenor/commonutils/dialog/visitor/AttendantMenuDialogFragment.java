/*
 * Shows a bottom sheet menu with either a log-in or a log-out row, depending on whether
 * DeviceViewModel reports attendant mode, plus a control panel row. onCreate fetches the
 * activity-scoped DeviceViewModel so that onViewCreated can read it. Each tap forwards to the
 * ClickEvents callback set through setClickEvents and then closes the sheet. The callback must be
 * set before any row can be tapped, and onDestroy clears it.
 */
package com.pelnenor.commonutils.dialog.visitor;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pelnenor.commonutils.R;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;

public class AttendantMenuDialogFragment extends BottomSheetDialogFragment {

    public static String LOG_TAG = AttendantMenuDialogFragment.class.getSimpleName();

    /**
     * Because the provider is scoped to requireActivity(), this is the same instance the host
     * activity and its other fragments get.
     */
    private DeviceViewModel mDeviceViewModel;

    public static final String TAG = AttendantMenuDialogFragment.class.getSimpleName() + "_TAG";
    public ClickEvents mClickEvent;

    public static AttendantMenuDialogFragment newInstance() {
        AttendantMenuDialogFragment fragment = new AttendantMenuDialogFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDeviceViewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_attendant_menu, container, false);
        return view;
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the callback so this fragment no longer references the listener once it is
        // destroyed.
        mClickEvent = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView ivPerson = view.findViewById(R.id.iv_person);
        View viewLogin = view.findViewById(R.id.view_login);
        View viewLogout = view.findViewById(R.id.view_logout);
        // Exactly one of the two rows is visible: attendant mode shows log-out, and any other
        // state shows log-in.
        if (mDeviceViewModel.isAttendant(getActivity())) {
            viewLogin.setVisibility(View.GONE);
            viewLogout.setVisibility(View.VISIBLE);
        } else {
            viewLogin.setVisibility(View.VISIBLE);
            viewLogout.setVisibility(View.GONE);
        }
        viewLogin.setOnClickListener(view1 -> {
            // mClickEvent is used without a null check, so setClickEvents must be called before
            // the sheet is shown; otherwise a tap throws NullPointerException.
            mClickEvent.onLogIn();
            this.dismiss();
        });


        viewLogout.setOnClickListener(view1 -> {
            mClickEvent.onLogout();
            this.dismiss();
        });


        View viewControlPanel = view.findViewById(R.id.view_control_panel);
        viewControlPanel.setOnClickListener(view1 -> {
            mClickEvent.onSelectControlPanel();
            this.dismiss();
        });
    }


    public interface ClickEvents {
        public void onLogIn();

        public void onLogout();

        public void onSelectControlPanel();
    }

    /**
     * Replaces any earlier callback, because only one listener is kept.
     */
    public void setClickEvents(ClickEvents clickEvent) {
        mClickEvent = clickEvent;
    }
}
