package com.dratetro.pg.support.model;

/**
 * Section title row in mixed lists.
 */
public class NamedListSeparator {
    private String text;

    public NamedListSeparator(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
