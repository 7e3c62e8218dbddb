/*
 * Shows a full-screen dialog where an operator confirms who was captured, picks check-in or
 * check-out, and sends a guard record event. onCreate obtains the view models, onViewCreated runs
 * initializeUI to fill the screen from the parent-scoped OperatorControlViewModel's mOperatorData,
 * and then it registers LiveData observers. The current person is held in that shared view model.
 * It can be set from a tap in the close-match list or a pick in the employee-code dropdown, and
 * the delete button clears it. A single observer then redraws the person panel from that value.
 * The record button calls recordEvent. Its result observer either shows an error message or
 * publishes the result to the shared view model and dismisses the dialog.
 */
package com.pelnenor.recentevents.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.PageData;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.view.CloseMatchView;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverResource;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.BitmapUtil;
import com.pelnenor.commonutils.util.DialogClickListeners;
import com.pelnenor.commonutils.util.ErrorUtil;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.ProgressIndicatorUtil;
import com.pelnenor.commonutils.util.RecyclerViewClickListener;
import com.pelnenor.commonutils.util.RegisterEventResult;
import com.pelnenor.commonutils.viewmodel.CommonCapturingViewModel;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;
import com.pelnenor.commonutils.viewmodel.OfflineDeviceDataViewModel;
import com.pelnenor.recentevents.R;
import com.pelnenor.recentevents.adapter.EmployeeDropDownAdapter;
import com.pelnenor.recentevents.adapter.PersonRecycleViewAdapter;
import com.pelnenor.recentevents.databinding.FragmentOperatorControlBinding;
import com.pelnenor.recentevents.viewmodel.OperatorControlViewModel;
import com.pelnenor.remote.viewmodel.RemoteDataViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements RecyclerViewClickListener so that PersonRecycleViewAdapter reports taps on close
 * matches back through recyclerViewListClicked.
 */
public class OperatorControlFragment extends DialogFragment implements RecyclerViewClickListener {
    public static final String LOG_TAG = "OperatorControlFragment";
    /**
     * Passed to the parent's onDialogDismiss so the parent can tell which dialog closed.
     */
    public static final String TAG = "OperatorControlFragment_TAG";
    /**
     * The enlarged-photo popup, kept so a second tap on the photo does nothing while the first
     * popup is still showing.
     */
    private AlertDialog mAlertDialog;
    /**
     * Stays null unless initializeUI builds a close-match list, so every use outside initializeUI
     * checks it for null first.
     */
    private PersonRecycleViewAdapter mRecycleViewAdapter;
    private RemoteDataViewModel mRemoteDataViewModel;
    private OperatorControlViewModel mOperatorControlViewModel;
    private CommonCapturingViewModel mCommonCapturingViewModel;
    private OfflineDeviceDataViewModel mOfflineDeviceDataViewModel;
    private DeviceViewModel mDeviceViewModel;
    /**
     * Starts as CHECKIN. It is changed by the event-type dropdown or preset from mOperatorData,
     * and recordEvent sends it.
     */
    private EventType mSelectedEventType = EventType.CHECKIN;
    private FragmentOperatorControlBinding mFragmentOperatorControlBinding;
    /**
     * Set in onAttach only when the parent fragment implements DialogClickListeners, so it may
     * stay null.
     */
    private DialogClickListeners mDialogClickListeners;
    private EmployeeDropDownAdapter mAdapterEmployee;
    /**
     * The list handed to EmployeeDropDownAdapter, created anew each time initializeUI runs.
     */
    private List<Person> personList;

    /**
     * These static accessors are how the anonymous TextWatcher and OnItemClickListener in
     * initializeUI reach the fragment's fields, through OperatorControlFragment.this.
     */
    static PersonRecycleViewAdapter getRecycleViewAdapter(OperatorControlFragment fragment) {
        return fragment.mRecycleViewAdapter;
    }

    static RemoteDataViewModel getRemoteDataViewModel(OperatorControlFragment fragment) {
        return fragment.mRemoteDataViewModel;
    }

    static FragmentOperatorControlBinding getFragmentOperatorControlBinding(OperatorControlFragment fragment) {
        return fragment.mFragmentOperatorControlBinding;
    }

    static OperatorControlViewModel getOperatorControlViewModel(OperatorControlFragment fragment) {
        return fragment.mOperatorControlViewModel;
    }

    /**
     * Takes no arguments because the dialog reads its input from the OperatorControlViewModel
     * shared with the parent fragment, not from a bundle.
     */
    public static OperatorControlFragment newInstance() {
        return new OperatorControlFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only a parent fragment is checked, not the activity, so a dialog shown straight from an
        // activity gets no dismiss callback.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof DialogClickListeners) {
            mDialogClickListeners = (DialogClickListeners) parentFragment;
        }
    }

    /**
     * Wires all listeners and content onto the current binding. It runs from onViewCreated and
     * again from onConfigurationChanged after the layout is re-inflated, so anything set here is
     * applied to each new binding.
     */
    private void initializeUI() {
        final Toolbar topAppBar = mFragmentOperatorControlBinding.viewAppBar.topAppBar;
        topAppBar.inflateMenu(R.menu.dialog_close_menu);

        // The click listener returns true for every menu item, so each click is consumed, but only
        // the close item dismisses the dialog.
        topAppBar.setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == R.id.action_close_menu) {
                dismiss();
            }
            return true;
        });
        topAppBar.setTitle(R.string.identify);

        AutoCompleteTextView spnEventType = mFragmentOperatorControlBinding.spnEventType;
        spnEventType.setOnItemClickListener((parent, view, position, id) -> {
            // Position 0 is check-in and any other position is check-out. This matches the order
            // of eventTypeList built further down.
            if (position != 0) {
                mSelectedEventType = EventType.CHECKOUT;
            } else {
                mSelectedEventType = EventType.CHECKIN;
            }
        });

        // A threshold of 1 lets suggestions appear after a single typed character.
        mFragmentOperatorControlBinding.txtEmployeeCode.setThreshold(1);
        mFragmentOperatorControlBinding.txtEmployeeCode.addTextChangedListener(new TextWatcher() {
            // Holds the text as it was just before each change, so onTextChanged can compare
            // lengths.
            String beforeChange;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!(s.length() == 0)) {
                    // A lookup is requested only when the text is not empty and its length changed
                    // by exactly one character. For example, going from "AB" to "ABC" queries
                    // "ABC", but pasting "1234" into an empty field (a difference of 4) or
                    // clearing it to "" does not.
                    if (Math.abs(s.length() - beforeChange.length()) == 1) {
                        String input = getFragmentOperatorControlBinding(OperatorControlFragment.this).txtEmployeeCode.getText().toString();
                        // The typed text goes to the remote view model. Its reply comes back
                        // through getDeviceGroupUsersLiveData, which feeds mAdapterEmployee.
                        getRemoteDataViewModel(OperatorControlFragment.this).getDeviceGroupUsers(input, null);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeChange = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mFragmentOperatorControlBinding.txtEmployeeCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EmployeeDropDownAdapter adp = (EmployeeDropDownAdapter) parent.getAdapter();
                Person person = adp.getPerson(position);

                // The list highlight is cleared first, so a dropdown pick and a list selection are
                // never shown together.
                if (getRecycleViewAdapter(OperatorControlFragment.this) != null) {
                    getRecycleViewAdapter(OperatorControlFragment.this).clearSelectedItem();
                }

                // The picked person is wrapped in a new CloseMatchView with no authentication
                // image, so the panel observer falls back to the person's thumbnail. A thumbnail
                // is then requested for that person.
                getOperatorControlViewModel(OperatorControlFragment.this).setSelectedMatchView(new CloseMatchView(person));
                getRemoteDataViewModel(OperatorControlFragment.this).getPersonThumbnail(getOperatorControlViewModel(OperatorControlFragment.this).getSelectedMatchView().getIdentifiedPerson());
            }
        });

        // Clears only the typed code and leaves the current selection as it is.
        mFragmentOperatorControlBinding.btnClean.setOnClickListener(view -> {
            mFragmentOperatorControlBinding.txtEmployeeCode.setText("");
        });

        // Clears the selection, which makes the observer hide the person panel, and clears the
        // list highlight.
        mFragmentOperatorControlBinding.btnDelete.setOnClickListener(view -> {
            mFragmentOperatorControlBinding.txtEmployeeCode.setText("");
            mOperatorControlViewModel.setSelectedMatchView(null);
            if (mRecycleViewAdapter != null) {
                mRecycleViewAdapter.clearSelectedItem();
                mFragmentOperatorControlBinding.recycleViewCloseMatch.getAdapter().notifyDataSetChanged();
            }
            // Needed because the observer's null branch does not touch mLastSelectedView. Without
            // this reset, a later rebuild after rotation would bring the deleted selection back.
            mOperatorControlViewModel.mLastSelectedView = null;
        });

        mFragmentOperatorControlBinding.btnRecord.setOnClickListener(view -> {
            // Disabled to block repeat submissions. The record-result observer enables it again
            // when it gets ObserverComplete.
            mFragmentOperatorControlBinding.btnRecord.setEnabled(false);
            recordEvent(null);
        });

        // The captured image from the operator data is shown as it is, next to the matching image.
        Bitmap image = BitmapUtil.toBitmap(mOperatorControlViewModel.mOperatorData.getImage());
        mFragmentOperatorControlBinding.imgCapturedImage.setImageBitmap(image);

        mFragmentOperatorControlBinding.imgMatchingImage.setOnClickListener(view -> {
            // Ignores taps while the popup is already open, so popups never stack.
            if (mAlertDialog != null && mAlertDialog.isShowing()) {
                return;
            }

            // Reads the current selection directly. When nothing is selected, the tap does
            // nothing.
            CloseMatchView closeMatchView = mOperatorControlViewModel.getSelectedMatchViewLiveData().getValue();
            if (closeMatchView != null) {
                View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_person_view, null);
                TextView txtUserTitle = dialogView.findViewById(R.id.txtUserTitle);
                ImageView iv = dialogView.findViewById(R.id.iv_person);
                // When the bytes give no bitmap, the popup keeps the image from the layout and
                // still shows the name.
                Bitmap person = BitmapUtil.toBitmap(closeMatchView.getAuthenticationImage());

                if (person != null) {
                    iv.setImageBitmap(person);
                }

                txtUserTitle.setText(closeMatchView.getIdentifiedPerson().getFirstName() + " " + closeMatchView.getIdentifiedPerson().getLastName());

                mAlertDialog = new MaterialAlertDialogBuilder(getActivity())
                        .setNegativeButton(getString(R.string.msg_cancel), null)
                        .setView(dialogView)
                        .create();
                // The no-title feature is requested before show(), because window features must be
                // set before the dialog installs its content.
                mAlertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                mAlertDialog.setCancelable(true);
                // The back key can close the popup, but a touch outside it cannot.
                mAlertDialog.setCanceledOnTouchOutside(false);
                mAlertDialog.setOnShowListener(dialogInterface -> {
                    Button negativeButton = ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_NEGATIVE);

                    // The negative button's default handling is replaced, after the dialog has
                    // been shown, with a direct dismiss of mAlertDialog.
                    negativeButton.setOnClickListener(view1 -> {
                        mAlertDialog.dismiss();
                    });
                });
                mAlertDialog.show();
            }
        });

        LinearLayoutManager layoutManager;
        // Landscape shows the close matches as a vertical list and portrait as a horizontal strip.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        } else {
            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        }

        // The order matters: index 0 is check-in and index 1 is check-out, as the item click
        // listener and the switch below both assume.
        String[] eventTypeList = new String[]{
                getResources().getString(R.string.check_in),
                getResources().getString(R.string.check_out)
        };

        ArrayAdapter<String> eventTypeAdapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_spinner_item,
                eventTypeList);
        eventTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnEventType.setAdapter(eventTypeAdapter);

        // Presets the dropdown from the operator data. Passing false to setText keeps the
        // autocomplete from filtering or opening. With no event type set, the field is left empty
        // and the current mSelectedEventType stays.
        if (mOperatorControlViewModel.mOperatorData.getEventType() != null) {
            switch (mOperatorControlViewModel.mOperatorData.getEventType()) {
                case CHECKIN:
                    spnEventType.setText(spnEventType.getAdapter().getItem(0).toString(), false);
                    mSelectedEventType = EventType.CHECKIN;
                    break;
                case CHECKOUT:
                    spnEventType.setText(spnEventType.getAdapter().getItem(1).toString(), false);
                    mSelectedEventType = EventType.CHECKOUT;
                    break;
            }
        }

        // The employee autocomplete starts with an empty list and is filled only by the
        // device-group-users observer.
        mFragmentOperatorControlBinding.layoutAutoComplete.setVisibility(View.VISIBLE);
        personList = new ArrayList<>();
        mAdapterEmployee = new EmployeeDropDownAdapter(getActivity(), R.layout.dropdown_item, personList);
        mFragmentOperatorControlBinding.txtEmployeeCode.setAdapter(mAdapterEmployee);

        // There are three cases: identified close matches (list shown), no unidentified event log
        // (a "user not found" message, with the event type and record button hidden), or an
        // unidentified event log that is examined further below.
        if (mOperatorControlViewModel.mOperatorData.getIdentifiedCloseMatchViews() != null &&
                !mOperatorControlViewModel.mOperatorData.getIdentifiedCloseMatchViews().isEmpty()) {
            // Copied into the view model so that recyclerViewListClicked indexes the same list the
            // adapter displays.
            mOperatorControlViewModel.mLstCloseMatches = new ArrayList<>(mOperatorControlViewModel.mOperatorData.getIdentifiedCloseMatchViews());
            mFragmentOperatorControlBinding.recycleViewCloseMatch.setLayoutManager(layoutManager);
            mFragmentOperatorControlBinding.recycleViewCloseMatch.setItemAnimator(new DefaultItemAnimator());
            mRecycleViewAdapter = new PersonRecycleViewAdapter(mOperatorControlViewModel.mLstCloseMatches, mOperatorControlViewModel.mLastSelectedView, this);
            // Scrolls to the adapter's selected item, 20 pixels from the start edge, before the
            // adapter is attached.
            layoutManager.scrollToPositionWithOffset(mRecycleViewAdapter.getSelectedItem(), 20);
            mFragmentOperatorControlBinding.recycleViewCloseMatch.setAdapter(mRecycleViewAdapter);
            mFragmentOperatorControlBinding.containerRecyclerView.setVisibility(View.VISIBLE);
            // Restores the previous selection, for example after rotation. On first show it is
            // null, so the observer hides the person panel.
            mOperatorControlViewModel.setSelectedMatchView(mOperatorControlViewModel.mLastSelectedView);
        } else if (mOperatorControlViewModel.mOperatorData.getUnidentifiedEventlogView() == null) {
            mFragmentOperatorControlBinding.containerRecyclerView.setVisibility(View.GONE);
            mFragmentOperatorControlBinding.viewEventType.setVisibility(View.GONE);
            mFragmentOperatorControlBinding.btnRecord.setVisibility(View.GONE);
            mFragmentOperatorControlBinding.txtEmpCode.setVisibility(View.VISIBLE);
            mFragmentOperatorControlBinding.txtEmpCode.setText(getString(R.string.user_not_found));
            mOperatorControlViewModel.setSelectedMatchView(mOperatorControlViewModel.mLastSelectedView);
        } else {
            // If the log has no close matches but does name a person, a one-entry list is built
            // from that person, but the list container stays hidden.
            if ((mOperatorControlViewModel.mOperatorData.getUnidentifiedEventlogView().getCloseMatches() == null ||
                    mOperatorControlViewModel.mOperatorData.getUnidentifiedEventlogView().getCloseMatches().size() == 0) &&
                    mOperatorControlViewModel.mOperatorData.getUnidentifiedEventlogView().getPerson() != null) {
                mFragmentOperatorControlBinding.containerRecyclerView.setVisibility(View.GONE);
                mOperatorControlViewModel.mLstCloseMatches = new ArrayList<>();
                mOperatorControlViewModel.mLstCloseMatches.add(new CloseMatchView(mOperatorControlViewModel.mOperatorData.getUnidentifiedEventlogView().getPerson()));
                mFragmentOperatorControlBinding.recycleViewCloseMatch.setLayoutManager(layoutManager);
                mFragmentOperatorControlBinding.recycleViewCloseMatch.setItemAnimator(new DefaultItemAnimator());
                mRecycleViewAdapter = new PersonRecycleViewAdapter(mOperatorControlViewModel.mLstCloseMatches, mOperatorControlViewModel.mLastSelectedView, this);
                layoutManager.scrollToPositionWithOffset(mRecycleViewAdapter.getSelectedItem(), 20);
                mFragmentOperatorControlBinding.recycleViewCloseMatch.setAdapter(mRecycleViewAdapter);
            } else if (mOperatorControlViewModel.mOperatorData.getUnidentifiedEventlogView().getCloseMatches() != null &&
                    mOperatorControlViewModel.mOperatorData.getUnidentifiedEventlogView().getCloseMatches().size() > 0 &&
                    mOperatorControlViewModel.mOperatorData.getUnidentifiedEventlogView().getPerson() == null) {
                mFragmentOperatorControlBinding.containerRecyclerView.setVisibility(View.VISIBLE);
                mOperatorControlViewModel.mLstCloseMatches = new ArrayList<>(mOperatorControlViewModel.mOperatorData.getUnidentifiedEventlogView().getCloseMatches());
                mFragmentOperatorControlBinding.recycleViewCloseMatch.setLayoutManager(layoutManager);
                mFragmentOperatorControlBinding.recycleViewCloseMatch.setItemAnimator(new DefaultItemAnimator());
                mRecycleViewAdapter = new PersonRecycleViewAdapter(mOperatorControlViewModel.mLstCloseMatches, mOperatorControlViewModel.mLastSelectedView, this);
                layoutManager.scrollToPositionWithOffset(mRecycleViewAdapter.getSelectedItem(), 20);
                mFragmentOperatorControlBinding.recycleViewCloseMatch.setAdapter(mRecycleViewAdapter);
            } else {
                mFragmentOperatorControlBinding.containerRecyclerView.setVisibility(View.GONE);
            }

            // The earlier selection is restored in all three sub-cases above.
            mOperatorControlViewModel.setSelectedMatchView(mOperatorControlViewModel.mLastSelectedView);
        }

        final List<CloseMatchView> lstCloseMatches = mOperatorControlViewModel.mLstCloseMatches;
        if (lstCloseMatches != null) {
            // The list size fills the count label. For example, 3 matches gives "3", and the
            // one-person case gives "1" even though its list is hidden.
            mFragmentOperatorControlBinding.txtMatchingImages.setText(getString(R.string.matching_images, String.valueOf(lstCloseMatches.size())));
            mFragmentOperatorControlBinding.txtMatchingImages.setVisibility(View.VISIBLE);
        } else {
            mFragmentOperatorControlBinding.txtMatchingImages.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Material3 alert style is applied before the dialog is created. Its size is then
        // forced to full screen in onStart.
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.MaterialAlertDialog_Material3);

        // The remote and offline view models are scoped to this dialog, so their LiveData and
        // requests belong to it alone.
        mRemoteDataViewModel = new ViewModelProvider(this).get(RemoteDataViewModel.class);
        mOfflineDeviceDataViewModel = new ViewModelProvider(this).get(OfflineDeviceDataViewModel.class);
        // The capturing and device view models are scoped to the activity and shared with other
        // screens.
        mCommonCapturingViewModel = new ViewModelProvider(requireActivity()).get(CommonCapturingViewModel.class);
        // OperatorControlViewModel is scoped to the parent fragment. It holds mOperatorData, the
        // close-match list and the selection, so the dialog must be shown as a child of a
        // fragment.
        mOperatorControlViewModel = new ViewModelProvider(getParentFragment()).get(OperatorControlViewModel.class);
        mDeviceViewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is not attached to container here, because the dialog framework adds the
        // returned root view itself.
        mFragmentOperatorControlBinding = FragmentOperatorControlBinding.inflate(inflater, container, false);
        return mFragmentOperatorControlBinding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When this dialog is destroyed, the activity-shared notProcessingEvent flag is set back
        // to true.
        mCommonCapturingViewModel.notProcessingEvent = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is dropped with the view. The observers use getViewLifecycleOwner, so they
        // stop before this happens.
        mFragmentOperatorControlBinding = null;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Tells the parent, by TAG, that the dialog was dismissed, by any path that ends in
        // dismissal.
        if (mDialogClickListeners != null) {
            mDialogClickListeners.onDialogDismiss(TAG);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Set in onStart because the dialog window exists by then. It makes the dialog fill
            // the screen and slide in with the given animation.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setWindowAnimations(R.style.ThemeFullScreenDialogSlide);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initializeUI runs before the observers are registered. The selection it sets is still
        // delivered, because LiveData hands its latest value to an observer once the view
        // lifecycle is started.
        initializeUI();

        mOperatorControlViewModel.getSelectedMatchViewLiveData().observe(
                getViewLifecycleOwner(), closeMatchView -> {
                    if (closeMatchView != null) {
                        // Stores each non-null selection so that initializeUI can restore it after
                        // the layout is rebuilt.
                        mOperatorControlViewModel.mLastSelectedView = closeMatchView;
                        mFragmentOperatorControlBinding.btnRecord.setVisibility(View.VISIBLE);
                        mFragmentOperatorControlBinding.btnDelete.setVisibility(View.VISIBLE);
                        mFragmentOperatorControlBinding.txtFirstName.setVisibility(View.VISIBLE);
                        mFragmentOperatorControlBinding.txtLastName.setVisibility(View.VISIBLE);
                        mFragmentOperatorControlBinding.txtEmpCode.setVisibility(View.VISIBLE);
                        mFragmentOperatorControlBinding.txtFirstName.setText(closeMatchView.getIdentifiedPerson().getFirstName());
                        mFragmentOperatorControlBinding.txtLastName.setText(closeMatchView.getIdentifiedPerson().getLastName());
                        mFragmentOperatorControlBinding.txtEmpCode.setText("(" + closeMatchView.getIdentifiedPerson().getEmployeeCode() + ")");

                        // A blocked person hides the check-in/check-out selector, but the record
                        // button stays visible.
                        if (closeMatchView.getIdentifiedPerson().isBlocked()) {
                            mFragmentOperatorControlBinding.viewEventType.setVisibility(View.GONE);
                        } else {
                            mFragmentOperatorControlBinding.viewEventType.setVisibility(View.VISIBLE);
                        }

                        // When an authentication image is present, the score and that image are
                        // shown. Otherwise the person's thumbnail is used and the score is hidden.
                        if (closeMatchView.getAuthenticationImage() != null) {
                            mFragmentOperatorControlBinding.txtScore.setVisibility(View.VISIBLE);
                            mFragmentOperatorControlBinding.txtScore.setText(String.valueOf(closeMatchView.getScore()));

                            Bitmap image = BitmapUtil.toBitmap(closeMatchView.getAuthenticationImage());
                            if (image != null) {
                                mFragmentOperatorControlBinding.imgMatchingImage.setImageBitmap(image);
                                // The color filter is cleared because the placeholder branch tints
                                // the view. The tint would otherwise stay over a real photo.
                                mFragmentOperatorControlBinding.imgMatchingImage.clearColorFilter();
                            } else {
                                // When the bytes give no bitmap, the placeholder icon is shown,
                                // tinted with the theme's on-background color.
                                mFragmentOperatorControlBinding.imgMatchingImage.setImageResource(R.drawable.ic_person_primary_128dp);
                                mFragmentOperatorControlBinding.imgMatchingImage.setColorFilter(ContextCompat.getColor(getActivity(), R.color.md_theme_onBackground), PorterDuff.Mode.SRC_IN);
                            }
                        } else {
                            mFragmentOperatorControlBinding.txtScore.setVisibility(View.GONE);
                            Bitmap image = BitmapUtil.toBitmap(closeMatchView.getIdentifiedPerson().getThumbnail());
                            if (image != null) {
                                mFragmentOperatorControlBinding.imgMatchingImage.setImageBitmap(image);
                                mFragmentOperatorControlBinding.imgMatchingImage.clearColorFilter();
                            } else {
                                mFragmentOperatorControlBinding.imgMatchingImage.setImageResource(R.drawable.ic_person_primary_128dp);
                                mFragmentOperatorControlBinding.imgMatchingImage.setColorFilter(ContextCompat.getColor(getActivity(), R.color.md_theme_onBackground), PorterDuff.Mode.SRC_IN);
                            }
                        }

                        if (closeMatchView.getIdentifiedPerson().isBlocked()) {
                            mFragmentOperatorControlBinding.imgBlacklistStatus.setVisibility(View.VISIBLE);
                        } else {
                            mFragmentOperatorControlBinding.imgBlacklistStatus.setVisibility(View.GONE);
                        }
                    } else {
                        // With no selection, the whole person panel and the record button are
                        // hidden.
                        mFragmentOperatorControlBinding.btnDelete.setVisibility(View.GONE);
                        mFragmentOperatorControlBinding.imgBlacklistStatus.setVisibility(View.GONE);
                        mFragmentOperatorControlBinding.viewEventType.setVisibility(View.GONE);
                        mFragmentOperatorControlBinding.txtScore.setVisibility(View.GONE);
                        mFragmentOperatorControlBinding.imgMatchingImage.setImageResource(R.drawable.ic_person_primary_128dp);
                        mFragmentOperatorControlBinding.imgMatchingImage.setColorFilter(ContextCompat.getColor(getActivity(), R.color.md_theme_onBackground), PorterDuff.Mode.SRC_IN);
                        mFragmentOperatorControlBinding.txtEmpCode.setVisibility(View.GONE);
                        mFragmentOperatorControlBinding.txtLastName.setVisibility(View.GONE);
                        mFragmentOperatorControlBinding.txtFirstName.setVisibility(View.GONE);
                        mFragmentOperatorControlBinding.btnRecord.setVisibility(View.GONE);
                    }

                    // Runs on every selection change. Clearing the code text triggers the
                    // TextWatcher with length 0, so it does not start a new lookup.
                    mFragmentOperatorControlBinding.txtEmployeeCode.setText("");
                    mFragmentOperatorControlBinding.txtError.setText("");
                    mFragmentOperatorControlBinding.txtError.setVisibility(View.GONE);
                });

        mRemoteDataViewModel.getDeviceGroupUsersLiveData().observe(getViewLifecycleOwner(), listObserverResource -> {
            // The resource is cast to ObserverResource to read its data. Only a SUCCESS status
            // replaces the dropdown list, so failed lookups keep the previous suggestions.
            final Pair<NCheckResponse<PageData<Person>>, byte[]> deviceGroupUsers = ((ObserverResource<Pair<NCheckResponse<PageData<Person>>, byte[]>>) listObserverResource).getData();
            if (deviceGroupUsers != null && deviceGroupUsers.first.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                mAdapterEmployee.updatePerons(deviceGroupUsers.first.getReturnValue().getData());
            }
        });

        // This observer only shows and hides the progress indicator. The thumbnail data itself is
        // not read here.
        mRemoteDataViewModel.getPersonThumbnailLiveData().observe(getViewLifecycleOwner(), resource -> {
            if (resource instanceof ObserverLoading) {
                ProgressIndicatorUtil.showProgressIndicator(getActivity(), getString(R.string.progress),
                        getString(R.string.downloading_thumbnail), false, null);
            } else if (resource instanceof ObserverError) {
                return;
            } else if (resource instanceof ObserverSuccess) {
                return;
            } else if (resource instanceof ObserverComplete) {
                // The indicator is closed only on ObserverComplete, so error and success both rely
                // on a following complete event to hide it.
                ProgressIndicatorUtil.dismiss();
            }
        });

        mFragmentOperatorControlBinding.btnCancel.setOnClickListener(view1 -> {
            dismiss();
        });

        mFragmentOperatorControlBinding.ibSelectedPersonInfo.setOnClickListener(view1 -> {
            new MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.selected_iamge)
                    .setMessage(R.string.selected_image_desc)
                    .setCancelable(true)
                    .setNegativeButton(R.string.msg_cancel, (dialogInterface, i) -> dialogInterface.dismiss())
                    .show();
        });

        // Handles the result of recordEvent. Loading shows the spinner, and complete hides it and
        // enables record again.
        mRemoteDataViewModel.getGuardRecordEventResultLiveData().observe(getViewLifecycleOwner(), resource -> {
            if (resource instanceof ObserverLoading) {
                mFragmentOperatorControlBinding.progressIdentifying.setVisibility(View.VISIBLE);
            } else if (resource instanceof ObserverError) {
                // Errors return here without a message. The spinner and the button are handled by
                // the complete event.
                return;
            } else if (resource instanceof ObserverSuccess) {
                RegisterEventResult eventResult = (RegisterEventResult) ((ObserverSuccess) resource).getData();
                // A missing result or status code leaves the screen unchanged apart from the later
                // complete handling.
                if (eventResult.getResult() != null && eventResult.getResult().getStatusCode() != null) {
                    if (eventResult.getResult().getStatusCode() == NCheckResponseStatus.SUCCESS) {
                        mFragmentOperatorControlBinding.txtError.setVisibility(View.GONE);
                        // On SUCCESS the result goes to the parent-scoped view model before
                        // dismissal, so it is still available after this dialog closes.
                        mOperatorControlViewModel.setRegisterEventResultLiveData(eventResult);
                        EventToast.showToast(EventToast.EventToastLevel.SUCCESS, R.string.event_updated, getActivity());
                        dismiss();
                    } else {
                        mFragmentOperatorControlBinding.txtError.setVisibility(View.VISIBLE);

                        switch (eventResult.getResult().getStatusCode()) {
                            case PERIPHERAL_NOT_AVAILABLE:
                                mFragmentOperatorControlBinding.txtError.setText(R.string.peripheral_not_ready);
                                break;
                            case UNKNOWN_ERROR:
                                mFragmentOperatorControlBinding.txtError.setText(R.string.fail_to_record_event);
                                break;
                            case UNSUPPORTED_MODALITY:
                                mFragmentOperatorControlBinding.txtError.setText(R.string.unsupported_modality);
                                break;
                            case INVALID_CLIENT_TIME:
                                mFragmentOperatorControlBinding.txtError.setText(R.string.check_time_settings);
                                break;
                            case NO_TEMPLATES_AVAILABLE:
                                mFragmentOperatorControlBinding.txtError.setText(R.string.no_templates_available);
                                break;
                            case TASK_NOT_AVAILABLE:
                                mFragmentOperatorControlBinding.txtError.setText(R.string.no_shifts_available);
                                break;
                            case TASK_RESTRICTED:
                                mFragmentOperatorControlBinding.txtError.setText(R.string.attendance_time_restricted);
                                break;
                            case ATTENDANCE_NOT_ALLOWED:
                                mFragmentOperatorControlBinding.txtError.setText(R.string.user_blocked_using_this_device);
                                break;
                            case CUSTOMER_BLOCKED:
                                mFragmentOperatorControlBinding.txtError.setText(R.string.customer_blocked);
                                break;
                            case MATCHING_SERVER_ERROR:
                                mFragmentOperatorControlBinding.txtError.setText(R.string.matching_server_error);
                                break;
                            case DEVICE_NOT_AVAILABLE:
                                mFragmentOperatorControlBinding.txtError.setText(R.string.device_blocked);
                                break;
                            case IS_ON_RESTRICTED_LEAVE:
                                mFragmentOperatorControlBinding.txtError.setText(R.string.is_on_restrcited_leave);
                                break;
                            case SPOOF_DETECTED:
                                mFragmentOperatorControlBinding.txtError.setText(R.string.spoof_detected);
                                break;
                            case LOCATION_RESTRICTED_NO_BYPASS:
                                mFragmentOperatorControlBinding.txtError.setText(R.string.location_restricted_bypass_not_allowed);
                                break;
                            default:
                                // Any status not listed above is turned into a string resource by
                                // ErrorUtil.handleCommonError.
                                mFragmentOperatorControlBinding.txtError.setText(getString(ErrorUtil.handleCommonError(eventResult.getResult().getStatusCode())));
                                break;
                        }
                    }
                }
            } else if (resource instanceof ObserverComplete) {
                mFragmentOperatorControlBinding.progressIdentifying.setVisibility(View.GONE);
                mFragmentOperatorControlBinding.btnRecord.setEnabled(true);
            }
        });
    }

    /**
     * Called only when the host handles the configuration change itself instead of being
     * recreated. It re-inflates the layout for the new orientation and wires it again through
     * initializeUI. The observers read the mFragmentOperatorControlBinding field on each event, so
     * they update the new views.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        populateViewForOrientation(LayoutInflater.from(getActivity()), (ViewGroup) getView());
        initializeUI();
    }

    private void populateViewForOrientation(LayoutInflater inflater, ViewGroup parentView) {
        // All children are removed from the existing root without asking for a layout pass. The
        // addView below then triggers one.
        parentView.removeAllViewsInLayout();

        // The layout is inflated against the parent for its layout params but not attached, then
        // added by hand so the same root view is kept.
        mFragmentOperatorControlBinding = FragmentOperatorControlBinding.inflate(inflater, parentView, false);
        parentView.addView(mFragmentOperatorControlBinding.getRoot());
    }

    private void recordEvent(String s) {
        // A value of -1 in the operator data means "none" and is sent as null. For example, an
        // event id of -1 becomes null and 42 stays 42.
        Long eventId = (mOperatorControlViewModel.mOperatorData.getEventId() == -1) ? null : mOperatorControlViewModel.mOperatorData.getEventId();
        Long errorEventId = (mOperatorControlViewModel.mOperatorData.getErrorEventId() != -1) ? mOperatorControlViewModel.mOperatorData.getErrorEventId() : null;

        // Needs a non-null selection. It is only reached through btnRecord, which the observer
        // hides whenever the selection is null.
        mRemoteDataViewModel.guardRecordEvent(eventId, errorEventId,
                mOperatorControlViewModel.getSelectedMatchView().getIdentifiedPerson().getPersonId(),
                mSelectedEventType, mOperatorControlViewModel.mOperatorData.getSensorData(),
                mOperatorControlViewModel.mOperatorData.getLocation(),
                mOperatorControlViewModel.mOperatorData.getBiometricType(),
                mOperatorControlViewModel.mOperatorData.getImage(),
                mOperatorControlViewModel.mOperatorData.getTemplate());
    }

    @Override
    public void recyclerViewListClicked(View v, int position) {
        // The position indexes mLstCloseMatches, the same list that was passed to
        // PersonRecycleViewAdapter. Setting it starts the panel observer.
        mOperatorControlViewModel.setSelectedMatchView(mOperatorControlViewModel.mLstCloseMatches.get(position));
    }
}
