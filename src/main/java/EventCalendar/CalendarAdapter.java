/*
 * Supplies a grid with one cell per date in the shared dayString list: refreshDays fills it from
 * month, and getView turns each string back into a cell by splitting it on "-". Both selectedDate
 * and the event dates in items are matched as formatted strings, so they must use the same
 * yyyy-MM-dd form as df. initCalendarAdapter changes the month and refills the list before it
 * notifies the grid. setSelected repaints on a tap and clears the highlight that getView or an
 * earlier tap recorded in selectedView.
 */
package EventCalendar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The days of the month grid: six weeks from the Sunday on or before the 1st, each a "yyyy-MM-dd"
 * string in dayString. Days of other months are grey, event days are marked and the selected day
 * is highlighted.
 */
public class CalendarAdapter extends BaseAdapter
{
    /**
     * Six rows of seven are always enough: a 31-day month whose 1st is a Saturday needs 6 leading
     * days plus 31, which is 37 cells.
     */
    private static final int DAYS_SHOWN = 42;
    private static final int SELECTED_COLOUR = Color.rgb(33, 150, 243);
    private static final int EVENT_COLOUR = Color.rgb(255, 193, 7);

    /**
     * Static, so every adapter instance shares and refills this one list; building a second
     * adapter replaces the first one's days.
     */
    public static List<String> dayString = new ArrayList<String>();

    private final Context context;
    /**
     * The fixed locale keeps the digits ASCII, so the split and Integer.parseInt in getView can
     * read them back.
     */
    private final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Util.getLocale());
    private GregorianCalendar month;
    private String selectedDate;
    private ArrayList<String> items = new ArrayList<String>();
    private View selectedView;

    public CalendarAdapter(Context context, GregorianCalendar month)
    {
        this.context = context;
        this.month = month;
        // The selection starts on whatever day the calendar object holds, not necessarily the 1st.
        selectedDate = df.format(month.getTime());
        refreshDays();
    }

    /**
     * Shows the month of the given day, selects that day and tells the listener.
     */
    public void initCalendarAdapter(GregorianCalendar month, onMFCalendarViewListener listener)
    {
        this.month = month;
        selectedDate = df.format(month.getTime());
        refreshDays();
        // refreshDays only rebuilds the list; this call is what makes the grid redraw it.
        notifyDataSetChanged();
        if (listener != null)
            listener.onDateSelected(selectedDate);
    }

    public void setItems(ArrayList<String> items)
    {
        // Entries must be yyyy-MM-dd strings, since getView matches them against cell dates with
        // contains.
        this.items = items;
    }

    public void refreshDays()
    {
        dayString.clear();
        // Works on a clone so that stepping back to the week start leaves month unchanged.
        GregorianCalendar day = (GregorianCalendar) month.clone();
        day.set(GregorianCalendar.DAY_OF_MONTH, 1);
        // SUNDAY is 1, so if the 1st is a Wednesday (4) this moves back 3 days to the Sunday
        // before; if the 1st is a Sunday the offset is 0.
        day.add(GregorianCalendar.DAY_OF_MONTH, GregorianCalendar.SUNDAY - day.get(GregorianCalendar.DAY_OF_WEEK));
        for (int i = 0; i < DAYS_SHOWN; i++) {
            dayString.add(df.format(day.getTime()));
            day.add(GregorianCalendar.DAY_OF_MONTH, 1);
        }
    }

    public void setSelected(View view)
    {
        // Clears the old highlight first, which may be a cell that getView marked for
        // selectedDate.
        if (selectedView != null)
            selectedView.setBackgroundColor(Color.TRANSPARENT);
        view.setBackgroundColor(SELECTED_COLOUR);
        selectedView = view;
    }

    @Override
    public int getCount()
    {
        return dayString.size();
    }

    @Override
    public Object getItem(int position)
    {
        return dayString.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled view keeps its old colours, which is why text, colour and background are all
        // set again on every call.
        TextView dayView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        String date = dayString.get(position);
        String[] parts = date.split("-");
        // Strips leading zeros, so "05" is shown as "5".
        dayView.setText(parts[2].replaceFirst("^0*", ""));
        dayView.setGravity(Gravity.CENTER);
        dayView.setPadding(0, 16, 0, 16);
        // MONTH is zero based, hence the +1. Only the month is compared, not the year: in a
        // December grid, January days have month 1 against 12 and are greyed.
        boolean inMonth = Integer.parseInt(parts[1]) == month.get(GregorianCalendar.MONTH) + 1;
        dayView.setTextColor(inMonth ? Color.BLACK : Color.LTGRAY);
        // The selection wins over an event mark on the same day.
        if (date.equals(selectedDate)) {
            dayView.setBackgroundColor(SELECTED_COLOUR);
            selectedView = dayView;
        } else if (items.contains(date)) {
            dayView.setBackgroundColor(EVENT_COLOUR);
        } else {
            dayView.setBackgroundColor(Color.TRANSPARENT);
        }
        return dayView;
    }
}
