/*
 * Decorates the calendar days found in a fixed set: the calendar calls shouldDecorate for each day
 * and decorate for those that pass.
 */
package com.norberen.norberen;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.Collection;
import java.util.HashSet;

/**
 * Marks the given days of a MaterialCalendarView with the given drawable and a dot of the given
 * colour.
 */
public class CalenderEventsDecorator implements DayViewDecorator {

    private final Drawable drawable;
    private final int color;
    private final HashSet<CalendarDay> dates;

    public CalenderEventsDecorator(Context context, int drawableId, int color, Collection<CalendarDay> dates) {
        this.drawable = context.getResources().getDrawable(drawableId);
        this.color = color;
        // Copied into a HashSet, so later changes to the passed collection have no effect,
        // duplicates collapse, and contains is a hash lookup.
        this.dates = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(drawable);
        // 5 is the radius of the dot that DotSpan draws under the day's number.
        view.addSpan(new DotSpan(5, color));
    }
}
