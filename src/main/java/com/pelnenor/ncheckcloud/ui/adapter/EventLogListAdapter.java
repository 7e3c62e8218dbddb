/*
 * Binds event log rows from a list owned by the caller to RecyclerView items. Each row shows the
 * event time shifted by the row's time zone value and a colored label for check-in, check-out or
 * access. The three colors are read once in the constructor. The list is kept by reference, so
 * after changing it the caller must notify the adapter.
 */
package com.pelnenor.ncheckcloud.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.view.report.EventlogView;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.ncheckcloud.R;

import java.util.Date;
import java.util.List;

public class EventLogListAdapter extends RecyclerView.Adapter<EventLogListAdapter.ViewHolder> {

    private static final String LOG_TAG = EventLogListAdapter.class.getSimpleName();

    private final List<EventlogView> mValues;


    private long selectedItem = -1;

    private int colorCheckin;
    private int colorCheckout;
    private int colorAccess;

    /**
     * Resolves the label colors up front so binding a row does not look up resources each time.
     */
    public EventLogListAdapter(List<EventlogView> mValues, Context context) {
        this.mValues = mValues;
        colorCheckin = context.getResources().getColor(R.color.event_green);
        colorCheckout = context.getResources().getColor(R.color.event_red);
        colorAccess = context.getResources().getColor(R.color.event_yellow);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent,
                                         final int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.event_log_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = mValues.get(position);
        // Shifts the event time by the row's integer time zone value before formatting;
        // getTimeZone must be non-null because intValue is called on it.
        Date showTime = DateUtil.addTime(mValues.get(position).getEventTime(), mValues.get(position).getTimeZone().intValue());
        // The text is the shifted time, three spaces, then the offset as formatted by
        // getHourMinNumberFormat.
        holder.txtEventTime.setText(DateUtil.getHMSFormat().format(showTime) + "   " +
                DateUtil.getHourMinNumberFormat(mValues.get(position).getTimeZone()));

        // Any other event type leaves the label's text and color unchanged.
        if (mValues.get(position).getEventType() == EventType.CHECKIN) {
            holder.txtEvent.setText(holder.mView.getContext().getString(R.string.checkin));
            holder.txtEvent.setTextColor(colorCheckin);
        } else if (mValues.get(position).getEventType() == EventType.CHECKOUT) {
            holder.txtEvent.setText(holder.mView.getContext().getString(R.string.checkout));
            holder.txtEvent.setTextColor(colorCheckout);
        } else if (mValues.get(position).getEventType() == EventType.ACCESS) {
            holder.txtEvent.setText(holder.mView.getContext().getString(R.string.access));
            holder.txtEvent.setTextColor(colorAccess);
        }

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Looks up the two text views once per inflated row, so binding can reuse them without
     * searching the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        private TextView txtEventTime;
        private TextView txtEvent;


        private EventlogView mItem;

        public ViewHolder(final View view) {
            super(view);
            mView = view;
            txtEventTime = view.findViewById(R.id.txt_event_time);
            txtEvent = view.findViewById(R.id.txt_event);
        }
    }
}
