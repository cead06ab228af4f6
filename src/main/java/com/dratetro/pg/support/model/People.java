/*
 * Maps a person row of the Sprinkles table People, with names, optional titles before and after
 * the name, a photo string, a description and a sponzor string, and sorts people by surname. Only
 * id, firstname and surname are marked @NotNull; the other columns may be null.
 */
package com.dratetro.pg.support.model;

import java.text.Collator;
import java.util.Locale;

import se.emilsjolander.sprinkles.Model;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.NotNull;
import se.emilsjolander.sprinkles.annotations.PrimaryKey;
import se.emilsjolander.sprinkles.annotations.Table;

@Table("People")
public class People extends Model implements Comparable<People> {

    @Column("id")
    @PrimaryKey
    @NotNull private long id;

    @Column("firstname")
    @NotNull private String firstname;

    @Column("surname")
    @NotNull
    private String surname;

    @Column("title_after")
    private String title_after;

    @Column("title_before")
    private String title_before;

    @Column("img_photo")
    private String img_photo;

    @Column("desc")
    private String desc;

    @Column("sponzor")
    String sponzor;

    public People() {}

    /**
     * Sets only the id; every String field stays null.
     */
    public People(long id) {
        this.id = id;
    }

    /**
     * Sets only the names; id stays 0.
     */
    public People(String firstname, String surname) {
        this.firstname = firstname;
        this.surname = surname;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    /**
     * Returns the sponzor value of this person.
     */
    public String isSponzor() {
        return sponzor;
    }

    public void setSponzor(String sponzor) {
        this.sponzor = sponzor;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    //TODO: remove one method
    public String getFirstName() {
        return firstname;
    }

    public String getSurName() {
        return surname;
    }

    public String getTitle_after() {
        return title_after;
    }

    public void setTitle_after(String title_after) {
        this.title_after = title_after;
    }

    public String getTitle_before() {
        return title_before;
    }

    public void setTitle_before(String title_before) {
        this.title_before = title_before;
    }

    public String getImg_photo() {
        return img_photo;
    }

    public void setImg_photo(String img_photo) {
        this.img_photo = img_photo;
    }

    /**
     * Compares surnames with a Collator for the Czech locale, looked up on every comparison, so
     * the order follows Czech alphabet rules rather than char codes: Č sorts after C and before D,
     * not after Z, where its code point would place it.
     */
    @Override
    public int compareTo(People people) {
        return Collator.getInstance(new Locale("cs")).compare(surname, people.surname);
    }
}
