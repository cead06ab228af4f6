/*
 * Maps a news row of the Sprinkles table Aktuality and orders news newest first. The date is a
 * Long column and akceId links to an event by id, while the Akce object field is kept only in
 * memory.
 */
package com.dratetro.pg.support.model;

import se.emilsjolander.sprinkles.Model;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.PrimaryKey;
import se.emilsjolander.sprinkles.annotations.Table;

@Table("Aktuality")
public class Aktualita extends Model implements Comparable<Aktualita>{
    @Column("id")
    @PrimaryKey
    long idaktualita;
    @Column("datum")
    Long datum;
    @Column("titulek")
    String titulek;
    @Column("obsah")
    String obsah;
    @Column("akceId")
    long akceId;
    Akce akceIdakce;

    public long getIdaktualita() {
        return idaktualita;
    }

    public void setIdaktualita(long idaktualita) {
        this.idaktualita = idaktualita;
    }


    public Long getDatum() {
        return datum;
    }

    public void setDatum(Long datum) {
        this.datum = datum;
    }

    public String getTitulek() {
        return titulek;
    }

    public void setTitulek(String titulek) {
        this.titulek = titulek;
    }

    public String getObsah() {
        return obsah;
    }

    public void setObsah(String obsah) {
        this.obsah = obsah;
    }

    public long getAkceId() {
        return akceId;
    }

    public void setAkceId(long akceId) {
        this.akceId = akceId;
    }

    public Akce getAkceIdakce() {
        return akceIdakce;
    }

    public void setAkceIdakce(Akce akceIdakce) {
        this.akceIdakce = akceIdakce;
    }

    /**
     * Sorts by descending datum: with datum 2000 here and 1000 there it returns -1, so this item
     * comes first. Both datum values must be non-null, because the comparison unboxes them.
     */
    @Override
    public int compareTo(Aktualita aktualita) {
        if (getDatum() > aktualita.getDatum()) {
            return -1;
        } else if (getDatum() < aktualita.getDatum()) {
            return 1;
        } else {
            return 0;
        }
    }
}
