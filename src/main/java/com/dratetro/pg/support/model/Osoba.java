/*
 * Maps rows of the Osoba table to objects that the Model base can store, that can be passed in
 * Serializable form and that can be sorted. Their natural order compares surnames only, with Czech
 * collation rules.
 */
package com.dratetro.pg.support.model;

import java.io.Serializable;
import java.text.Collator;
import java.util.Locale;

import se.emilsjolander.sprinkles.Model;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.NotNull;
import se.emilsjolander.sprinkles.annotations.PrimaryKey;
import se.emilsjolander.sprinkles.annotations.Table;

/**
 * Rows of the Osoba table (speakers, co-authors and chairs), sorted by surname using Czech
 * collation.
 */
@Table("Osoba")
public class Osoba extends Model implements Serializable, Comparable<Osoba> {

    /**
     * Primary key without auto-increment, so the id comes with the data rather than from the
     * database.
     */
    @Column("idosoba")
    @PrimaryKey
    private long idosoba;

    @Column("jmeno")
    @NotNull
    private String jmeno;

    @Column("prijmeni")
    @NotNull
    private String prijmeni;

    // Address of the photo.
    @Column("web")
    private String web;

    public long getIdosoba() {
        return idosoba;
    }

    public String getJmeno() {
        return jmeno;
    }

    public void setJmeno(String jmeno) {
        this.jmeno = jmeno;
    }

    public String getPrijmeni() {
        return prijmeni;
    }

    public void setPrijmeni(String prijmeni) {
        this.prijmeni = prijmeni;
    }

    public String getWeb() {
        return web;
    }

    /**
     * Uses a Czech collator, so "Cibulka" sorts before "Čermák" and "Čermák" before "Dvořák".
     * Equal surnames compare as 0, whatever the first names.
     */
    @Override
    public int compareTo(Osoba osoba) {
        return Collator.getInstance(new Locale("cs")).compare(prijmeni, osoba.prijmeni);
    }
}
