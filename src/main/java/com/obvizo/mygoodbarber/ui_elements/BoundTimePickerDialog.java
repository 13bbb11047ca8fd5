package com.obvizo.mygoodbarber.ui_elements;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import com.obvizo.mygoodbarber.utils.TimeReceiver;
import com.obvizo.v2.core.common.utils.GBLog;

import java.util.Calendar;

/**
 * TimePickerDialog with the addition of bounding on a minimum time, set by a TimeReceiver.
 */
public class BoundTimePickerDialog extends TimePickerDialog {

    /** receiver will set the minimum time, taken from its set getCalendar() */
    private TimeReceiver receiver;

    /**
     * Off by default, so onTimeChanged ignores every change until enableChecking() is called.
     */
    private boolean checking;

    /**
     * Workaround to prevent internal code from setting time triggering event onTimeChanged again
     * and prevent an infinite loop.
     */
    private boolean settingCurrentTime = false;

    public BoundTimePickerDialog(Context context, TimePickerDialog.OnTimeSetListener callBack, int hour, int minute, boolean is24HourView) {
        super(context, callBack, hour, minute, is24HourView);
    }

    public void setTimeReceiver(TimeReceiver receiver) {
        this.receiver = receiver;
    }

    /** This enables the checking in onTimeChanged */
    public void enableChecking() {
        checking = true;
    }

    public void disableChecking() {
        checking = false;
    }

    public boolean isCheckingEnabled() {
        return checking;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        /**
         * Setting current time here would trigger this method again, so we prevent infinite loop.
         */
        if (settingCurrentTime) {
            settingCurrentTime = false;
            return;
        }

        GBLog.d(getClass().getName(), "onTimeChanged");
        if (!checking) {
            return;
        }

        /** If no receiver, no need of checking */
        if (receiver == null) {
            return;
        }

        /** Get hour and minutes from receiver's saved getCalendar() */
        int curHour = receiver.getCalendar().get(Calendar.HOUR_OF_DAY);
        int curMinute = receiver.getCalendar().get(Calendar.MINUTE);

        boolean isValid = true;
        // Only times earlier in the day than the receiver's hour and minute are rejected; dates
        // are not compared. With a minimum of 14:30, 14:10 is pulled up and 15:05 passes.
        if (hourOfDay < curHour || (hourOfDay == curHour && minute < curMinute)) {
            isValid = false;
        }

        /** If not valid, we set the time to be the nearest one */
        if (!isValid) {
            GBLog.d(getClass().getName(), "not valid time");

            // This is cleared by the first callback that the reset causes. Any later callback
            // carries the minimum time itself, which passes the check, so the reset cannot loop.
            settingCurrentTime = true;

            view.setCurrentHour(curHour);
            view.setCurrentMinute(curMinute);
        }
    }
}
