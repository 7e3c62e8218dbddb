/*
 * Shows event log entries in a RecyclerView, one row per entry, with a time adjusted by the
 * entry's time zone and a label whose text and color follow the event type. The constructor
 * resolves the label colors once, onCreateViewHolder inflates a row whose ViewHolder caches its
 * two text views, and onBindViewHolder fills them from the entry at that position. The list passed
 * in is kept as is, not copied, so later changes to it need the adapter notified.
 */
package com.pelnenor.uiutils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.view.report.EventlogView;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.uiutils.R;

import java.util.Date;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link EventlogView}.
 */
public class EventLogListAdapter extends RecyclerView.Adapter<EventLogListAdapter.ViewHolder> {

    private static final String LOG_TAG = "EventLogListAdapter";
    private int colorCheckin;
    private int colorCheckout;
    private int colorAccess;
    private final List<EventlogView> mValues;
    private long selectedItem;

    public EventLogListAdapter(List<EventlogView> items, Context context) {
        mValues = items;
        this.selectedItem = -1;
        // Resolved once here instead of on every bind; the context itself is not kept.
        colorCheckin = context.getResources().getColor(R.color.green_check_in);
        colorCheckout = context.getResources().getColor(R.color.blue_check_out);
        colorAccess = context.getResources().getColor(R.color.grey_access);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_event_log_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
            Date date = DateUtil.addTime(mValues.get(position).getEventTime(), mValues.get(position).getTimeZone());
            // The time adjusted by DateUtil.addTime is shown, then three spaces, then the time
            // zone value formatted by DateUtil as hours and minutes.
            String strTime = DateUtil.getHMSFormat().format(date) + "   " + DateUtil.getHourMinNumberFormat((long) mValues.get(position).getTimeZone());
            holder.txtEventTime.setText(strTime);

        // A type matching none of the three branches leaves txtEvent's text and color unchanged.
        if(mValues.get(position).getEventType() == EventType.CHECKIN){
            holder.txtEvent.setText(holder.mView.getContext().getString(R.string.check_in));
            holder.txtEvent.setTextColor(colorCheckin);
        }else if(mValues.get(position).getEventType() == EventType.CHECKOUT){
            holder.txtEvent.setText(holder.mView.getContext().getString(R.string.check_out));
            holder.txtEvent.setTextColor(colorCheckout);
        }else if(mValues.get(position).getEventType() == EventType.ACCESS){
            holder.txtEvent.setText(holder.mView.getContext().getString(R.string.access_event));
            holder.txtEvent.setTextColor(colorAccess);
        }
      }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtEventTime;
        private TextView txtEvent;
        public final View mView;
        private EventlogView mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            txtEventTime = (TextView) view.findViewById(R.id.txt_time);
            txtEvent = (TextView) view.findViewById(R.id.txt_event);
        }
    }
}
