/*
 * Lets a settings entry hold a time of day as an "hour:minute" string chosen in a 24-hour
 * TimePicker dialog. setValue is the single write path: the initial value, restored or default,
 * and each accepted dialog result pass through it. It stores the string, persists it and formats
 * the summary. onBindDialogView reads the string back to position the picker each time the dialog
 * opens.
 */
package com.garbevia.ema.comp;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import com.garbevia.ema.R;
import com.garbevia.ema.utils.StringUtils;

/**
 * 时间选择Preference
 */
public class TimePreference extends DialogPreference {
    private static final String tag = "TimePreference--->";

    private TimePicker mPicker;

    private String mValue = "";

    public TimePreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // onBindDialogView looks for a TimePicker with id preference_timepicker in this layout.
        setDialogLayoutResource(R.layout.dialog_timepicker);
    }

    /* (non-Javadoc)
     * @see android.preference.DialogPreference#onBindDialogView(android.view.View)
     */
    @Override
    protected void onBindDialogView(final View view) {
        super.onBindDialogView(view);
        mPicker = (TimePicker) view.findViewById(R.id.preference_timepicker);
        if (mPicker != null) {
            mPicker.setIs24HourView(true);
            // mValue is expected as "hour:minute", e.g. "7:5" sets hour 7 and minute 5. Any value
            // without exactly one colon, "" when nothing was set, shows 00:00.
            final String[] time = mValue.split(":");
            if (time.length == 2) {
                mPicker.setCurrentHour(Integer.valueOf(time[0]));
                mPicker.setCurrentMinute(Integer.valueOf(time[1]));
            } else {
                mPicker.setCurrentHour(0);
                mPicker.setCurrentMinute(0);
            }
        }
    }

    /* (non-Javadoc)
     * @see android.preference.DialogPreference#onDialogClosed(boolean)
     */
    @Override
    protected void onDialogClosed(final boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // Only a positive close saves; cancelling leaves mValue and the stored string untouched.
        if (positiveResult) {
            // Neither part is zero-padded, so 7:05 becomes "7:5", the same form onBindDialogView
            // parses.
            final String newValue = mPicker.getCurrentHour() + ":" + mPicker.getCurrentMinute();
            // A change listener that returns false vetoes the new time.
            if (callChangeListener(newValue)) {
                setValue(newValue);
            }
        }
    }

    /* (non-Javadoc)
     * @see android.preference.Preference#onGetDefaultValue(android.content.res.TypedArray, int)
     */
    @Override
    protected Object onGetDefaultValue(final TypedArray a, final int index) {
        return a.getString(index);
    }

    /* (non-Javadoc)
     * @see android.preference.Preference#onSetInitialValue(boolean, java.lang.Object)
     */
    @Override
    protected void onSetInitialValue(final boolean restorePersistedValue, final Object defaultValue) {
        // Restores the persisted string, or "" when none is stored; otherwise it uses the XML
        // default read by onGetDefaultValue.
        setValue(restorePersistedValue ? this.getPersistedString("") : String.valueOf(defaultValue.toString()));
    }

    public void setValue(final String time) {
        // Dependents are notified only when the blocking state differs before and after the
        // change.
        final boolean wasBlocking = this.shouldDisableDependents();
        mValue = time;
        persistString(mValue);
        setSummary(StringUtils.formatTime(mValue));
        final boolean isBlocking = this.shouldDisableDependents();
        if (isBlocking != wasBlocking) {
            notifyDependencyChange(isBlocking);
        }
    }
}
