/*
 * Lists Period entries, one freshly inflated period_layout row each, showing the period label,
 * subject, teacher and start time on a background color that cycles through four fixed colors.
 */
package com.norberen.norberen.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norberen.norberen.Model.Period;
import com.norberen.norberen.R;

import java.util.ArrayList;

public class TimeTableAdapter extends BaseAdapter {


    Context context;
    ArrayList<Period> periodList;
    int[] colors;

    public TimeTableAdapter(Context instance, ArrayList<Period> periodList) {
        context = instance;
        this.periodList = periodList;

        // Parsed once here rather than on every bind; getView only indexes the array.
        colors = new int[4];
        colors[0] = Color.parseColor("#FF7272");
        colors[1] = Color.parseColor("#5ABAFF");
        colors[2] = Color.parseColor("#69D200");
        colors[3] = Color.parseColor("#7299FF");

    }


    @Override
    public int getCount() {
        return periodList.size();
    }

    @Override
    public Object getItem(int position) {
        return periodList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored and a new row is inflated on every call, so no row carries state
        // from another period.
        View view = View.inflate(context, R.layout.period_layout, null);

        TextView periodTextView = (TextView) view.findViewById(R.id.period_textview);
        TextView subjectTextView = (TextView) view.findViewById(R.id.subject_textview);
        TextView teacherTextView = (TextView) view.findViewById(R.id.teacher_textview);
        TextView timing=(TextView)view.findViewById(R.id.timing);

        // Example: periodNo 3 gives the label "Period-3".
        periodTextView.setText("Period-" + periodList.get(position).periodNo);
        subjectTextView.setText(periodList.get(position).subject);
        teacherTextView.setText(periodList.get(position).teacher);
        // Only the start time is shown.
        timing.setText(periodList.get(position).timefrom);

        // position % 4 picks the color: position 5 gives index 1, the second color.
        view.setBackgroundColor(colors[position % colors.length]);

        return view;
    }
}
