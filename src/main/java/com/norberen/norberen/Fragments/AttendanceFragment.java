/*
 * Shows a month calendar that marks today with a green marker, and marks holidays and leave days
 * from attendance data kept under Constants.keyattendance. onCreateView draws the calendar for the
 * current month, and the month-change listener redraws it for each month the user moves to. When
 * an opening screen sets isNeedUpdate, a download is started. Its callback detaches and reattaches
 * the fragment found by the tag "AttendanceFragment", so the fragment must have been added with
 * that tag. The reattach runs onCreateView again, and that pass reads the stored data.
 */
package com.norberen.norberen.Fragments;

import EventCalendar.Util;

import LandingScreen.Constants;

import Utils.AppUtils;
import Utils.DownloadDataFromUrl;
import Utils.ResponseListener;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norberen.norberen.CalenderEventsDecorator;
import com.norberen.norberen.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttendanceFragment extends Fragment {
    PopupWindow popupWindow;
    ArrayList<String> holidayDays = new ArrayList<>();
    LocalDate localDate;
    Context mcontext=null;
    MaterialCalendarView materialCalendarView;
    CalendarDay calendarDay;
    TextView title;
    TextView description;
    TextView venue;
    TextView fromTime;
    TextView toTime;
    TextView fromDate;
    TextView toDate;
    JSONObject jsonObject;
    public Boolean isNeedUpdate = false;

    public AttendanceFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance_new, container, false);
        mcontext=getActivity();
        // isNeedUpdate is set before the view is created by the screens that open this one; a
        // fragment that the system recreates shows the stored attendance.
        if(isNeedUpdate)
        {
            // The flag is cleared before the download starts, so the onCreateView run by the
            // reattach in the callback does not start another download.
            isNeedUpdate=false;
            getDataFromServer();

        }
        materialCalendarView = view.findViewById(R.id.materialCalView);
        ArrayList<CalendarDay> eventDays = new ArrayList<>();

        // Each shown month is turned into a month string by AppUtils.getMonthForInt. That string
        // must match the stored keymonth values, which are compared ignoring case, or the month
        // shows no holidays or leave.
        materialCalendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                String month=AppUtils.getMonthForInt(date.getMonth());
                fillCalenderWithValuesForMonth(month);
            }
        });

        String month = Util.getMonth(new Date(System.currentTimeMillis()));
        String current = Util.getCurrentDate();
        // The current date is split on "-", and its parts are read as year, month and day, in that
        // order.
        String[] dataAttr = current.split("-");



        // The month part is reduced by one before it goes to CalendarDay.from, as is done for the
        // stored dates below. For example, a month part of 12 is passed as 11.
        eventDays.add(CalendarDay.from(Integer.parseInt(dataAttr[0]), Integer.parseInt(dataAttr[1]) - 1, Integer.parseInt(dataAttr[2])));


        CalenderEventsDecorator calenderEventsDecorator = new CalenderEventsDecorator(getContext(), R.drawable.eventmarkergreen, Color.GREEN, eventDays);
        materialCalendarView.addDecorator(calenderEventsDecorator);

        // The first fill uses Util.getMonth of the current time, so that string has to be in the
        // same form as getMonthForInt and the stored keymonth values.
        fillCalenderWithValuesForMonth(month);

        return view;
    }

    /**
     * When offline, only an alert is shown; the calendar keeps whatever attendance data is already
     * stored.
     */
    private void getDataFromServer() {

        boolean isUserOnline=AppUtils.isUserOnline(mcontext);
        if(isUserOnline)
        {
            String baseurl = Constants.baseurl;
            String path =Constants.apiPathForRegistration;
            String urlString=baseurl + path;
            DownloadDataFromUrl downloadObject = new DownloadDataFromUrl(new ResponseListener() {
                @Override
                public void onTaskComplete(String data) {
                    // A screen that was left, or waits on the back stack, builds its view
                    // afresh when it is shown again.
                    if (!isAdded()) {
                        return;
                    }
                    // The detach and attach pair rebuilds the view of the same instance, running
                    // onCreateView again. commitAllowingStateLoss lets this commit after the
                    // activity's state has been saved, but the change can then be lost.
                    Fragment attendanceFragment = getActivity().getSupportFragmentManager().findFragmentByTag("AttendanceFragment");
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.detach(attendanceFragment);
                    ft.attach(attendanceFragment);
                    ft.commitAllowingStateLoss();


                }
            });
            downloadObject.urlStr=urlString;
            downloadObject.serviceKeyToStore= Constants.keyattendance;
            downloadObject.mContext=mcontext;
            downloadObject.mActivity = getActivity();

            downloadObject.execute(urlString);
        }
        else
        {
            String message = getString(R.string.NoConnectionMessage);

            String titlt=getString(R.string.NoConnectionTitle);
            AppUtils.ShowCustomAlert(mcontext, titlt, message);

        }

    }


    /**
     * Pops one entry when the back stack is not empty; with an empty stack it does nothing.
     */
    public void onBackPressed() {

        int count = getFragmentManager().getBackStackEntryCount();

        if (count != 0) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Returns the date strings of the first stored entry whose keymonth matches the month,
     * ignoring case, and whose keyholidayat array is not empty. A matching entry with an empty or
     * unreadable array is skipped, and the search goes on to later entries. Any exception,
     * including one from reading the stored array, is printed, and the list collected so far is
     * returned, which is empty in that case.
     */
    public ArrayList<String> feedHolidayDataForMonth(String month)
    {
        ArrayList<String> holidayArrayList = new ArrayList<>();
        try {
            JSONArray jSONArray=AppUtils.getJsonArrayFromPreferencesForKey(mcontext, Constants.keyattendance);
            for(int m= 0;m<jSONArray.length();m++)
            {
                JSONObject singleMonthObject=jSONArray.getJSONObject(m);
                if(singleMonthObject.getString(Constants.keymonth).equalsIgnoreCase(month))
                {
                    try {
                        JSONArray holidayAttandanceArray = singleMonthObject.getJSONArray(Constants.keyholidayat);
                        int holidayAttandanceCount=holidayAttandanceArray.length();
                        if(holidayAttandanceCount > 0)
                        {
                            for(int i = 0; i < holidayAttandanceCount;i++)
                            {
                                String date=holidayAttandanceArray.getString(i);
                                holidayArrayList.add(date);
                            }
                            // Stops at the first matching month that had holidays. Any later entry
                            // for the same month is not merged in.
                            break;
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return holidayArrayList;
    }


    /**
     * Follows the same search as feedHolidayDataForMonth, but over the keyleaveat array. It
     * returns an empty list on no match or on any exception.
     */
    public ArrayList<String> feedLeaveDataForMonth(String month)
    {
        ArrayList<String> leaveDayArrayList =new ArrayList<>();

        try {


            JSONArray jSONArray=AppUtils.getJsonArrayFromPreferencesForKey(mcontext, Constants.keyattendance);
            for(int m= 0;m<jSONArray.length();m++)
            {
                JSONObject singleMonthObject=jSONArray.getJSONObject(m);

                if(singleMonthObject.getString(Constants.keymonth).equalsIgnoreCase(month))
                {

                    try {
                        JSONArray leaveAttandanceArray = singleMonthObject.getJSONArray(Constants.keyleaveat);


                        int leaveAttandanceCount=leaveAttandanceArray.length();
                        if(leaveAttandanceCount > 0)
                        {
                            for(int i = 0; i < leaveAttandanceCount;i++)
                            {
                                String date=leaveAttandanceArray.getString(i);
                                leaveDayArrayList.add(date);
                            }
                            break;
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return leaveDayArrayList;
    }

    /**
     * Builds CalendarDay lists for leave and holidays from the stored "year-month-day" strings,
     * then adds one decorator for each list.
     */
    public void fillCalenderWithValuesForMonth(String month)
    {


        ArrayList<CalendarDay> leaveDays = new ArrayList<>();
        ArrayList<String> latestLeaveDayArrayList =feedLeaveDataForMonth(month);
        for(int i =0;i<latestLeaveDayArrayList.size();i++)
        {
            String date=latestLeaveDayArrayList.get(i);
            // Each string must have at least three numeric parts split by "-". Otherwise parseInt
            // or the array index throws, and the exception is not caught here.
            String[] dataAttr = date.split("-");
            int year = Integer.parseInt(dataAttr[0]);
            int month1 = Integer.parseInt(dataAttr[1]) - 1;
            int day = Integer.parseInt(dataAttr[2]);
            CalendarDay cday=CalendarDay.from(year, month1, day);
            leaveDays.add(cday);
        }

        ArrayList<CalendarDay> holidayDays = new ArrayList<>();
        ArrayList<String> latestHolidayArrayList =feedHolidayDataForMonth(month);
        for(int i =0;i<latestHolidayArrayList.size();i++)
        {
            String date=latestHolidayArrayList.get(i);
            String[] dataAttr = date.split("-");
            int year = Integer.parseInt(dataAttr[0]);
            int month1 = Integer.parseInt(dataAttr[1]) - 1;
            int day = Integer.parseInt(dataAttr[2]);
            CalendarDay cday=CalendarDay.from(year, month1, day);
            holidayDays.add(cday);
        }

        // Each call adds two more decorators, and those from earlier calls stay on the calendar
        // view. Leave is added after holidays.
        CalenderEventsDecorator calenderHolidayDecorator = new CalenderEventsDecorator(getContext(), R.drawable.eventmarkeryellow, Color.BLACK, holidayDays);
        materialCalendarView.addDecorator(calenderHolidayDecorator);


        CalenderEventsDecorator calenderLeaveDecorator = new CalenderEventsDecorator(getContext(), R.drawable.eventmarkerred, Color.RED, leaveDays);
        materialCalendarView.addDecorator(calenderLeaveDecorator);
    }


}
