/*
 * Full-width dialog that shows the device's stored worked-hour totals for the month, week and day,
 * under a fixed work-hour report title with the header texts and the device thumbnail. It reuses
 * the self-enroll result layout and fills only some of its views. It is built on the framework
 * android.app.DialogFragment, not the androidx class.
 */
package com.pelnenor.ncheckcloud.ui.fragment;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelnenor.commonutils.bo.WorkHourSummary;
import com.pelnenor.commonutils.util.BitmapUtil;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.ncheckcloud.R;
import com.pelnenor.ncheckcloud.store.MainStore;

public class WorkHourSummaryFragment extends DialogFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_selfenroll, container, false);
        TextView txtEvent = view.findViewById(R.id.text_event);
        TextView txtName = view.findViewById(R.id.text_name);
        TextView txtEmail = view.findViewById(R.id.text_email);
        TextView txtMonth = view.findViewById(R.id.textResultsWHM);
        TextView txtDay = view.findViewById(R.id.textResultsWHT);
        TextView txtWeek = view.findViewById(R.id.textResultsWHW);
        ImageView imgPhoto = view.findViewById(R.id.imag_photo);

        // Needs at least two header entries: index 0 goes into the email field and index 1 into
        // the name field.
        String[] header = DeviceSettings.getHeaders();
        txtEmail.setText(header[0]);
        txtName.setText(header[1]);
        if (DeviceSettings.getThumbnail() != null) {
            imgPhoto.setImageBitmap(BitmapUtil.toBitmap(DeviceSettings.getThumbnail()));
        } else {
            imgPhoto.setImageResource(R.drawable.thumbnail);
        }

        txtEvent.setTextColor(Color.WHITE);
        txtEvent.setText(R.string.work_hour_report);

        // MainStore.workHourSummary must be set before this dialog is created. Each total is in
        // seconds and is converted to milliseconds as a long, so 5,400 s becomes 5,400,000 ms.
        WorkHourSummary workHourSummary = MainStore.workHourSummary;
        txtMonth.setText(DateUtil.getHourMinFormat(workHourSummary.getWorkedSecondsOfTheMonth() * 1000L));
        txtWeek.setText(DateUtil.getHourMinFormat(workHourSummary.getWorkedSecondsOfTheWeek() * 1000L));
        txtDay.setText(DateUtil.getHourMinFormat(workHourSummary.getWorkedSecondsOfTheDay() * 1000L));

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
