/*
 * Keeps an in-memory, newest-first list of at most 100 recent events and publishes a view of it
 * through one LiveData. Adding or removing an event changes the master list and republishes it,
 * leaving out events with no type unless unidentified events are shown and offline mode is off.
 * filterByEventType builds a fresh list from the master by category, age and a name-or-code
 * search. get and update index into whatever list was last published, not into the master list.
 */
package com.pelnenor.recentevents.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelnenor.commonutils.bo.EventReport;
import com.pelnenor.commonutils.bo.RecentEvent;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceSettings;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public class RecentEventViewModel extends ViewModel {

    public final String EVENT_ANY = "ANY";
    public final String EVENT_UNIDENTIFIED = "UNIDENTIFIED";
    public final String EVENT_WHITE_LIST = "WHITE_LIST";
    public final String EVENT_CLOSE_MATCH = "CLOSE_MATCH";
    /**
     * Cap on the master list, enforced in add.
     */
    private final int EVENT_COUNT = 100;
    private List<RecentEvent> mLstRecentEvents;
    private MutableLiveData mRecentEventsLiveData;

    {
        mLstRecentEvents = new LinkedList<>();
        mRecentEventsLiveData = new MutableLiveData<List<RecentEvent>>();
    }

    private RecentEvent findEventById(long eventId) {
        for (RecentEvent event : mLstRecentEvents) {
            if (event.getEventId() == eventId) {
                return event;
            }
        }
        return null;
    }

    /**
     * Leaves the master list untouched and returns a new list of the events whose type differs
     * from eventType; a null type counts as UNIDENTIFIED, so passing EVENT_UNIDENTIFIED keeps only
     * typed events.
     */
    private List<RecentEvent> removeEventsByEventType(String eventType) {
        List<RecentEvent> lstArchived;
        lstArchived = new ArrayList<>();
        for (RecentEvent event : mLstRecentEvents) {
            if (event.getEventType() == null) {
                if (!eventType.equals(EVENT_UNIDENTIFIED)) {
                    lstArchived.add(event);
                }
            } else if (event.getEventType() != null) {
                if (!eventType.equals(event.getEventType().name())) {
                    lstArchived.add(event);
                }
            }
        }
        return lstArchived;
    }

    public void add(RecentEvent event, boolean showUnidentified) {
        // When the device setting hides the user list, nothing is stored or published.
        if (Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.HIDE_USERLIST))) {
            return;
        }
        // An event with a known id is updated in place and keeps its position; a new one goes to
        // index 0, so the list stays newest first.
        RecentEvent foundEvent = findEventById(event.getEventId());
        if (foundEvent != null) {
            foundEvent.update(event.getFirstName(), event.getLastName(), event.getEmployeeCode(),
                    event.getThumbnail(), event.getDateTime(), event.getEventType(),
                    event.isGuardEvent());
            foundEvent.setOperatorData(event.getOperatorData());
        } else {
            mLstRecentEvents.add(0, event);
        }
        // Each call adds at most one element, so removing one oldest entry keeps the cap; for
        // example, a 101st new event evicts the one at index 100.
        if (mLstRecentEvents.size() > EVENT_COUNT) {
            mLstRecentEvents.remove(mLstRecentEvents.size() - 1);
        }

        List<RecentEvent> lstRecentEvents = null;
        // In this branch the LiveData holds the master list itself, so later changes to
        // mLstRecentEvents show through it.
        if (showUnidentified && !DeviceSettings.isOfflineEnabled()) {
            lstRecentEvents = mLstRecentEvents;
        } else {
            lstRecentEvents = removeEventsByEventType(EVENT_UNIDENTIFIED);
        }

        mRecentEventsLiveData.setValue(lstRecentEvents);
    }

    public void filterByEventType(String eventType, int filterTime, String filterString,
            boolean showUnidentified) {
        List<RecentEvent> lstRecentEvents = new LinkedList<>();
        List<RecentEvent> auxLstRecentEvents = new LinkedList<>();

        if (showUnidentified && !DeviceSettings.isOfflineEnabled()) {
            auxLstRecentEvents = mLstRecentEvents;
        } else {
            auxLstRecentEvents = removeEventsByEventType(EVENT_UNIDENTIFIED);
        }

        // ANY copies every visible event; otherwise CLOSE_MATCH needs an unidentified eventlog
        // view with more than one close match, WHITE_LIST a non-null false blocked flag, and
        // UNIDENTIFIED a null event type. Any other string yields an empty list.
        if (eventType.equals(EVENT_ANY)) {
            for (RecentEvent event : auxLstRecentEvents) {
                lstRecentEvents.add(event);
            }
        } else {
            for (RecentEvent event : auxLstRecentEvents) {
                 if (eventType.equals(EVENT_CLOSE_MATCH) && event.getOperatorData() != null
                        && event.getOperatorData().getUnidentifiedEventlogView() != null
                        && event.getOperatorData().getUnidentifiedEventlogView().getCloseMatches().size() > 1) {
                    lstRecentEvents.add(event);
                } else if (eventType.equals(EVENT_WHITE_LIST)
                        && event.getBlocked() != null && !event.getBlocked()) {
                    lstRecentEvents.add(event);
                } else if (event.getEventType() == null && eventType.equals(EVENT_UNIDENTIFIED)) {
                    lstRecentEvents.add(event);
                }
            }
        }

        Iterator<RecentEvent> iter = lstRecentEvents.iterator();
        Date aux = new Date();

        // The cut-off moves back by 15 * 60 * filterTime through DateUtil.addTime; for example,
        // filterTime 2 passes -1800. Zero or a negative value skips the age filter.
        if (filterTime > 0) {
            aux = DateUtil.addTime(aux, 15 * 60 * -filterTime);

            while (iter.hasNext()) {
                RecentEvent recentEvent = iter.next();
                Date recentEventDate;
                // A timezone of -1 means no offset; otherwise the offset is added before the
                // check, and events strictly before the cut-off are dropped.
                if (recentEvent.getEventTimezone() != -1L) {
                    recentEventDate = DateUtil
                            .addTime(recentEvent.getDateTime(), recentEvent.getEventTimezone().intValue());
                } else {
                    recentEventDate = recentEvent.getDateTime();
                }
                if (recentEventDate.before(aux)) {
                    iter.remove();
                }
            }
        }

        if (filterString != null && !filterString.isEmpty()) {
            iter = lstRecentEvents.iterator();
            while (iter.hasNext()) {
                RecentEvent recentEvent = iter.next();
                String nameAndSurName =
                        recentEvent.getFirstName() + " " + recentEvent.getLastName();

                // Pattern.quote makes this a literal, case-insensitive substring test on "first
                // last" and on the employee code; for example, "smi" keeps John Smith. An event is
                // dropped only when neither matches.
                Boolean containsName = Pattern.compile(Pattern.quote(filterString),
                        Pattern.CASE_INSENSITIVE).matcher(nameAndSurName).find();
                Boolean containsCode = Pattern.compile(Pattern.quote(filterString),
                        Pattern.CASE_INSENSITIVE).matcher(recentEvent.getEmployeeCode()).find();

                if (!containsName && !containsCode) {
                    iter.remove();
                }
            }
        }
        // The published list is always a new one, so filtering never removes events from the
        // master list.
        mRecentEventsLiveData.setValue(lstRecentEvents);

    }

    /**
     * Indexes the last published list, which may be filtered; a position past its end returns
     * null.
     */
    public RecentEvent get(int position) {
        if (((List<RecentEvent>) mRecentEventsLiveData.getValue()).size() - 1 >= position) {
            return ((List<RecentEvent>) mRecentEventsLiveData.getValue()).get(position);
        } else {
            return null;
        }
    }

    public List<RecentEvent> getRecentEventsList() {
        return (List<RecentEvent>) mRecentEventsLiveData.getValue();
    }

    public MutableLiveData getRecentEventsLiveData() {
        return mRecentEventsLiveData;
    }

    /**
     * An unknown id leaves the master list unchanged, but the visible list is still republished.
     */
    public void removeRecentEventByEventId(long eventId, boolean showUnidentified) {
        RecentEvent eventToDelete = findEventById(eventId);
        mLstRecentEvents.remove(eventToDelete);

        List<RecentEvent> lstRecentEvents = null;
        if (showUnidentified && !DeviceSettings.isOfflineEnabled()) {
            lstRecentEvents = mLstRecentEvents;
        } else {
            lstRecentEvents = removeEventsByEventType(EVENT_UNIDENTIFIED);
        }

        mRecentEventsLiveData.setValue(lstRecentEvents);
    }

    /**
     * Updates the event at this position in the published list, then sets the same list again so
     * observers are notified although the reference is unchanged.
     */
    public void update(int position, EventReport eventReport, boolean notifyStateChange) {
        List<RecentEvent> recentEvents = (List<RecentEvent>) mRecentEventsLiveData.getValue();

        if (recentEvents.size() - 1 >= position) {
            RecentEvent eventToUpdate = recentEvents.get(position);
            if (eventToUpdate != null && eventReport != null) {
                eventToUpdate.update(eventReport, notifyStateChange);
            }
        }
        mRecentEventsLiveData.setValue(recentEvents);
    }
}
