/*
 * Holds a day string, a time string and a long real_time together; all three are set once in the
 * constructor, and there are no setters.
 */
package com.dratetro.pg.support.model;

public class TimeStamp {
    private String day;
    private String time;
    private long real_time;

    public TimeStamp(String day, String time, long real_time) {
        this.day = day;
        this.time = time;
        this.real_time = real_time;
    }

    public String getDay() {
        return day;
    }

    public String getTime() {
        return time;
    }

    public long getReal_time() {
        return real_time;
    }
}
