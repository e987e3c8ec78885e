/*
 * Stores diary notes as LitePal rows with each field a column. NoteAdapter reads the day, date,
 * text and img to draw a row.
 */
package com.zenreria.zdzq.entity;

import org.litepal.LitePalSupport;

import java.util.List;

/** A diary note: day (time), month and year (date), text, one photo, and its keys. */
public class NoteModel extends LitePalSupport {
    /**
     * The day is shown text, kept apart from date so the row can print the two in separate views.
     */
    private String time;
    private String date;
    private String content;
    /**
     * A model string handed to Glide. Null hides the row's photo.
     */
    private String img;
    private List<String> imgs;
    /** The save day as yyyyMMdd; the editor finds the note by it and longTime. */
    private String perfectTime;
    /** The save instant in epoch milliseconds; the list deletes by it. */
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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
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
