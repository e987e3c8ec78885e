/*
 * Stores cat records as LitePal rows. Each private field maps to a string column, and save() and
 * the where queries in AddcatActivity work on these columns.
 */
package com.zenreria.zdzq.entity;

import org.litepal.LitePalSupport;

/** A cat record: day (time), month and year (date), text, and its keys as in NoteModel. */
public class CateModel extends LitePalSupport {
    /**
     * Kept as the shown text, such as a two-digit day, not as a number.
     */
    private String time;
    private String date;
    private String content;
    private String perfectTime;
    private String longTime;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPerfectTime() {
        return perfectTime;
    }

    public void setPerfectTime(String perfectTime) {
        this.perfectTime = perfectTime;
    }

    public String getLongTime() {
        return longTime;
    }

    public void setLongTime(String longTime) {
        this.longTime = longTime;
    }
}
