/*
 * Bottom-anchored dialog with year, month and day wheels for picking a birthday, returned by
 * getBirthday as "yyyy-MM-dd". newInstance passes the title and a starting birthday as arguments.
 * onViewCreated fills the wheels from today's date through initWheels, then moves them to the
 * given birthday. onActivityCreated, which runs after it, loads the unit labels from resources,
 * registers change listeners and installs the day adapter that later updates change. Moving the
 * year or month wheel rebuilds the day list for that month.
 */
package com.bralefen.me.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.wheel.widget.OnWheelChangedListener;
import com.bralefen.wheel.widget.WheelView;
import com.bralefen.wheel.widget.adapters.ArrayWheelAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DialogSelectedBirthdayFragment extends DialogFragment implements OnWheelChangedListener {

    /**
     * Attached to the OK view only in onViewCreated, so it must be set before the dialog is shown.
     * The fragment does not dismiss itself on OK.
     */
    private View.OnClickListener okClickListener;


    private String title;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    private ArrayWheelAdapter<String> dayAdapter;

    /**
     * Suffixes added to every wheel label and cut off again when parsing. They are replaced from
     * resources in onActivityCreated, after initWheels has already built the year and month labels
     * with the values held at that time.
     */
    public String yearUnit = "年";
    public String monthUnit = "月";
    public String dayUnit = "日";
    private String birthday;

    /**
     * The birthday is expected as three "-"-separated numbers, year-month-day. Other input leaves
     * the wheels on today's date.
     */
    public static DialogSelectedBirthdayFragment newInstance(String title,String birthday) {
        DialogSelectedBirthdayFragment fragment = new DialogSelectedBirthdayFragment();
        Bundle args = new Bundle();
        args.putString("dialogTitle", title);
        args.putString("birthday",birthday);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Track the wheels as 1-based calendar values. initWheels sets all three, and onDateChanged
     * updates year and month only.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MMTheme_DataSheet);

        title = getArguments().getString("dialogTitle");
        birthday = getArguments().getString("birthday");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_selected_birthday_view, container, false);
        // A minimum width far larger than any screen makes the content fill the dialog window's
        // width.
        contentView.setMinimumWidth(10000);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        yearWheel = (WheelView) view.findViewById(R.id.id_year);
        monthWheel = (WheelView) view.findViewById(R.id.id_month);
        dayWheel = (WheelView) view.findViewById(R.id.id_day);
        TextView dialogCancel = (TextView) view.findViewById(R.id.dialog_selected_cancle_tv);
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView dialogOk = (TextView) view.findViewById(R.id.dialog_selected_ok_tv);
        if (okClickListener != null) {
            dialogOk.setOnClickListener(okClickListener);
        }

        initWheels();
        // gravity 80 is Gravity.BOTTOM, which pins the dialog to the bottom edge.
        // setCanceledOnTouchOutside lets a tap outside close it.
        WindowManager.LayoutParams localLayoutParams = this.getDialog().getWindow().getAttributes();
        localLayoutParams.x = 0;
        localLayoutParams.y = -1000;
        localLayoutParams.gravity = 80;
        getDialog().onWindowAttributesChanged(localLayoutParams);
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        yearUnit = StringUtils.getString(R.string.tabindiactor_format_year);
        monthUnit = StringUtils.getString(R.string.tabindiactor_format_month);
        dayUnit = StringUtils.getString(R.string.tabindiactor_format_day);
        yearWheel.addChangingListener(this);
        monthWheel.addChangingListener(this);
        dayWheel.addChangingListener(this);
        // selectedYear and selectedMonth already hold the birthday, or today's date, from
        // initWheels, so the day count matches the wheels.
        ArrayList list = buildDays(daysInMonth(selectedYear, selectedMonth));
        String[] days = (String[]) list.toArray(new String[0]);
        // Replaces the day adapter set in initWheels. This is the one onDateChanged later refills
        // through the dayAdapter field.
        dayAdapter = new ArrayWheelAdapter(getActivity(), days);
        dayAdapter.setItemResource(R.layout.wheel_text_address_center_layout);
        dayAdapter.setItemTextResource(R.id.text_center);
        dayWheel.setViewAdapter(dayAdapter);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Day changes are ignored because the day count depends only on year and month.
        if (wheel == yearWheel || wheel == monthWheel) {
            onDateChanged();
        }

    }

    private void onDateChanged() {
        int yearIndex = yearWheel.getCurrentItem();
        ArrayWheelAdapter yearAdapter = (ArrayWheelAdapter) yearWheel.getViewAdapter();
        String sYear = yearAdapter.getItemText(yearIndex).toString();
        // A label is parsed by cutting it at its unit, so "2000年" becomes "2000". A label without
        // the current unit makes indexOf return -1 and substring throw.
        sYear = sYear.substring(0, sYear.indexOf(yearUnit));
        selectedYear = Integer.parseInt(sYear);
        int monthIndex = monthWheel.getCurrentItem();
        ArrayWheelAdapter monthAdapter = (ArrayWheelAdapter) monthWheel.getViewAdapter();
        String sMonth = monthAdapter.getItemText(monthIndex).toString();
        sMonth = sMonth.substring(0, sMonth.indexOf(monthUnit));
        selectedMonth = Integer.parseInt(sMonth);
        // For example, switching to February 2023 gives 28 days. A day wheel left on index 30 (the
        // 31st) is then pulled back to index 27 (the 28th).
        ArrayList daysList = buildDays(daysInMonth(selectedYear, selectedMonth));
        String[] days = (String[]) daysList.toArray(new String[0]);
        dayAdapter.setItems(days);
        dayWheel.invalidateWheel(true);
        if (dayWheel.getCurrentItem() >= days.length) {
            dayWheel.setCurrentItem(days.length - 1);
        }
    }


    public View.OnClickListener getOkClickListener() {
        return okClickListener;
    }

    public void setOkClickListener(View.OnClickListener okClickListener) {
        this.okClickListener = okClickListener;
    }

    private void initWheels() {
        // Today's year, month and day are read by formatting the current date and splitting it on
        // "-".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = new Date();
        String dateString = dateFormat.format(date);
        String[] dateStringArray = dateString.split("-");
        int currentYear = Integer.parseInt(dateStringArray[0]);
        int currentMonth = Integer.parseInt(dateStringArray[1]);
        int currentDay = Integer.parseInt(dateStringArray[2]);
        selectedYear = currentYear;
        selectedMonth = currentMonth;
        selectedDay = currentDay;
        // Years run downward from this year to 1900, so a year's index is currentYear - year. With
        // 2024 as the current year, 1990 sits at index 34.
        ArrayList yearsList = buildYears(currentYear);
        String[] years = (String[]) yearsList.toArray(new String[0]);
        ArrayWheelAdapter yearAdapter = new ArrayWheelAdapter(getActivity(), years);
        yearAdapter.setItemResource(R.layout.wheel_text_address_center_layout);
        yearAdapter.setItemTextResource(R.id.text_center);
        yearWheel.setViewAdapter(yearAdapter);
        ArrayList monthList = buildMonths();
        String[] months = (String[]) monthList.toArray(new String[0]);
        ArrayWheelAdapter monthAdapter = new ArrayWheelAdapter(getActivity(), months);
        monthAdapter.setItemResource(R.layout.wheel_text_address_center_layout);
        monthAdapter.setItemTextResource(R.id.text_center);
        monthWheel.setViewAdapter(monthAdapter);
        ArrayList dayList = buildDays(daysInMonth(currentYear, currentMonth));
        String[] days = (String[]) dayList.toArray(new String[0]);
        ArrayWheelAdapter dayWheelAdapter = new ArrayWheelAdapter(getActivity(), days);
        dayWheelAdapter.setItemResource(R.layout.wheel_text_address_center_layout);
        dayWheelAdapter.setItemTextResource(R.id.text_center);
        dayWheel.setViewAdapter(dayWheelAdapter);
        yearWheel.setVisibleItems(5);
        monthWheel.setVisibleItems(5);
        dayWheel.setVisibleItems(5);
        // Only input with exactly three parts is applied. A part that is not a number makes
        // parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(birthday)&&(birthday.split("-")!=null)&&(birthday.split("-").length==3)) {
            String[] birthStringArray = birthday.split("-");
            int birthdayYear = Integer.parseInt(birthStringArray[0]);
            int birthdayMonth = Integer.parseInt(birthStringArray[1]);
            int birthdayDay = Integer.parseInt(birthStringArray[2]);
            selectedYear = birthdayYear;
            selectedMonth = birthdayMonth;
            selectedDay = birthdayDay;
        }
        // Month and day indexes are 1-based values minus one, since the lists start at 1.
        yearWheel.setCurrentItem(currentYear - selectedYear);
        monthWheel.setCurrentItem(selectedMonth - 1);
        // The days are rebuilt for the selected month before the day is set. This keeps the index
        // in range, for example a birthday on the 31st when the current month has only 30 days.
        dayWheelAdapter.setItems(buildDays(daysInMonth(selectedYear, selectedMonth)).toArray(new String[0]));
        dayWheel.setCurrentItem(selectedDay - 1);
    }


    private ArrayList<String> buildYears(int currentYear) {
        ArrayList<String> years = new ArrayList<String>();
        int year = currentYear;
        // 1900 is the earliest year offered.
        while (year >= 1900) {
            years.add(String.valueOf(year) + yearUnit);
            year--;
        }
        return years;
    }

    private ArrayList<String> buildMonths() {
        ArrayList<String> months = new ArrayList<String>();
        int month = 1;
        while (month <= 12) {
            months.add(String.valueOf(month) + monthUnit);
            month++;
        }
        return months;
    }

    private ArrayList<String> buildDays(int days) {
        ArrayList<String> dayList = new ArrayList<String>();
        int day = 1;
        while (day <= days) {
            dayList.add(String.valueOf(day) + dayUnit);
            day++;
        }
        return dayList;
    }

    /**
     * Gregorian rule: 2000 is leap (divisible by 400), 1900 is not, 2024 is, 2023 is not.
     */
    private boolean isLeapYear(int year) {
        if (year % 100 == 0 && year % 400 == 0) {
            return true;
        }
        if (year % 100 != 0 && year % 4 == 0) {
            return true;
        }
        return false;
    }

    /**
     * February depends on the leap year. Months 4, 6, 9, 11, and any value outside 1 to 12, get 30
     * days.
     */
    private int daysInMonth(int year, int month) {
        int days = 0;
        if (month == 2) {
            days = isLeapYear(year) ? 29 : 28;
        } else if (month == 1 || month == 3 || month == 5 || month == 7
                || month == 8 || month == 10
                || month == 12) {
            days = 31;
        } else {
            days = 30;
        }
        return days;
    }


    /**
     * Reads the labels under each wheel rather than the selected fields, strips the units and
     * joins the parts with "-". For example "1990年", "3月" and "7日" give "1990-03-07".
     */
    public String getBirthday() {
        String birthday = "";
        int yearIndex = yearWheel.getCurrentItem();
        ArrayWheelAdapter yearAdapter = (ArrayWheelAdapter) yearWheel.getViewAdapter();
        String sYear = yearAdapter.getItemText(yearIndex).toString();
        sYear = sYear.substring(0, sYear.indexOf(yearUnit));

        int monthIndex = monthWheel.getCurrentItem();
        ArrayWheelAdapter monthAdapter = (ArrayWheelAdapter) monthWheel.getViewAdapter();
        String sMonth = monthAdapter.getItemText(monthIndex).toString();
        sMonth = sMonth.substring(0, sMonth.indexOf(monthUnit));
        // Pad single-digit values to two digits
        if (NumberUtils.parseInt(sMonth, 1) < 10 && !sMonth.startsWith("0")) {
            sMonth = "0" + sMonth;
        }

        int dayIndex = dayWheel.getCurrentItem();
        ArrayWheelAdapter dayAdapter = (ArrayWheelAdapter) dayWheel.getViewAdapter();
        String sDay = dayAdapter.getItemText(dayIndex).toString();
        sDay = sDay.substring(0, sDay.indexOf(dayUnit));
        if (NumberUtils.parseInt(sDay, 1) < 10 && !sDay.startsWith("0")) {
            sDay = "0" + sDay;
        }
        birthday = sYear+"-"+sMonth+"-"+sDay;
        return birthday;
    }


}
