/*
 * Shows a list of RecentEvent records as RecyclerView rows, one item_recent_event layout per row,
 * held in a RecentEventViewHolder. onCreateViewHolder inflates a row and caches its child views.
 * onBindViewHolder then fills the thumbnail, date, event-type label, employee block,
 * duplicate-match badge, schedule name and edit button from the event at that position. The
 * adapter keeps the list, the attendant flag and the index of the last row whose edit button was
 * tapped, and updateView swaps the list and the flag. Taps on the edit button go to the
 * RecyclerViewClickListener given at construction.
 */
package com.pelnenor.recentevents.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnenor.commonutils.bo.Application;
import com.pelnenor.commonutils.bo.RecentEvent;
import com.pelnenor.commonutils.util.BitmapUtil;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.RecyclerViewClickListener;
import com.pelnenor.recentevents.R;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

public class RecentEventRecycleViewAdapter extends RecyclerView.Adapter<RecentEventRecycleViewAdapter.RecentEventViewHolder> {
    /**
     * Backing list read by getItemCount and onBindViewHolder; it is held by reference and replaced
     * as a whole by updateView.
     */
    public List<RecentEvent> mRecentEvents;
    private RecyclerViewClickListener mItemListener;
    /**
     * Attendant flag, one of the conditions onBindViewHolder checks before it shows the edit
     * button.
     */
    private boolean mIsAttendant;
    /**
     * Shown when an event has no thumbnail data.
     */
    private Drawable mDefaultThumbnail;
    /**
     * Position of the row whose edit button was tapped last; it stays -1 until the first tap, and
     * updateView does not reset it.
     */
    private int selectedItemIndex = -1;

    public RecentEventRecycleViewAdapter(List<RecentEvent> recentEvents, RecyclerViewClickListener listener, Drawable defaultThumbnail, boolean mIsAttendant) {
        this.mRecentEvents = recentEvents;
        this.mItemListener = listener;
        this.mDefaultThumbnail = defaultThumbnail;
        this.mIsAttendant = mIsAttendant;

    }

    @Override
    public int getItemCount() {
        return mRecentEvents.size();
    }

    /**
     * Lets the listener's owner find which event to edit, because the index is stored before
     * recyclerViewListClicked is called.
     */
    public int getSelectedRecentEventIndex() {
        return selectedItemIndex;
    }

    /**
     * notifyDataSetChanged rebinds the rows, so each one checks the edit-button rule again with
     * the new attendant flag.
     */
    public void updateView(List<RecentEvent> recentEvents, boolean isAttendant) {
        this.mRecentEvents = recentEvents;
        this.mIsAttendant = isAttendant;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecentEventViewHolder holder, int position) {
        RecentEvent recentEvent = mRecentEvents.get(position);
        // Thumbnail data is turned into a bitmap by BitmapUtil; otherwise the default drawable is
        // set, which also replaces an image left over from a recycled row.
        if (recentEvent.getThumbnail() != null) {
            holder.getImgThumbnail().setImageBitmap(BitmapUtil.toBitmap(recentEvent.getThumbnail()));
        } else {
            holder.getImgThumbnail().setImageDrawable(mDefaultThumbnail);
        }

        // The stored time is shifted by the event's timezone value before formatting;
        // getEventTimezone() must be non-null because intValue() is called on it.
        Date addDateInHour = DateUtil.addTime(recentEvent.getDateTime(), recentEvent.getEventTimezone().intValue());
        String eventDate = DateUtil.getYMDHMSSFormat().format(addDateInHour);
        holder.getTxtDate().setText(eventDate);

        // Rows are recycled, so all four status labels are hidden first and only the one for this
        // event is shown below; without this a reused row could show two labels.
        holder.getTxtCheckin().setVisibility(View.GONE);
        holder.getTxtCheckout().setVisibility(View.GONE);
        holder.getTxtAccess().setVisibility(View.GONE);
        holder.getTxtUnidentified().setVisibility(View.GONE);

        // CHECKIN, CHECKOUT and ACCESS each show their own label, the name as "First Last" and the
        // code as " (code)". Any other type, or a null type, shows the unidentified label and
        // hides the employee block.
        if (recentEvent.getEventType() != null) {
            switch (recentEvent.getEventType()) {
                case CHECKIN: {
                    holder.getTxtCheckin().setVisibility(View.VISIBLE);
                    holder.getViewEmployee().setVisibility(View.VISIBLE);
                    holder.getTxtName().setText(MessageFormat.format("{0} {1}", recentEvent.getFirstName(), recentEvent.getLastName()));
                    holder.getTxtEmployeeCode().setText(MessageFormat.format(" ({0})", recentEvent.getEmployeeCode()));
                    break;
                }
                case CHECKOUT: {
                    holder.getTxtCheckout().setVisibility(View.VISIBLE);
                    holder.getViewEmployee().setVisibility(View.VISIBLE);
                    holder.getTxtName().setText(MessageFormat.format("{0} {1}", recentEvent.getFirstName(), recentEvent.getLastName()));
                    holder.getTxtEmployeeCode().setText(MessageFormat.format(" ({0})", recentEvent.getEmployeeCode()));
                    break;
                }
                case ACCESS: {
                    holder.getTxtAccess().setVisibility(View.VISIBLE);
                    holder.getViewEmployee().setVisibility(View.VISIBLE);
                    holder.getTxtName().setText(MessageFormat.format("{0} {1}", recentEvent.getFirstName(), recentEvent.getLastName()));
                    holder.getTxtEmployeeCode().setText(MessageFormat.format(" ({0})", recentEvent.getEmployeeCode()));
                    break;
                }
                default: {
                    holder.getTxtUnidentified().setVisibility(View.VISIBLE);
                    holder.getViewEmployee().setVisibility(View.GONE);
                    break;
                }
            }
        } else {
            holder.getTxtUnidentified().setVisibility(View.VISIBLE);
            holder.getViewEmployee().setVisibility(View.GONE);
        }

        // The edit button appears only when all five conditions hold: attendant mode, PREMIUM
        // application type, offline mode off, a guard event, and a null or empty schedule name.
        // The same guard event with schedule name "Night" gets no button.
        if (mIsAttendant
                && DeviceSettings.getApplicationType() == Application.PREMIUM
                && !DeviceSettings.isOfflineEnabled()
                && recentEvent.isGuardEvent() && (recentEvent.getStrScheduleName() == null || recentEvent.getStrScheduleName().isEmpty())) {
            holder.getBtnEditEvent().setVisibility(View.VISIBLE);
        } else {
            holder.getBtnEditEvent().setVisibility(View.GONE);
        }

        // A new listener is set on every bind and replaces the one from the row's earlier use; the
        // index is stored before the callback, so getSelectedRecentEventIndex already returns it
        // inside recyclerViewListClicked.
        holder.getBtnEditEvent().setOnClickListener(v -> {
            selectedItemIndex = position;
            mItemListener.recyclerViewListClicked(holder.getParentView(), position);
        });

        // Each link of the operator-data chain is null-checked, so an event without operator data
        // or close matches keeps the count at 0 and hides the badge.
        int matchCount = 0;
        if (recentEvent.getOperatorData() != null
                && recentEvent.getOperatorData().getUnidentifiedEventlogView() != null
                && recentEvent.getOperatorData().getUnidentifiedEventlogView().getCloseMatches() != null
                && recentEvent.getOperatorData().getUnidentifiedEventlogView().getCloseMatches().size() > 0) {
            matchCount = recentEvent.getOperatorData().getUnidentifiedEventlogView().getCloseMatches().size();
        }

        if (matchCount > 0) {
            holder.getViewDuplicateMatches().setVisibility(View.VISIBLE);
            // Three close matches render as "X 3"; MessageFormat uses locale number formatting, so
            // 1200 shows as "X 1,200" in an English locale.
            holder.getTxtDuplicateMatches().setText(MessageFormat.format("X {0}", matchCount));
        } else {
            holder.getViewDuplicateMatches().setVisibility(View.GONE);
        }


        // The schedule label shows only for a non-empty name, the same test that hides the edit
        // button above.
        if (recentEvent.getStrScheduleName() != null && !recentEvent.getStrScheduleName().isEmpty()) {
            holder.getTxtScheduleName().setText(recentEvent.getStrScheduleName());
            holder.getTxtScheduleName().setVisibility(View.VISIBLE);
        } else {
            holder.getTxtScheduleName().setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RecentEventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToParent is false because RecyclerView adds the row to the parent itself; the
        // parent is still passed so the layout's params are resolved against it.
        View view = layoutInflater.inflate(R.layout.item_recent_event, parent, false);
        return new RecentEventViewHolder(view);
    }

    /**
     * Looks up each child view of a row once, when the row is created, so binding does not search
     * the view tree again; the getters return these cached references.
     */
    public class RecentEventViewHolder extends RecyclerView.ViewHolder {
        private View parentView;
        private ImageView imgThumbnail;
        private TextView txtName, txtEmployeeCode, txtDate, txtCheckin, txtCheckout, txtAccess, txtUnidentified, txtDuplicateMatches, txtScheduleName;
        private ImageView btnEditEvent;
        private View viewDuplicateMatches;
        private View viewEmployee;

        public RecentEventViewHolder(@NonNull View itemView) {
            super(itemView);
            imgThumbnail = (ImageView) itemView.findViewById(R.id.image_person);
            txtName = (TextView) itemView.findViewById(R.id.text_name);
            txtEmployeeCode = (TextView) itemView.findViewById(R.id.text_employee_code);
            txtDate = (TextView) itemView.findViewById(R.id.text_event_date);
            txtCheckin = (TextView) itemView.findViewById(R.id.text_checkin);
            txtCheckout = (TextView) itemView.findViewById(R.id.text_checkout);
            txtAccess = (TextView) itemView.findViewById(R.id.text_access);
            txtUnidentified = (TextView) itemView.findViewById(R.id.text_unidentified);
            txtScheduleName = (TextView) itemView.findViewById(R.id.text_schedule);
            btnEditEvent = (ImageView) itemView.findViewById(R.id.btn_edit);
            viewDuplicateMatches = itemView.findViewById(R.id.view_duplicate_persons);
            txtDuplicateMatches = (TextView) itemView.findViewById(R.id.txt_duplicate_matches);
            viewEmployee = itemView.findViewById(R.id.view_employee);

            // This is the view passed to recyclerViewListClicked when the edit button is tapped.
            parentView = itemView;
        }

        public View getParentView() {
            return parentView;
        }

        public ImageView getImgThumbnail() {
            return imgThumbnail;
        }

        public TextView getTxtName() {
            return txtName;
        }

        public TextView getTxtEmployeeCode() {
            return txtEmployeeCode;
        }

        public TextView getTxtDate() {
            return txtDate;
        }

        public TextView getTxtCheckin() {
            return txtCheckin;
        }

        public TextView getTxtCheckout() {
            return txtCheckout;
        }

        public TextView getTxtAccess() {
            return txtAccess;
        }

        public TextView getTxtUnidentified() {
            return txtUnidentified;
        }

        public TextView getTxtDuplicateMatches() {
            return txtDuplicateMatches;
        }

        public TextView getTxtScheduleName() {
            return txtScheduleName;
        }

        public ImageView getBtnEditEvent() {
            return btnEditEvent;
        }

        public View getViewDuplicateMatches() {
            return viewDuplicateMatches;
        }

        public View getViewEmployee() {
            return viewEmployee;
        }
    }
}
