// Stand-in for the WheelPicker library (com.itheima.wheelpicker), which cannot be had here.
package com.itheima.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.itheima.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// days 1..31, today selected at first
public class WheelDayPicker extends WheelPicker {
    public WheelDayPicker(Context context) {
        this(context, null);
    }

    public WheelDayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        List<Integer> days = new ArrayList<Integer>();
        for (int day = 1; day <= 31; day++)
            days.add(day);
        setData(days);
        setSelectedDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    public int getCurrentDay() {
        return Integer.parseInt(String.valueOf(getData().get(getCurrentItemPosition())));
    }

    public void setSelectedDay(int day) {
        int position = getData().indexOf(day);
        if (position >= 0)
            setSelectedItemPosition(position);
    }
}
