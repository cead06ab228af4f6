/*
 * Maps a note row of the Sprinkles table Poznamka, with a title, a body, a last-update Date and an
 * optional lecture id, and orders notes by oldest update first. It also implements Serializable,
 * so a note can be passed as a serialized object.
 */
package com.dratetro.pg.support.model;

import java.io.Serializable;
import java.util.Date;

import se.emilsjolander.sprinkles.Model;
import se.emilsjolander.sprinkles.annotations.AutoIncrementPrimaryKey;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.NotNull;
import se.emilsjolander.sprinkles.annotations.Table;

@Table("Poznamka")
public class Poznamka extends Model implements Comparable<Poznamka>, Serializable {

    @AutoIncrementPrimaryKey
    @Column("id")
    @NotNull private long id;

    @Column("titulek")
    @NotNull private String titulek;

    @Column("obsah")
    @NotNull private String obsah;

    @Column("aktualizace")
    @NotNull
    private Date aktualizace;

    @Column("idPrednaska")
    private Long idPrednaska;

    public Poznamka() {}

    public Poznamka(long id, String titulek, String obsah, Date aktualizace) {
        this.id = id;
        this.titulek = titulek;
        this.obsah = obsah;
        this.aktualizace = aktualizace;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public Date getAktualizace() {
        return aktualizace;
    }

    public void setAktualizace(Date aktualizace) {
        this.aktualizace = aktualizace;
    }

    public Long getIdPrednaska() {
        return idPrednaska;
    }

    public void setIdPrednaska(Long idPrednaska) {
        this.idPrednaska = idPrednaska;
    }

    /**
     * Sorts ascending by aktualizace through Date.compareTo, so a note updated earlier comes
     * first. Both dates must be non-null.
     */
    @Override
    public int compareTo(Poznamka poznamka) {
        return getAktualizace().compareTo(poznamka.getAktualizace());
    }
}
