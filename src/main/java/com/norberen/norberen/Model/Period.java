/*
 * Holds one timetable period: subject, teacher, start time as text, period number and length in
 * minutes, all set by the constructor and left public.
 */
package com.norberen.norberen.Model;

public class Period {

    public Period(String subject,String teacher,String timefrom, int periodNo,int durationMins){
        this.subject = subject;
        this.teacher = teacher;
        this.timefrom = timefrom;
        this.periodNo = periodNo;
        this.durationMins = durationMins;
    }
    public String subject;
    public String teacher;
    public String timefrom;
    public int durationMins;
    public int periodNo;
}
