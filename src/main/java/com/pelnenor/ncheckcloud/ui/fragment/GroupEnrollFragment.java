/*
 * Shows a full-screen dialog that lists the result of a group recording, one row per person. When
 * the view is created it reads a map of person to server response from the activity-scoped view
 * model, and a nested adapter binds each entry to a row. Each row shows the name, employee code,
 * and either the event type and time or a failure reason. The map must already hold a value in the
 * view model before onViewCreated runs, because the adapter reads it on every bind and size query.
 * Closing through the toolbar item, the Done button or any other dismissal resets the static
 * multiface session and finishes the host activity.
 */
package com.pelnenor.ncheckcloud.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnenor.commonutils.bo.ErrorEventType;
import com.pelnenor.commonutils.bo.EventReport;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.ErrorUtil;
import com.pelnenor.commonutils.util.multiface.GroupPerson;
import com.pelnenor.commonutils.util.multiface.MultifaceSession;
import com.pelnenor.ncheckcloud.R;
import com.pelnenor.ncheckcloud.databinding.DialogfragmentGroupEnrollBinding;
import com.pelnenor.ncheckcloud.viewmodel.MultiFaceSessionViewModel;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

public class GroupEnrollFragment extends DialogFragment {
    /**
     * Fragment-manager tag built from the class name, for example "GroupEnrollFragment_TAG".
     */
    public static final String tag = GroupEnrollFragment.class.getSimpleName() + "_TAG";

    public static GroupEnrollFragment instance() {
        return new GroupEnrollFragment();
    }


    public interface GroupEnrollListener {
        void cancel();
    }

    private DialogfragmentGroupEnrollBinding mDialogfragmentGroupEnrollBinding;
    /**
     * Snapshot of the results. The map's iteration order fixes the row order, because the adapter
     * turns a position into a key by indexing the key set.
     */
    private Map<GroupPerson, NCheckResponse<EventReport>> responseStatusMap;
    private MultiFaceSessionViewModel mMultiFaceSessionViewModel;


    public GroupEnrollFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.MaterialAlertDialog_Material3);

        // Scoping the provider to requireActivity returns the same view model instance that the
        // host activity and its other fragments use, so the result map is shared with whoever
        // filled it. requireActivity throws IllegalStateException if the fragment is not attached.
        mMultiFaceSessionViewModel = new ViewModelProvider(requireActivity()).get(MultiFaceSessionViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mDialogfragmentGroupEnrollBinding = DialogfragmentGroupEnrollBinding.inflate(inflater);
        return mDialogfragmentGroupEnrollBinding.getRoot();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The session is static state, so it is cleared here on every kind of dismissal before the
        // activity is closed.
        MultifaceSession.resetSession();
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        // Runs after onStart in the lifecycle, so this pixel size replaces the MATCH_PARENT layout
        // set there. A factor of 1 gives the full display width and height.
        window.setLayout(1 * getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        window.setGravity(Gravity.CENTER);

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is not shown as a dialog, so the window is
        // touched only when a dialog exists.
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setWindowAnimations(R.style.ThemeFullScreenDialogSlide);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The value is read once, without observing it, so rows reflect the map as it stands at
        // view creation. The cast is unchecked, and the LiveData must already hold the map at this
        // point.
        responseStatusMap = (Map<GroupPerson, NCheckResponse<EventReport>>) mMultiFaceSessionViewModel.getResponseStatusMapLiveData().getValue();

        Toolbar mViewAppBar = mDialogfragmentGroupEnrollBinding.viewAppBar;
        mViewAppBar.inflateMenu(R.menu.dialog_close_menu);
        // Returns true for every item, which consumes the click. Only the close item dismisses,
        // and that dismissal goes through onDismiss.
        mViewAppBar.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if (id == R.id.action_close_menu) {
                this.dismiss();
            }
            return true;
        });

        mViewAppBar.setTitle(getString(R.string.multi_face_results));

        RecyclerView recyclePersons = mDialogfragmentGroupEnrollBinding.recyclePersons;
        mDialogfragmentGroupEnrollBinding.btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same effect as the toolbar close item: dismissing triggers the session reset and
                // activity finish in onDismiss.
                GroupEnrollFragment.this.dismiss();
            }
        });
        // The activity is passed as the context that getErrorMessage uses for string lookups.
        recyclePersons.setAdapter(new RecordedPersonRecycleViewAdapter(getActivity()));
        recyclePersons.setLayoutManager(new LinearLayoutManager(getActivity()));
    }


    /**
     * Inner, non-static adapter, so it reads the fragment's responseStatusMap and resources
     * directly. Its positions run from 0 to size minus 1 over the map's keys.
     */
    public class RecordedPersonRecycleViewAdapter extends RecyclerView.Adapter<RecordedPersonRecycleViewAdapter.ViewHolder> {

        private Context context;


        public RecordedPersonRecycleViewAdapter(Context context) {
            this.context = context;
        }


        @Override
        public RecordedPersonRecycleViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                              int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_group_recorded_person, parent, false);
            return new RecordedPersonRecycleViewAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Copies the key set to an array on every bind and picks the element at position. For
            // example, position 2 is the third key in iteration order. This relies on the map not
            // changing while the list is shown.
            holder.mPerson = (GroupPerson) responseStatusMap.keySet().toArray()[position];

            // The response is looked up by the same key, so every key is expected to map to a
            // non-null response.
            holder.report = responseStatusMap.get(holder.mPerson);

            if (holder.mPerson.getIdentifiedImage() != null) {
                holder.mUnIdentifiedPerson.setImageBitmap(holder.mPerson.getIdentifiedImage());
            }
            // Produces "first last", separated by one space.
            holder.mPersonName.setText(
                    MessageFormat.format("{0} {1}", holder.mPerson.getPerson().getFirstName(),
                            holder.mPerson.getPerson().getLastName()));
            // Leading space and parentheses, so the code appears after the name, for example "
            // (E12)".
            holder.mTxtEmployeeCode.setText(MessageFormat.format(" ({0})",
                    holder.mPerson.getPerson().getEmployeeCode()));

            //If response is success then show check-in or check-out.
            if (holder.report.getStatusCode() == NCheckResponseStatus.SUCCESS &&
                    holder.report.getReturnValue() != null && (
                    holder.report.getReturnValue().getErrorEventId() == -1)) {
                // Only CHECKIN, CHECKOUT and ACCESS set a label and colour. Any other event type
                // leaves the text view unchanged.
                if (holder.report.getReturnValue().getEventLog().getEventType()
                        == EventType.CHECKIN) {
                    holder.mEventType.setText(R.string.check_in);
                    holder.mEventType.setTextColor(
                            getResources().getColor(R.color.green_check_in));
                } else if (holder.report.getReturnValue().getEventLog().getEventType()
                        == EventType.CHECKOUT) {
                    holder.mEventType.setText(R.string.check_out);
                    holder.mEventType.setTextColor(
                            getResources().getColor(R.color.blue_check_out));
                } else if (holder.report.getReturnValue().getEventLog().getEventType()
                        == EventType.ACCESS) {
                    holder.mEventType.setText(R.string.access_event);
                    holder.mEventType.setTextColor(
                            getResources().getColor(R.color.grey_access));
                }
                // The stored event time is combined with the event's own time zone through
                // DateUtil.addTime before it is formatted for display.
                Date date = DateUtil.addTime(
                        holder.report.getReturnValue().getEventLog().getEventTime(),
                        holder.report.getReturnValue().getEventLog().getEventTimeZone());

                String formattedDate = DateUtil.getYMDHMSSFormat().format(date);


                // Visibility is set in both branches because views are reused across rows. A row
                // that showed a failure must hide its reason again when it is rebound to a
                // success.
                holder.mTxtdateTime.setVisibility(View.VISIBLE);
                holder.mTxtdateTime.setText(formattedDate);

                holder.mFailedReason.setVisibility(View.GONE);
            }else {
                // Reached for any non-SUCCESS status, and also for SUCCESS with no return value or
                // with an error event id other than -1.
                holder.mEventType.setText(R.string.failed);
                holder.mEventType.setTextColor(Color.RED);
                holder.mTxtdateTime.setVisibility(View.GONE);
                holder.mFailedReason.setVisibility(View.VISIBLE);
                holder.mFailedReason.setText(getErrorMessage(holder.report, context));
            }

        }

        /**
         * Turns a response that failed the row's success test into a localized reason. Most
         * statuses map straight to one string. ALREADY_CHECKIN and ALREADY_CHECKOUT add the event
         * time and the duplicate timeout when an event log is present. SUCCESS is handled through
         * the unidentified event log view. Statuses not listed fall back to
         * ErrorUtil.handleCommonError, which supplies a string resource id.
         */
        private String getErrorMessage(NCheckResponse<EventReport> report, Context context) {
            switch (report.getStatusCode()) {
                case SUCCESS:
                    // A SUCCESS response arrives here only after the caller's success test failed,
                    // so the return value may be null and is checked first.
                    if (report.getReturnValue() != null
                            && report.getReturnValue().getUnidentifiedEventlogView() != null) {
                        ErrorEventType errorEventType =
                                report.getReturnValue().getUnidentifiedEventlogView()
                                        .getErrorEventType();

                        // Objects.requireNonNull throws NullPointerException if the unidentified
                        // view has no error event type. Any type other than SPOOF_DETECTED gets
                        // the common-error text for the SUCCESS status.
                        if (Objects.requireNonNull(errorEventType)
                                != ErrorEventType.SPOOF_DETECTED) {
                            return context.getString(ErrorUtil.handleCommonError(report.getStatusCode()));
                        }

                        // When the non-compliance list is null, control falls through to the empty
                        // string below.
                        if (report.getReturnValue().getUnidentifiedEventlogView().getNonCompliance()
                                != null) {
                            String errorMessage = "";
                            if (report.getReturnValue().getUnidentifiedEventlogView()
                                    .getNonCompliance()
                                    .contains(Eventlog.ComplianceValueType.TIME_SOURCE)) {
                                errorMessage = getString(R.string.invalid_time_source);
                            }
                            // The liveness reason is appended after the time-source reason. With
                            // both flags the result is the invalid-time-source text, then "\n",
                            // then the spoof-detected text. With LIVENESS alone it is just the
                            // spoof-detected text.
                            if (report.getReturnValue().getUnidentifiedEventlogView()
                                    .getNonCompliance().contains(Eventlog.ComplianceValueType.LIVENESS)) {
                                if (errorMessage.length() == 0) {
                                    return getString(R.string.spoof_detected);
                                } else {
                                    return errorMessage + "\n" + getString(
                                            R.string.spoof_detected);
                                }
                            }
                            // Either empty or only the time-source reason, when LIVENESS is
                            // absent.
                            return errorMessage;
                        }

                    }

                    // An empty reason is shown when there is no unidentified event view to explain
                    // the failure.
                    return "";
                case NO_MATCH_FOUND:
                    return context.getResources().getString(R.string.face_not_recognized);
                case UNKNOWN_ERROR:
                    // The personal-registration setting chooses between the "verify" wording and
                    // the "identify" wording.
                    if (DeviceSettings.isPersonalRegistration()) {
                        return context.getResources().getString(R.string.fail_to_verify);
                    } else {
                        return context.getResources().getString(R.string.fail_to_identify);
                    }
                case INVALID_CLIENT_TIME:
                    return context.getResources().getString(R.string.check_time_settings);
                case NO_TEMPLATES_AVAILABLE:
                    return context.getResources().getString(R.string.no_faces_available);
                case TASK_NOT_AVAILABLE:
                    return context.getResources().getString(R.string.no_shifts_available);
                case TASK_RESTRICTED:
                    return context.getResources().getString(R.string.attendance_time_restricted);
                case ATTENDANCE_NOT_ALLOWED:
                    return context.getResources().getString(R.string.user_blocked_using_this_device);
                case CUSTOMER_BLOCKED:
                    return context.getResources().getString(R.string.customer_blocked);
                case LOCATION_RESTRICTED:
                    return context.getResources().getString(R.string.location_restricted);
                case FAILED_TO_EXTRACT:
                    return context.getResources().getString(R.string.extraction_failed);
                case ALREADY_CHECKIN:
                case ALREADY_CHECKOUT:
                    String errorMessage;
                    if (report.getReturnValue() != null) {
                        // Integer.parseInt throws NumberFormatException if the setting is missing
                        // or not numeric. For example, an event at 08:15:00 with a setting of "5"
                        // fills the message with "08:15:00" and "5".
                        int duplicateTimeout = Integer.parseInt(
                                DeviceSettings.getDeviceSetting(
                                        SettingsKey.DUPLICATE_EVENT_TIMEOUT));
                        Eventlog eventLog = report.getReturnValue().getEventLog();
                        Date date = DateUtil
                                .addTime(eventLog.getEventTime(), eventLog.getEventTimeZone());
                        String eventTime = DateUtil.getHMSFormat().format(date);
                        errorMessage = getString(R.string.event_requested_in_timeout,
                                eventTime, String.valueOf(duplicateTimeout));
                    } else if (report.getStatusCode() == NCheckResponseStatus.ALREADY_CHECKIN) {
                        errorMessage = getString(R.string.already_checkin);
                    } else {
                        errorMessage = getString(R.string.already_checkout);
                    }
                    DeviceSettings.getDeviceSetting(SettingsKey.DUPLICATE_EVENT_TIMEOUT);
                    return errorMessage;
                case MATCHING_SERVER_ERROR:
                    return context.getResources().getString(R.string.matching_server_error);
                case IS_ON_RESTRICTED_LEAVE:
                    return context.getResources().getString(R.string.is_on_restricted_leave);
                case NO_VALID_VISIT_FOUND:
                    return context.getResources().getString(R.string.no_visit_found);
                case LOCATION_RESTRICTED_NO_BYPASS:
                    return context.getResources().getString(R.string.location_restricted_bypass_not_allowed);
                case SPOOF_DETECTED:
                    return context.getResources().getString(R.string.spoof_detected);
                default:
                    return context.getString(ErrorUtil.handleCommonError(report.getStatusCode()));
            }
        }

        @Override
        public int getItemCount() {
            // The count equals the map size, which matches the range of positions used to index
            // the key array in onBindViewHolder.
            return responseStatusMap.size();
        }

        /**
         * Caches the row's views once per inflated item. mPerson and report are reassigned on
         * every bind.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            final View mView;
            final ImageView mUnIdentifiedPerson;
            final TextView mPersonName;
            final TextView mEventType;
            final TextView mTxtEmployeeCode;
            final TextView mFailedReason;
            final TextView mTxtdateTime;
            GroupPerson mPerson;
            NCheckResponse<EventReport> report;

            ViewHolder(View mView) {
                super(mView);
                this.mView = mView;
                mUnIdentifiedPerson = mView.findViewById(R.id.img_recorded_face);
                mPersonName = mView.findViewById(R.id.txt_name);
                mEventType = mView.findViewById(R.id.txt_event_type);
                mTxtEmployeeCode = mView.findViewById(R.id.txt_employee_code);
                mFailedReason = mView.findViewById(R.id.txt_failed_reason);
                mTxtdateTime = mView.findViewById(R.id.txt_event_date);
            }
        }
    }
}
