// Stand-in for SlideDateTimePicker's SlideDateTimeListener: told the picked date or a cancel.
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

public abstract class SlideDateTimeListener {

    public abstract void onDateTimeSet(Date date);

    /** Optional; does nothing unless overridden. */
    public void onDateTimeCancel() {
    }
}
