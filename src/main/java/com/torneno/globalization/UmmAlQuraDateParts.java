package com.torneno.globalization;

/**
 * The parts of an Umm al-Qura date: year, month (1-based, Muharram is 1) and day of the month.
 */
public class UmmAlQuraDateParts {
    private int year;
    private int month;
    private int day;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
