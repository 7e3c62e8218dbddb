/*
 * Shows the registered person's name, email and cached photo above a date-range and grouping form,
 * and charts their work hours by handing the form values to WorkHourReportFragment. onCreate fills
 * the header, seeds the range with the first of the current month and today, and wires the date
 * pickers and the refresh button. pickDate writes into the same date text fields that showReport
 * reads, so a picked date is what the next report uses. The first report is built in onCreate only
 * on a first start.
 */
package com.pelnenor.ncheckcloud.ui;

import android.app.DatePickerDialog;
import android.os.Bundle;

import com.google.android.material.textfield.TextInputEditText;
import com.pelnenor.commonutils.activity.AppOrientationActivity;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.WorkHourGroupType;
import com.pelnenor.commonutils.util.BitmapUtil;
import com.pelnenor.commonutils.util.CacheStorage;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.ncheckcloud.R;
import com.pelnenor.ncheckcloud.databinding.ActivityReportBinding;
import com.pelnenor.ncheckcloud.databinding.ContentReportBinding;
import com.pelnenor.ncheckcloud.ui.fragment.WorkHourReportFragment;

import java.text.ParseException;
import java.util.Calendar;

/**
 * Work-hours chart of the registered person: a from/to date range and a daily, weekly or monthly
 * grouping, charted by WorkHourReportFragment in the placeholder.
 */
public class ReportActivity extends AppOrientationActivity {

    /**
     * Content part of the layout, kept so pickDate and showReport can reach the fields after
     * onCreate returns.
     */
    private ContentReportBinding mContentReport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityReportBinding binding = ActivityReportBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        mContentReport = binding.viewContentReport;

        binding.viewAppBar.topAppBar.setTitle(R.string.reports);
        binding.viewAppBar.topAppBar.setNavigationIcon(R.drawable.baseline_arrow_back_black_24);
        binding.viewAppBar.topAppBar.setNavigationOnClickListener(v -> finish());

        Person person = DeviceSettings.getPerson();
        // With no stored person the name, email and photo are left as the layout has them.
        if (person != null) {
            mContentReport.txtName.setText(getString(R.string.full_name_string, person.getFirstName(), person.getLastName()));
            mContentReport.txtEmail.setText(person.getEmail());
            byte[] image = CacheStorage.getImage(person.getSystemId());
            // No cached photo leaves the image view unchanged.
            if (image != null) {
                mContentReport.itemPersonImage.setImageBitmap(BitmapUtil.toBitmap(image));
            }
        }

        // The range starts as this month up to today.
        Calendar calendar = Calendar.getInstance();
        mContentReport.txtToDate.setText(DateUtil.getYMDFormat().format(calendar.getTime()));
        // The same calendar is reused, so the to-date must be formatted before the day is moved
        // back to the first of the month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        mContentReport.txtFromDate.setText(DateUtil.getYMDFormat().format(calendar.getTime()));
        mContentReport.layoutFrom.setEndIconOnClickListener(v -> pickDate(mContentReport.txtFromDate));
        mContentReport.layoutTo.setEndIconOnClickListener(v -> pickDate(mContentReport.txtToDate));

        mContentReport.btnRefresh.setOnClickListener(v -> showReport());
        // After recreation the fragment manager brings back the earlier report fragment, so a new
        // one is added only on a first start.
        if (savedInstanceState == null) {
            showReport();
        }
    }

    private void pickDate(TextInputEditText dateField) {
        Calendar calendar = Calendar.getInstance();
        try {
            // Unparsable text throws ParseException, and the dialog then opens on today.
            calendar.setTime(DateUtil.getYMDFormat().parse(dateField.getText().toString()));
        } catch (ParseException e) {
            // keep today
        }
        DatePickerDialog dialog = new DatePickerDialog(this, (datePicker, year, month, day) -> {
            // DatePickerDialog months are zero-based like Calendar.MONTH, so the value goes
            // straight in; the calendar's time of day is kept but dropped by the date-only format.
            calendar.set(year, month, day);
            dateField.setText(DateUtil.getYMDFormat().format(calendar.getTime()));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(getString(R.string.select_date));
        dialog.show();
    }

    private void showReport() {
        // Daily is the default when neither the weekly nor the monthly radio is checked.
        WorkHourGroupType groupType = WorkHourGroupType.DAILY;
        if (mContentReport.radioWeekyly.isChecked()) {
            groupType = WorkHourGroupType.WEEKLY;
        } else if (mContentReport.radioMonthly.isChecked()) {
            groupType = WorkHourGroupType.MONTHLY;
        }
        Bundle args = new Bundle();
        // The dates are passed as the raw text of the fields, without checking that start comes
        // before end.
        args.putString("DATE_FROM", mContentReport.txtFromDate.getText().toString());
        args.putString("DATE_TO", mContentReport.txtToDate.getText().toString());
        args.putSerializable("WORK_HOUR_GROUP_TYPE", groupType);
        WorkHourReportFragment fragment = new WorkHourReportFragment();
        fragment.setArguments(args);
        // replace drops any earlier report fragment in the placeholder, so each refresh leaves one
        // chart.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_placeholder, fragment)
                .commit();
    }
}
