package com.android.ebeijia.entity;

/** One campus news item; title and time turn into greyed text once read. */
public class NewsEntity {
    private int id;
    /**
     * CharSequence rather than String so a read item can hold styled text from
     * StringUtil.getHtmlText.
     */
    private CharSequence title;
    private CharSequence time;
    private String url;

    public int getId() {
        return id;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getTime() {
        return time;
    }

    public void setTime(CharSequence time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }
}
