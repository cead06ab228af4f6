/*
 * Maps the Sprinkles table "Videa" (id, name, link, date) and sorts videos by name using Czech
 * collation rules.
 */
package com.dratetro.pg.support.model;

import java.text.Collator;
import java.util.Locale;

import se.emilsjolander.sprinkles.Model;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.PrimaryKey;
import se.emilsjolander.sprinkles.annotations.Table;

@Table("Videa")
public class Video extends Model implements Comparable<Video> {

    /**
     * The key and datum have only getters in this class, so they get values only through the model
     * mapping or reflection.
     */
    @PrimaryKey
    @Column("idvidea")
    private Long idvidea;

    @Column("nazev")
    private String nazev;

    @Column("link")
    private String link;

    @Column("datum")
    private Long datum;

    public Long getIdvidea() {
        return idvidea;
    }

    public String getNazev() {
        return nazev;
    }

    public void setNazev(String nazev) {
        this.nazev = nazev;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Long getDatum() {
        return datum;
    }

    /**
     * Builds a new Collator for locale "cs" on each call and compares the nazev fields. This sorts
     * names by Czech letter order, where accented letters sit among their base letters, instead of
     * by raw char values.
     */
    @Override
    public int compareTo(Video video) {

        return Collator.getInstance(new Locale("cs")).compare(nazev, video.nazev);
    }
}
