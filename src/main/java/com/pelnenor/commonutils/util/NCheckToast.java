/*
 * Builds styled Android toasts from inflated layouts: one reports an event rejected as a
 * duplicate, and the others show a message whose look follows a type code. Every factory creates a
 * plain Toast rather than this subclass, sets its duration, inflates a layout with no parent,
 * fills and styles its views, then attaches the view with setView. The int constants are what
 * callers pass as the duration and type arguments. No state is kept between calls, so the
 * factories can be called in any order.
 */
package com.pelnenor.commonutils.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.pelnenor.commonutils.R;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.SettingsKey;

import java.text.DateFormat;
import java.util.Date;

public class NCheckToast extends Toast {
    /**
     * These carry the same values, 0 and 1, as Toast's own duration constants, so either set may
     * be passed as duration.
     */
    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;
    /**
     * Type codes for makeText share numbers with the duration constants (SUCCESS and LENGTH_LONG
     * are both 1), so swapping the two int arguments goes unnoticed.
     */
    public static final int SUCCESS = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 3;
    public static final int INFO = 4;
    public static final int DEFAULT = 5;
    public static final int CONFUSING = 6;

    /**
     * Only forwards to Toast; none of the static factories here call it.
     */
    public NCheckToast(Context context) {
        super(context);
    }

    /**
     * Shows the rejected event's person, event kind and local time, next to the duplicate-event
     * timeout from device settings. The event time is shifted by its stored time zone and printed
     * in DateUtil's hour-minute-second format. The DUPLICATE_EVENT_TIMEOUT setting must hold a
     * decimal integer, or parseInt throws NumberFormatException before the toast is built.
     */
    public static Toast makeDuplicateEventTimeToast(Context context, Eventlog eventlog, @Duration int duration) {
        Toast result = new Toast(context);
        result.setDuration(duration);
        // Inflated without a parent, so the returned root is the layout itself and can be handed
        // straight to setView.
        View view = LayoutInflater.from(context).inflate(R.layout.duplicate_event_time_out_toast, null, false);

        TextView iconTextView = view.findViewById(R.id.txt_last_event_time);
        TextView labelTextView = view.findViewById(R.id.txt_next_event_allowed_sec);

        Date eventDate = DateUtil.addTime(eventlog.getEventTime(), eventlog.getEventTimeZone());
        DateFormat dateFormat = DateUtil.getHMSFormat();
        String eventDateString = dateFormat.format(eventDate);
        iconTextView.setText(context.getString(R.string.last_event_time, eventDateString));

        int timeout = Integer.parseInt(com.pelnenor.commonutils.util.DeviceSettings.getDeviceSetting(SettingsKey.DUPLICATE_EVENT_TIMEOUT));

        // The timeout is inserted as plain digits into next_event_allowed_sec; for example, a
        // setting of "30" fills the placeholder with 30.
        labelTextView.setText(context.getString(R.string.next_event_allowed_sec, String.valueOf(timeout)));

        TextView textCheckout = view.findViewById(R.id.text_checkout);
        TextView textCheckin = view.findViewById(R.id.text_checkin);
        TextView textAccess = view.findViewById(R.id.text_access);
        TextView tvName = view.findViewById(R.id.text_name);
        TextView tvEventTime = view.findViewById(R.id.text_event_time);

        // The roboto_500 font is applied only to the name and time views; the other texts keep the
        // layout's font.
        Typeface typeface = ResourcesCompat.getFont(context, R.font.roboto_500);

        tvName.setTypeface(typeface);
        tvEventTime.setTypeface(typeface);

        // getPerson must return a non-null person, whose first and last names fill the
        // full_name_string format.
        tvName.setText(context.getString(R.string.full_name_string, eventlog.getPerson().getFirstName(), eventlog.getPerson().getLastName()));
        // One type label is made visible and the time colour is set to match it. For any other
        // event type no branch runs, so the labels keep their layout visibility and the time keeps
        // its default colour.
        if (eventlog.getEventType() == EventType.CHECKIN) {
            textCheckin.setVisibility(View.VISIBLE);
            textCheckout.setVisibility(View.GONE);
            textAccess.setVisibility(View.GONE);
            tvEventTime.setTextColor(context.getResources().getColor(R.color.green_check_in));
        } else if (eventlog.getEventType() == EventType.CHECKOUT) {
            textCheckin.setVisibility(View.GONE);
            textAccess.setVisibility(View.GONE);
            textCheckout.setVisibility(View.VISIBLE);
            tvEventTime.setTextColor(context.getResources().getColor(R.color.blue_check_out));
        } else if (eventlog.getEventType() == EventType.ACCESS) {
            textCheckin.setVisibility(View.GONE);
            textAccess.setVisibility(View.VISIBLE);
            textCheckout.setVisibility(View.GONE);
            tvEventTime.setTextColor(context.getResources().getColor(R.color.grey_access));
        }

        // The time is computed again from the same inputs; if the result is null, the time view is
        // hidden instead of showing text.
        Date logEventDate = DateUtil.addTime(eventlog.getEventTime(), eventlog.getEventTimeZone());
        if (logEventDate != null) {
            tvEventTime.setVisibility(View.VISIBLE);
            tvEventTime.setText(DateUtil.getHMSFormat().format(logEventDate));
        } else {
            tvEventTime.setVisibility(View.GONE);
        }

        result.setView(view);
        return result;
    }

    /**
     * For SUCCESS, WARNING, ERROR and INFO this sets both the background and the text colour; for
     * DEFAULT and CONFUSING it sets only the background. With no default branch, an unknown type
     * such as 0 keeps the layout's own background and text colour.
     */
    public static Toast makeText(Context context, CharSequence text, @Duration int duration, @LayoutType int type, boolean showIcon) {
        Toast result = new Toast(context);
        result.setDuration(duration);
        View view = LayoutInflater.from(context).inflate(R.layout.toast_ncheck, null, false);

        TextView iconTextView = view.findViewById(R.id.toast_text);
        LinearLayout toastType = view.findViewById(R.id.toast_type);
        ImageView imageView = view.findViewById(R.id.imageView4);

        iconTextView.setText(text);
        // showIcon only toggles the image view's visibility; the picture itself comes from the
        // layout.
        if (showIcon) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        switch (type) {
            case SUCCESS:
                toastType.setBackgroundResource(R.drawable.success_shape);
                iconTextView.setTextColor(context.getResources().getColor(R.color.colorOnSuccessContainer));
                break;
            case WARNING:
                toastType.setBackgroundResource(R.drawable.warning_shape);
                iconTextView.setTextColor(context.getResources().getColor(R.color.colorOnWarningContainer));
                break;
            case ERROR:
                toastType.setBackgroundResource(R.drawable.error_shape);
                iconTextView.setTextColor(context.getResources().getColor(R.color.colorOnErrorContainer));
                break;
            case INFO:
                toastType.setBackgroundResource(R.drawable.info_shape);
                iconTextView.setTextColor(context.getResources().getColor(R.color.colorOnInfoContainer));
                break;
            case DEFAULT:
                toastType.setBackgroundResource(R.drawable.default_shape);
                break;
            case CONFUSING:
                toastType.setBackgroundResource(R.drawable.confusing_shape);
                break;
        }
        result.setView(view);
        return result;
    }

    /**
     * Sets only backgrounds and never the text colour. Any unknown type falls through to
     * default_shape, so type 0 looks the same as DEFAULT.
     */
    public static Toast makeText(Context context, CharSequence text, @Duration int duration, @LayoutType int type, int iconSrc, boolean showIcon) {
        Toast result = new Toast(context);
        result.setDuration(duration);
        View view = LayoutInflater.from(context).inflate(R.layout.toast_ncheck, null, false);

        TextView iconTextView = view.findViewById(R.id.toast_text);
        LinearLayout toastType = view.findViewById(R.id.toast_type);
        ImageView imageView = view.findViewById(R.id.imageView4);

        iconTextView.setText(text);
        if (showIcon) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        switch (type) {
            case SUCCESS:
                toastType.setBackgroundResource(R.drawable.success_shape);
                break;
            case WARNING:
                toastType.setBackgroundResource(R.drawable.warning_shape);
                break;
            case ERROR:
                toastType.setBackgroundResource(R.drawable.error_shape);
                break;
            case INFO:
                toastType.setBackgroundResource(R.drawable.info_shape);
                break;
            case DEFAULT:
                toastType.setBackgroundResource(R.drawable.default_shape);
                break;
            case CONFUSING:
                toastType.setBackgroundResource(R.drawable.confusing_shape);
                break;
            default:
                toastType.setBackgroundResource(R.drawable.default_shape);
        }
        result.setView(view);
        return result;
    }

    /**
     * Annotation with no members, marking int parameters meant to take LENGTH_SHORT or
     * LENGTH_LONG; it enforces nothing itself.
     */
    public @interface Duration {
    }

    /**
     * Marks int parameters meant to take one of the type codes SUCCESS through CONFUSING.
     */
    public @interface LayoutType {
    }
}
