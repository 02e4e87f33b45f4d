/*
 * Lists the periods of one weekday, chosen by the "index" argument that TimeTableFragment sets, by
 * re-reading and parsing the cached timetable itself. Each entry in that day's "timetables" array
 * becomes a Period holding the subject, teacher name, start time, a 1-based period number and a
 * fixed 60. Any exception is logged, and the periods built before it are returned.
 */
package com.norberen.norberen.Fragments;

import LandingScreen.Constants;

import Utils.AppUtils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norberen.norberen.Adapters.TimeTableAdapter;
import com.norberen.norberen.Model.Period;
import com.norberen.norberen.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class TimeTableFragmentDay extends Fragment {
    ArrayList<Period> periodArrayList;
    ListView periodListView;
    TimeTableAdapter timeTableAdapter;
    /**
     * Kept per instance and separate from TimeTableFragment's static array.
     */
    JSONArray arr;
    public TimeTableFragmentDay(){

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.time_table_fragment_day, container, false);

        periodListView = (ListView) view.findViewById(R.id.periodlist);
        periodArrayList = makePeriodObjectList();

        timeTableAdapter = new TimeTableAdapter(view.getContext(),periodArrayList);
        periodListView.setAdapter(timeTableAdapter);

        return view;
    }

    ArrayList<Period> makePeriodObjectList() {
        int index = getArguments().getInt("index");
        List<Period> periodList = new ArrayList<Period>();

        try {
            String timeTableData = AppUtils.getValueFromSharedPrefWithKey(getContext(), Constants.keytimetable);
            // When the cache is empty or "[]", arr keeps its earlier value, null on a new
            // instance, so the next line throws and an empty list is returned.
            if ((timeTableData.length() != 0) && (!timeTableData.equalsIgnoreCase("[]")))
                arr = new JSONArray(timeTableData);

            // An index past the end of the array also throws and gives an empty list; for example,
            // a five-day array leaves the "Sat" tab, index 5, empty.
            int n = arr.getJSONObject(index).getJSONArray("timetables").length();

            for (int i = 0; i < n; i++) {
                String dayofweek = arr.getJSONObject(index).getString("day");
                // The String casts throw ClassCastException for non-string values, which the catch
                // below also handles.
                String startTime = (String) arr.getJSONObject(index).getJSONArray("timetables").getJSONObject(i).get("startTime");
                String endTime = (String) arr.getJSONObject(index).getJSONArray("timetables").getJSONObject(i).get("endTime");
                String employee = (String) arr.getJSONObject(index).getJSONArray("timetables").getJSONObject(i).get("employeeName");
                String subject = (String) arr.getJSONObject(index).getJSONArray("timetables").getJSONObject(i).get("subjectName");
                // The period number counts from 1; for example, the entry at i = 2 becomes period
                // 3.
                periodList.add(new Period(subject, employee, startTime, i+1, 60));
            }

        } catch (Exception ex) {
            Log.i("Exception", ex.toString());

        }
        // periodList was created as an ArrayList, so this cast holds.
        return (ArrayList<Period>) periodList;
    }

}
