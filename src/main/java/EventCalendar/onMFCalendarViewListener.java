/*
 * Callbacks from the calendar view; onDisplayedMonthChanged receives a 1-based month number.
 */
package EventCalendar;

public interface onMFCalendarViewListener {

    void onDateSelected(String date);
    void onDisplayedMonthChanged(int month, int year, String monthName);

}
