/*
 * Shows a filterable grid of recent events and keeps it in step with view models shared with the
 * activity and the parent fragment. The event-type spinner, the duration seek bar and the employee
 * autocomplete each re-run RecentEventViewModel.filterByEventType with the current values of all
 * three filters. The filtered list comes back through getRecentEventsLiveData, which fills both
 * the grid and the employee dropdown. Grid clicks go to OperatorControlViewModel, and register
 * results from it are written back into the selected event. Main menu items are disabled while the
 * view exists and re-enabled when it is destroyed.
 */
package com.pelnenor.recentevents.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.pelnenor.commonutils.bo.Application;
import com.pelnenor.commonutils.bo.EventReport;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.RecentEvent;
import com.pelnenor.commonutils.bo.view.MenuItemState;
import com.pelnenor.commonutils.bo.view.MenuItemType;
import com.pelnenor.commonutils.bo.view.NavigationData;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LinkedHashMapAdapter;
import com.pelnenor.commonutils.util.RecyclerViewClickListener;
import com.pelnenor.commonutils.util.RegisterEventResult;
import com.pelnenor.commonutils.viewmodel.CommonCapturingViewModel;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;
import com.pelnenor.recentevents.R;
import com.pelnenor.recentevents.adapter.RecentEventPersonDropDownAdapter;
import com.pelnenor.recentevents.adapter.RecentEventRecycleViewAdapter;
import com.pelnenor.recentevents.databinding.FragmentRecentEventsBinding;
import com.pelnenor.recentevents.viewmodel.OperatorControlViewModel;
import com.pelnenor.recentevents.viewmodel.RecentEventViewModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for grid cards and as the selection listener for the event-type
 * spinner, so both callbacks are routed into this fragment.
 */
public class RecentEventsFragment extends Fragment implements RecyclerViewClickListener, AdapterView.OnItemSelectedListener {

    private static final String LOG_TAG = RecentEventsFragment.class.getSimpleName();

    public static final String TAG = RecentEventsFragment.class.getSimpleName() + "_TAG";
    private FragmentRecentEventsBinding recentEventsBinding;
    private OperatorControlViewModel mOperatorControlViewModel;
    private RecentEventViewModel mRecentEventViewModel;
    /**
     * Created lazily on the first non-empty event list and kept across view recreation, so it
     * stays null until events have been shown once.
     */
    private RecentEventRecycleViewAdapter mRecentEventRecycleViewAdapter;
    private DeviceViewModel mDeviceViewModel;
    private CommonCapturingViewModel mCommonCapturingViewModel;
    /**
     * Built near the end of onViewCreated. The recent-events observer can still use it, because
     * LiveData only delivers once the view lifecycle is started, which is after onViewCreated
     * returns.
     */
    private RecentEventPersonDropDownAdapter mAdapterEmployee;
    private List<Person> personList;
    /**
     * Insertion order defines spinner positions, and every handler maps a position back to its key
     * through keySet().toArray(), so the adapter and this map must keep the same order. Putting an
     * existing key again keeps its place, so refilling the map on a second onViewCreated does not
     * reorder it.
     */
    LinkedHashMap mMapEventTypes = new LinkedHashMap<>();

    public RecentEventsFragment() {
        // Default constructor
    }

    public static RecentEventsFragment newInstance() {
        RecentEventsFragment fragment = new RecentEventsFragment();
        return fragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Builds a new layout manager so the column count is read from resources for the new
        // configuration, for example a different grid_column_count in landscape.
        recentEventsBinding.rvEvents.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.grid_column_count)));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity-scoped view models are shared with other screens. OperatorControlViewModel
        // is scoped to the parent fragment, so this fragment is meant to be hosted as a child
        // fragment.
        mCommonCapturingViewModel = new ViewModelProvider(requireActivity()).get(CommonCapturingViewModel.class);
        mOperatorControlViewModel = new ViewModelProvider(getParentFragment()).get(OperatorControlViewModel.class);
        mRecentEventViewModel = new ViewModelProvider(requireActivity()).get(RecentEventViewModel.class);
        mDeviceViewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Needs onCreate to have run first, because it uses mCommonCapturingViewModel. The
        // registration info is hidden here and shown again in onDestroyView, tagged with this
        // class name.
        mCommonCapturingViewModel.setRegistrationInfoVisibleStateLivaData(false, RecentEventsFragment.class.getSimpleName());

        recentEventsBinding = FragmentRecentEventsBinding.inflate(inflater, container, false);
        return recentEventsBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mCommonCapturingViewModel.setRegistrationInfoVisibleStateLivaData(true, RecentEventsFragment.class.getSimpleName());
        // Re-enables the main menu items that onViewCreated disabled, so the host menu works again
        // after this screen closes.
        mDeviceViewModel.updateMainMenuItemStates(new MenuItemState[]{
                new MenuItemState(MenuItemType.SWITCH_CAMERA, true),
                new MenuItemState(MenuItemType.SELECT_RESOLUTION, true),
                new MenuItemState(MenuItemType.SEE_RECENT_EVENTS, true),
                new MenuItemState(MenuItemType.REGISTRATION_KIOSK, true),
                new MenuItemState(MenuItemType.CONTROL_PANEL, true),
                new MenuItemState(MenuItemType.ADMIN_MODE, true),
                new MenuItemState(MenuItemType.SYNCHRONIZE, true),
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Disables the host's main menu actions while the event list is on screen.
        mDeviceViewModel.updateMainMenuItemStates(new MenuItemState[]{
                new MenuItemState(MenuItemType.SWITCH_CAMERA, false),
                new MenuItemState(MenuItemType.SELECT_RESOLUTION, false),
                new MenuItemState(MenuItemType.SEE_RECENT_EVENTS, false),
                new MenuItemState(MenuItemType.REGISTRATION_KIOSK, false),
                new MenuItemState(MenuItemType.CONTROL_PANEL, false),
                new MenuItemState(MenuItemType.ADMIN_MODE, false),
                new MenuItemState(MenuItemType.SYNCHRONIZE, false),
                new MenuItemState(MenuItemType.ADMIN_MODE, false),
                new MenuItemState(MenuItemType.FLASH_ON, false),
                new MenuItemState(MenuItemType.ADMIN_MODE, false),
                new MenuItemState(MenuItemType.FLASH_OFF, false),

        });

        // Publishes a navigation configuration carrying the recent_events string to the shared
        // device view model.
        NavigationData backwardConfig = new NavigationData(true, getString(R.string.recent_events), true, null);
        mDeviceViewModel.navigationButtonChangeListenerLiveData.setValue(backwardConfig);

        // Only in BIO_ATTENDANCE does any non-null value on closeChildFragmentLiveData pop the
        // parent's child back stack. A null value is ignored.
        if (DeviceSettings.getApplicationType() == Application.BIO_ATTENDANCE) {
            mDeviceViewModel.closeChildFragmentLiveData
                    .observe(getViewLifecycleOwner(), o -> {
                        Boolean state = (Boolean) o;
                        if (state != null) {
                            if (getParentFragment() != null) {
                                getParentFragment().getChildFragmentManager().popBackStack();
                            }
                        }
                    });
        }

        // Fixed positions are ANY 0, WHITE_LIST 1 and CLOSE_MATCH 2. UNIDENTIFIED is added at 3
        // only for an attendant.
        mMapEventTypes.put("ANY", getString(R.string.any));
        mMapEventTypes.put("WHITE_LIST", getString(R.string.events_white_list));
        mMapEventTypes.put("CLOSE_MATCH", getString(R.string.events_close_match));
        if (mDeviceViewModel.isAttendant(getActivity())) {
            mMapEventTypes.put("UNIDENTIFIED", getString(R.string.unidentified));
        }

        LinkedHashMapAdapter<String, String> adapterEventType = new LinkedHashMapAdapter<>(getActivity(), android.R.layout.simple_spinner_item, mMapEventTypes);
        adapterEventType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The saved filter key becomes a spinner position. A key that is no longer in the map
        // falls back to 0, so a saved UNIDENTIFIED for a non-attendant selects ANY.
        int position = getIndex(AppSettings.getEventTypeFilterValye(getActivity()));

        recentEventsBinding.spnEventType.setAdapter(adapterEventType);
        recentEventsBinding.spnEventType.setOnItemSelectedListener(this);
        recentEventsBinding.spnEventType.setSelection(position);
        // The events panel is shown only when the user is an attendant, offline mode is off and
        // the application type is PREMIUM. The attendant-login observer below applies the same
        // rule again.
        recentEventsBinding.viewEvents.setVisibility((mDeviceViewModel.isAttendant(getActivity()) &&
                !DeviceSettings.isOfflineEnabled() && DeviceSettings.getApplicationType() == Application.PREMIUM) ? View.VISIBLE : View.GONE);
        // The kk pattern shows hours 01 to 24, so the clock keeps a 24-hour look even in 12-hour
        // mode.
        recentEventsBinding.txtClock.setFormat12Hour("kk:mm:ss");
        recentEventsBinding.sbDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every change is saved, including programmatic ones from setProgress, because
                // fromUser is not checked.
                AppSettings.setEventFromFilterValue(getContext(), progress);
                if (progress == 0) {
                    recentEventsBinding.txtClock.setVisibility(View.VISIBLE);
                    recentEventsBinding.txtCustom.setVisibility(View.GONE);
                } else {
                    recentEventsBinding.txtClock.setVisibility(View.GONE);
                    recentEventsBinding.txtCustom.setVisibility(View.VISIBLE);
                    Date date = DateUtil.addTime(new Date(), progress * -1 * 15 * 60);
                    recentEventsBinding.txtCustom.setText(DateUtil.getHMSFormat().format(date));
                }
                // Reads the current spinner key and the typed employee text, so moving the seek
                // bar keeps the other two filters.
                String eventType = (String) mMapEventTypes.keySet().toArray()[recentEventsBinding.spnEventType.getSelectedItemPosition()];
                String empName = recentEventsBinding.txtEmployee.getText().toString();
                mRecentEventViewModel.filterByEventType(eventType, recentEventsBinding.sbDuration.getProgress(), empName, mDeviceViewModel.isAttendant(getActivity()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Restores the saved step. setProgress calls onProgressChanged only when the value
        // actually changes, so the filter is also run explicitly below to cover an unchanged value
        // such as 0.
        recentEventsBinding.sbDuration.setProgress(AppSettings.getEventFromFilterValye(getActivity()));
        String eventType = (String) mMapEventTypes.keySet().toArray()[recentEventsBinding.spnEventType.getSelectedItemPosition()];
        String empName = recentEventsBinding.txtEmployee.getText().toString();
        mRecentEventViewModel.filterByEventType(eventType, recentEventsBinding.sbDuration.getProgress(), empName, mDeviceViewModel.isAttendant(getActivity()));
        recentEventsBinding.ivRefresh.setOnClickListener((view1 -> {
            // Going back to 0 switches to live mode. It refilters through onProgressChanged only
            // when the progress was nonzero.
            recentEventsBinding.sbDuration.setProgress(0);
        }));

        // When a register result arrives, the EventReport in it replaces the data of the selected
        // event and the grid is redrawn. notProcessingEvent is set on every result, even when no
        // event is selected (index below 0).
        mOperatorControlViewModel.getRegisterEventResultLiveData()
                .observe(getViewLifecycleOwner(),
                        o -> {
                            RegisterEventResult registerEventResult = (RegisterEventResult) o;
                            int selectedIndex = mRecentEventRecycleViewAdapter.getSelectedRecentEventIndex();
                            mCommonCapturingViewModel.notProcessingEvent = true;
                            if (selectedIndex >= 0) {
                                mRecentEventViewModel.update(selectedIndex, (EventReport) registerEventResult.getResult().getReturnValue(), mDeviceViewModel.isAttendant(getActivity()));
                                mRecentEventRecycleViewAdapter.updateView(mRecentEventViewModel.getRecentEventsList(), mDeviceViewModel.isAttendant(getActivity()));
                            }
                        });

        mRecentEventViewModel.getRecentEventsLiveData()
                .observe(getViewLifecycleOwner(),
                        o -> {
                            // A null or empty list shows the no-events view and empties the
                            // employee dropdown. Otherwise the grid is shown.
                            List<RecentEvent> recentEvents = (List<RecentEvent>) o;
                            if (recentEvents != null && recentEvents.size() > 0) {
                                recentEventsBinding.rvEvents.setVisibility(View.VISIBLE);
                                recentEventsBinding.rvEvents.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.grid_column_count)));
                                if (mRecentEventRecycleViewAdapter == null) {
                                    mRecentEventRecycleViewAdapter = new RecentEventRecycleViewAdapter(recentEvents, this,
                                            ContextCompat.getDrawable(getActivity(), R.drawable.person_thumbnail),
                                            mDeviceViewModel.isAttendant(getActivity()));
                                    recentEventsBinding.rvEvents.setAdapter(mRecentEventRecycleViewAdapter);
                                } else {
                                    mRecentEventRecycleViewAdapter.updateView(recentEvents, mDeviceViewModel.isAttendant(getActivity()));
                                    // After the view is recreated the adapter field survives, but
                                    // the new RecyclerView from the new binding has no adapter. It
                                    // is attached again here.
                                    if (recentEventsBinding.rvEvents.getAdapter() != mRecentEventRecycleViewAdapter) {
                                        recentEventsBinding.rvEvents.setAdapter(mRecentEventRecycleViewAdapter);
                                    }
                                }
                                recentEventsBinding.viewNoEvents.setVisibility(View.GONE);
                                // Keeps the selected card in view after each list update.
                                recentEventsBinding.rvEvents.scrollToPosition(mRecentEventRecycleViewAdapter.getSelectedRecentEventIndex());

                                // Builds one Person per employee code, and the first event seen
                                // for a code wins. Events for codes A, B and A give two dropdown
                                // entries. HashMap order is unspecified, so the dropdown does not
                                // follow event order, and all events without a code share the
                                // single null key.
                                Map<Object, Person> uniquePersons = new HashMap<Object, Person>();
                                for (RecentEvent re : recentEvents) {
                                    Person person = new Person();
                                    person.setFirstName(re.getFirstName());
                                    person.setLastName(re.getLastName());
                                    person.setEmployeeCode(re.getEmployeeCode());
                                    if (!uniquePersons.containsKey(person.getEmployeeCode())) {
                                        uniquePersons.put(person.getEmployeeCode(), person);
                                    }
                                }
                                Collection colPersons = uniquePersons.values();

                                List<Person> listOfPerson = new ArrayList<>(colPersons);

                                mAdapterEmployee.updatePerons(listOfPerson);
                            } else {
                                recentEventsBinding.rvEvents.setVisibility(View.GONE);
                                recentEventsBinding.viewNoEvents.setVisibility(View.VISIBLE);
                                List<Person> personList = new ArrayList<>();
                                mAdapterEmployee.updatePerons(personList);
                            }
                        });

        // After a device setting change, refilters with the current spinner, duration and employee
        // text. The pushed Boolean is not used.
        mCommonCapturingViewModel.getDeviceSettingUpdatedLiveData()
                .observe(getViewLifecycleOwner(), o -> {
                    Boolean aBoolean = (Boolean) o;
                    String selectedType = (String) mMapEventTypes.keySet().toArray()[recentEventsBinding.spnEventType.getSelectedItemPosition()];
                    String employeeFilter = recentEventsBinding.txtEmployee.getText().toString();
                    mRecentEventViewModel.filterByEventType(selectedType, recentEventsBinding.sbDuration.getProgress(), employeeFilter, mDeviceViewModel.isAttendant(getActivity()));

                });

        mCommonCapturingViewModel.getAttendantLoggedinLiveData()
                .observe(getViewLifecycleOwner(),
                        o -> {
                            Boolean aBoolean = (Boolean) o;
                            // Applies the same visibility rule as the initial setup, using the
                            // pushed login state. The cards are then redrawn because the adapter
                            // takes the attendant flag.
                            recentEventsBinding.viewEvents.setVisibility((aBoolean &&
                                    !DeviceSettings.isOfflineEnabled() && DeviceSettings.getApplicationType() == Application.PREMIUM) ? View.VISIBLE : View.GONE);
                            if (mRecentEventRecycleViewAdapter != null) {
                                mRecentEventRecycleViewAdapter.updateView(mRecentEventViewModel.getRecentEventsList(), mDeviceViewModel.isAttendant(getActivity()));
                            }
                        });

        recentEventsBinding.btnClean.setOnClickListener(v -> {
            clearEmployeeSearch();
        });


        // Starts empty and is filled by the recent-events observer with the people from the
        // current list.
        personList = new ArrayList<>();
        mAdapterEmployee = new RecentEventPersonDropDownAdapter(getActivity(), R.layout.dropdown_item, personList);
        recentEventsBinding.txtEmployee.setAdapter(mAdapterEmployee);
        // Suggestions appear after the first typed character.
        recentEventsBinding.txtEmployee.setThreshold(1);
        recentEventsBinding.txtEmployee.addTextChangedListener(new TextWatcher() {
            String beforeChange;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Keeps the previous text so onTextChanged can measure how much the length
                // changed.
                beforeChange = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String eventType = (String) mMapEventTypes.keySet().toArray()[recentEventsBinding.spnEventType.getSelectedItemPosition()];

                // Empty text filters with a null name. Otherwise a refilter happens only when the
                // length changes by exactly one character, as in "Ann" to "Anna". A paste or the
                // full label set in onItemClick skips the name filter here.
                if (s.length() == 0) {
                    mRecentEventViewModel.filterByEventType(eventType, recentEventsBinding.sbDuration.getProgress(), null, mDeviceViewModel.isAttendant(getActivity()));
                } else if (Math.abs(s.length() - beforeChange.length()) == 1) {
                    String empName = recentEventsBinding.txtEmployee.getText().toString();
                    mRecentEventViewModel.filterByEventType(eventType, recentEventsBinding.sbDuration.getProgress(), empName, mDeviceViewModel.isAttendant(getActivity()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        recentEventsBinding.txtEmployee.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a person sets the label "First Last (code)" and filters by employee
                // code instead of the label text. Because the label usually changes the length by
                // more than one, the text watcher does not refilter as well.
                String eventType = (String) mMapEventTypes.keySet().toArray()[recentEventsBinding.spnEventType.getSelectedItemPosition()];
                RecentEventPersonDropDownAdapter adapter = (RecentEventPersonDropDownAdapter) parent.getAdapter();
                Person p = adapter.getPerson(position);
                recentEventsBinding.txtEmployee.setText(p.getFirstName() + " " + p.getLastName() + " (" + p.getEmployeeCode() + ")");
                mRecentEventViewModel.filterByEventType(eventType, recentEventsBinding.sbDuration.getProgress(), p.getEmployeeCode(), mDeviceViewModel.isAttendant(getActivity()));
            }
        });

        // With personal registration the employee search is hidden, and spinner selections keep
        // it hidden.
        recentEventsBinding.viewEmpSearch.setVisibility(DeviceSettings.isPersonalRegistration() ? View.GONE : View.VISIBLE);
    }

    /**
     * Clearing the text also reaches onTextChanged with length 0. The explicit call then filters
     * with a null name for the current type and duration.
     */
    private void clearEmployeeSearch() {
        recentEventsBinding.txtEmployee.setText("");
        String eventType = (String) mMapEventTypes.keySet().toArray()[recentEventsBinding.spnEventType.getSelectedItemPosition()];
        mRecentEventViewModel.filterByEventType(eventType, recentEventsBinding.sbDuration.getProgress(), null, mDeviceViewModel.isAttendant(getActivity()));
    }

    /**
     * Linear search over the keys in spinner order. It returns the first matching position, or 0
     * (ANY) when nothing matches.
     */
    private int getIndex(String value) {
        Object[] keys = mMapEventTypes.keySet().toArray();
        for (int index = 0; index < keys.length; index++) {
            if (value.equals(keys[index])) {
                return index;
            }
        }
        return 0;
    }

    @Override
    public void recyclerViewListClicked(View v, int position) {
        // Only forwards the clicked position. Selection state and any later register result flow
        // through OperatorControlViewModel.
        mOperatorControlViewModel.setSelectedRecentEvent(position);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Saves the chosen key before filtering, so the next onViewCreated restores it through
        // getIndex.
        String eventType = (String) mMapEventTypes.keySet().toArray()[position];
        String empName = recentEventsBinding.txtEmployee.getText().toString();
        AppSettings.setEventTypeFilterValue(getActivity(), eventType);
        if (eventType.equals("ANY")) {
            mRecentEventViewModel.filterByEventType("ANY", recentEventsBinding.sbDuration.getProgress(), empName, mDeviceViewModel.isAttendant(getActivity()));
            recentEventsBinding.viewEmpSearch.setVisibility(DeviceSettings.isPersonalRegistration() ? View.GONE : View.VISIBLE);
        } else if (eventType.equals("WHITE_LIST")) {
            mRecentEventViewModel.filterByEventType("WHITE_LIST", recentEventsBinding.sbDuration.getProgress(), empName, mDeviceViewModel.isAttendant(getActivity()));
            recentEventsBinding.viewEmpSearch.setVisibility(DeviceSettings.isPersonalRegistration() ? View.GONE : View.VISIBLE);
        } else if (eventType.equals("CLOSE_MATCH")) {
            mRecentEventViewModel.filterByEventType("CLOSE_MATCH", recentEventsBinding.sbDuration.getProgress(), empName, mDeviceViewModel.isAttendant(getActivity()));
            recentEventsBinding.viewEmpSearch.setVisibility(DeviceSettings.isPersonalRegistration() ? View.GONE : View.VISIBLE);
        } else if (eventType.equals("UNIDENTIFIED")) {
            mRecentEventViewModel.filterByEventType("UNIDENTIFIED", recentEventsBinding.sbDuration.getProgress(), empName, mDeviceViewModel.isAttendant(getActivity()));
            recentEventsBinding.viewEmpSearch.setVisibility(View.GONE);
            clearEmployeeSearch();
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Applies a report to the currently selected event in place through the view model's item and
     * redraws the grid. Nothing changes when no event is selected (index below 0).
     */
    public void updateRecentEvents(EventReport eventReport) {
        int position = mRecentEventRecycleViewAdapter.getSelectedRecentEventIndex();
        if (position >= 0) {
            mRecentEventViewModel.get(position).update(eventReport, mDeviceViewModel.isAttendant(getActivity()));
            if (mRecentEventRecycleViewAdapter != null) {
                mRecentEventRecycleViewAdapter.updateView(mRecentEventViewModel.getRecentEventsList(), mDeviceViewModel.isAttendant(getActivity()));
            }
        }
    }
}
