package com.galrelor.model;

/**
 * Play time of one user on one day (yyyy-MM-dd), in seconds; stored as JSON.
 */
public class UserPlayTime {
    private String date;
    private int time;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
