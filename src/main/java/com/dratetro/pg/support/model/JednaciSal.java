/*
 * Maps a row of the Sprinkles table JednaciSaly that describes a hall by name, address and detail
 * text, and also implements Serializable, so instances can be written with Java serialization.
 */
package com.dratetro.pg.support.model;

import java.io.Serializable;

import se.emilsjolander.sprinkles.Model;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.NotNull;
import se.emilsjolander.sprinkles.annotations.PrimaryKey;
import se.emilsjolander.sprinkles.annotations.Table;

@Table ("JednaciSaly")
public class JednaciSal extends Model implements Serializable {

    // A primitive long, so a new instance starts with id 0 until setIdjednaciSal is called.
    @Column ("idjednaciSal")
    @PrimaryKey
    long idjednaciSal;

    @Column ("nazev")
    @NotNull
    String nazev;

    @Column ("adresa")
    @NotNull
    String adresa;

    @Column ("detail")
    @NotNull
    String detail;

    // Unlike nazev, adresa and detail, this column carries no @NotNull, so it may stay null.
    @Column ("jednaciSalcol")
    String jednaciSalcol;

    public long getIdjednaciSal() {
        return idjednaciSal;
    }

    public void setIdjednaciSal(long idjednaciSal) {
        this.idjednaciSal = idjednaciSal;
    }

    public String getNazev() {
        return nazev;
    }

    public void setNazev(String nazev) {
        this.nazev = nazev;
    }

    public String getAdresa() {
        return adresa;
    }

    public void setAdresa(String adresa) {
        this.adresa = adresa;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getJednaciSalcol() {
        return jednaciSalcol;
    }

    public void setJednaciSalcol(String jednaciSalcol) {
        this.jednaciSalcol = jednaciSalcol;
    }
}
