package com.dratetro.pg.support.model;

/**
 * Bus event of the place and day pickers: holds either a hall or a day's timestamp, the other is
 * null.
 */
public class SelectorHelper {
    private JednaciSal item;
    private Long time;

    public SelectorHelper(JednaciSal item) {
        this.item = item;
    }

    public SelectorHelper(Long time) {
        this.time = time;
    }

    public JednaciSal getItem() {
        return item;
    }

    public Long getTime() {
        return time;
    }
}
