/*
 * Shows a one-month calendar grid with a title and previous and next controls, all driven by one
 * shared GregorianCalendar, month, that the adapter, the title text and the navigation read and
 * move. Each constructor runs init, which starts month at the current date, builds CalendarAdapter
 * over it and wires the click handlers. Navigation and grid clicks move month, then
 * refreshCalendar redraws and tells the listener; setDate and setMonthForDay instead re-init the
 * adapter. Grid redraws are queued on a Handler through calendarUpdater, so they run on a later
 * pass of the thread's message loop. The selected day is first formatted as a yyyy-MM-dd string.
 */
package EventCalendar;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norberen.norberen.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Locale;

public class MFCalendarView extends LinearLayout
{
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public MFCalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MFCalendarView(Context context) {
        super(context);
        init(context);
    }

    public MFCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Word accepted by setDate in place of a date; it stands for the current date.
     */
    private static final String TODAY = "today";

    private View view;
    onMFCalendarViewListener calendarListener;
    /**
     * Shared cursor for the shown month; its day field matters too, since a grid click moves it to
     * the clicked day and the month steppers keep or reset that day.
     */
    private GregorianCalendar month;
    private CalendarAdapter calendaradapter;
    private Handler handler;
    private String currentSelectedDate;
    private String initialDate;
    private Locale locale;
    private ExpandableHeightGridView gridview;

    void init(Context context)
    {

        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.mf_calendarview, null, false);
        
        month = (GregorianCalendar) GregorianCalendar.getInstance();
        // initialDate is still null here, as nothing sets it before the constructor calls init, so
        // this starts from Util.getCurrentDate().
        month.setTimeInMillis(Util.dateToLong(getInitialDate()));
        currentSelectedDate = new SimpleDateFormat("yyyy-MM-dd", Util.getLocale()).format(month.getTime());

        calendaradapter = new CalendarAdapter(context, month);

        gridview = (ExpandableHeightGridView) view.findViewById(R.id.gridview);
        gridview.setAdapter(calendaradapter);

        handler = new Handler();
        // calendarUpdater is a field initializer, which Java runs after super() and before the
        // constructor body, so it is already set when init posts it.
        handler.post(calendarUpdater);

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(DateFormat.format("MMMM yyyy", month));

        RelativeLayout previous = (RelativeLayout) view.findViewById(R.id.previous);

        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPreviousMonth();
                refreshCalendar();
            }
        });

        RelativeLayout next = (RelativeLayout) view.findViewById(R.id.next);
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setNextMonth();
                refreshCalendar();

            }
        });

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                ((CalendarAdapter) parent.getAdapter()).setSelected(view);

                // dayString is a static list indexed like the grid; each entry must split on '-'
                // with the day as its third part.
                currentSelectedDate = CalendarAdapter.dayString.get(position);
                String[] separatedTime = currentSelectedDate.split("-");
                // Leading zeros are removed before parsing, so a day part "05" becomes "5".
                String gridvalue = separatedTime[2].replaceFirst("^0*", "");

                // A day of the previous month in the first row, or of the next month in the last rows
                if ((Integer.parseInt(gridvalue) > 10) && (position < 8)) {
                    // Traced: position 3 holding day "29" passes 29 > 10 and 3 < 8, so the view
                    // steps back a month; position 33 holding day "3" takes the branch below and
                    // steps forward.
                    setPreviousMonth();
                    refreshCalendar();
                } else if ((Integer.parseInt(gridvalue) < 15) && (position > 28)) {
                    setNextMonth();
                    refreshCalendar();
                }

                ((CalendarAdapter) parent.getAdapter()).setSelected(view);

                // month then jumps to the clicked day itself, not day 1, and the adapter is
                // rebuilt with the current listener.
                month.setTimeInMillis(Util.dateToLong(currentSelectedDate));
                calendaradapter.initCalendarAdapter(month, calendarListener);
            }
        });
        addView(view);
    }

    protected void setNextMonth() {
        // In the last month the year is bumped and the day reset to 1; otherwise add keeps the day
        // but clamps it, so day 31 moved into a 30-day month becomes day 30.
        if (month.get(GregorianCalendar.MONTH) == month.getActualMaximum(GregorianCalendar.MONTH)) {
            month.set((month.get(GregorianCalendar.YEAR) + 1), month.getActualMinimum(GregorianCalendar.MONTH), 1);
        } else {
            month.add(GregorianCalendar.MONTH, 1);
        }

    }

    protected void setPreviousMonth() {
        // Mirror of setNextMonth: from the first month it goes to the last month of the previous
        // year, on day 1.
        if (month.get(GregorianCalendar.MONTH) == month.getActualMinimum(GregorianCalendar.MONTH)) {
            month.set((month.get(GregorianCalendar.YEAR) - 1), month.getActualMaximum(GregorianCalendar.MONTH), 1);
        } else {
            month.add(GregorianCalendar.MONTH, -1);
        }

    }

    protected void showToast(String string)
    {
        Toast.makeText(getContext(), string, Toast.LENGTH_SHORT).show();

    }

    public int getSelectedMonth()
    {
        // Calendar.MONTH counts from 0, so the first month returns 1.
        return month.get(GregorianCalendar.MONTH) + 1;
    }

    public int getSelectedYear()
    {
        return month.get(GregorianCalendar.YEAR);
    }

    public void refreshCalendar()
    {
        TextView title = (TextView) view.findViewById(R.id.title);
        // Rebuilds the adapter's days for the current month before the redraw is queued; the
        // listener hears of the change only when one is set.
        calendaradapter.refreshDays();
        handler.post(calendarUpdater);
        title.setText(DateFormat.format("MMMM yyyy", month));

        if (calendarListener != null)
            calendarListener.onDisplayedMonthChanged(getSelectedMonth(), getSelectedYear(), (String) DateFormat.format("MMMM", month));
    }

    public void setOnCalendarViewListener(onMFCalendarViewListener listener)
    {
        // This view hands the listener to the adapter only through initCalendarAdapter calls, in
        // setDate, setMonthForDay and grid clicks; refreshCalendar reads this field directly.
        this.calendarListener = listener;
    }

    public String getInitialDate() {
        if (this.initialDate == null)
            return Util.getCurrentDate();
        return initialDate;
    }

    public void setDate(String date)
    {
        // date must be non-null, since equals is called on it; unlike refreshCalendar, this path
        // does not call onDisplayedMonthChanged.
        if (date.equals(TODAY))
            this.initialDate = Util.getCurrentDate();
        else
            this.initialDate = date;

        currentSelectedDate = initialDate;
        month.setTimeInMillis(Util.dateToLong(initialDate));
        calendaradapter.initCalendarAdapter(month, calendarListener);
        handler.post(calendarUpdater);
        ((TextView) view.findViewById(R.id.title)).setText(DateFormat.format("MMMM yyyy", month));

    }

    public void setMonthForDay(String string)
    {
        // Moves the shown month to the given day without changing currentSelectedDate.
        month.setTimeInMillis(Util.dateToLong(string));
        calendaradapter.initCalendarAdapter(month, calendarListener);
        handler.post(calendarUpdater);
        ((TextView) view.findViewById(R.id.title)).setText(DateFormat.format("MMMM yyyy", month));
    }

    public String getSelectedDate()
    {
        return currentSelectedDate;
    }

    public void setEvents(ArrayList<String> events)
    {
        // Events go to the adapter first, then a redraw is queued.
        calendaradapter.setItems(events);
        handler.post(calendarUpdater);
    }

    public Runnable calendarUpdater = new Runnable() {

        @Override
        public void run()
        {
            // Runs on the thread whose Handler posted it, after the posting call returns; each
            // post queues one more redraw.
            gridview.setExpanded(true);
            calendaradapter.notifyDataSetChanged();
        }
    };

}
