// Stand-in for SlideDateTimePicker: show() opens a plain AlertDialog (inside a support
// DialogFragment tagged TAG) with a DatePicker and a TimePicker. OK reports the chosen date,
// clamped into [minDate, maxDate]; Cancel or back reports onDateTimeCancel().
package com.github.jjobes.slidedatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class SlideDateTimePicker {
    /** Tag of the shown dialog fragment. */
    public static final String TAG = "tagSlideDateTimeDialogFragment";

    private final FragmentManager fragmentManager;
    private SlideDateTimeListener listener;
    private Date initialDate;
    private Date minDate;
    private Date maxDate;
    /**
     * Defaults to false, so the stub shows 12-hour time unless setIs24HourTime(true) is called,
     * unlike the library, which falls back to the device's own 12- or 24-hour setting when the
     * builder is not told.
     */
    private boolean is24HourTime;

    private SlideDateTimePicker(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void show() {
        if (listener == null) {
            throw new NullPointerException("Attempting to bind null listener to SlideDateTimePicker");
        }
        PickerFragment fragment = new PickerFragment();
        fragment.picker = this;
        fragment.showNow(fragmentManager, TAG);
    }

    private Date clamp(Date date) {
        if (minDate != null && date.before(minDate)) date = new Date(minDate.getTime());
        if (maxDate != null && date.after(maxDate)) date = new Date(maxDate.getTime());
        return date;
    }

    /**
     * Offers only some of the library builder's setters: setTheme and setIndicatorColor are absent
     * here.
     */
    public static class Builder {
        private final SlideDateTimePicker picker;

        public Builder(FragmentManager fm) {
            picker = new SlideDateTimePicker(fm);
        }

        public Builder setListener(SlideDateTimeListener listener) {
            picker.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            picker.initialDate = initialDate;
            return this;
        }

        public Builder setMinDate(Date minDate) {
            picker.minDate = minDate;
            return this;
        }

        public Builder setMaxDate(Date maxDate) {
            picker.maxDate = maxDate;
            return this;
        }

        public Builder setIs24HourTime(boolean is24HourTime) {
            picker.is24HourTime = is24HourTime;
            return this;
        }

        public SlideDateTimePicker build() {
            return picker;
        }
    }

    /** The dialog fragment show() adds. */
    public static class PickerFragment extends DialogFragment {
        SlideDateTimePicker picker;
        private DatePicker datePicker;
        private TimePicker timePicker;

        public PickerFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (picker == null) {
                // Recreated by the system (e.g. after rotation): the listener is gone, so close.
                setShowsDialog(false);
                dismiss();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Context context = getActivity();
            Calendar cal = Calendar.getInstance();
            cal.setTime(picker.clamp(picker.initialDate != null ? picker.initialDate : new Date()));

            datePicker = new DatePicker(context);
            if (picker.maxDate != null) datePicker.setMaxDate(picker.maxDate.getTime());
            if (picker.minDate != null && (picker.maxDate == null || !picker.minDate.after(picker.maxDate))) {
                datePicker.setMinDate(picker.minDate.getTime());
            }
            datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            timePicker = new TimePicker(context);
            timePicker.setIs24HourView(picker.is24HourTime);
            timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(datePicker);
            layout.addView(timePicker);
            ScrollView scroll = new ScrollView(context);
            scroll.addView(layout);

            return new AlertDialog.Builder(context)
                    .setView(scroll)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Calendar chosen = Calendar.getInstance();
                            chosen.clear();
                            chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                    timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                            picker.listener.onDateTimeSet(picker.clamp(chosen.getTime()));
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            picker.listener.onDateTimeCancel();
                        }
                    })
                    .create();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (picker != null) picker.listener.onDateTimeCancel();
        }
    }
}
