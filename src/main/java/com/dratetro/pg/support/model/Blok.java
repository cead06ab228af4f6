/*
 * Maps a row of the Sprinkles table Bloky, a named time block with a start, an end and a hall
 * name, and orders blocks chronologically. The osobaList of Osoba objects has no column and lives
 * only in memory.
 */
package com.dratetro.pg.support.model;

import java.util.List;

import se.emilsjolander.sprinkles.Model;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.NotNull;
import se.emilsjolander.sprinkles.annotations.PrimaryKey;
import se.emilsjolander.sprinkles.annotations.Table;

@Table("Bloky")
public class Blok extends Model implements Comparable<Blok> {

    @Column("idBlok")
    @PrimaryKey
    @NotNull private long idBlok;
    @Column("nazev")
    @NotNull private String nazev;
    @Column("zacatek")
    @NotNull private Long zacatek;
    @Column("konec")
    @NotNull private Long konec;
    @Column("jednaciSal")
    @NotNull private String jednaciSal;

    private List<Osoba> osobaList;

    public Blok() {
    }

    /**
     * Leaves jednaciSal and osobaList unset, so jednaciSal stays null until setJednaciSal is
     * called.
     */
    public Blok(long idBlok, String nazev, Long zacatek, Long konec) {
        this.idBlok = idBlok;
        this.nazev = nazev;
        this.zacatek = zacatek;
        this.konec = konec;
    }

    public long getIdBlok() {
        return idBlok;
    }

    public void setIdBlok(long idBlok) {
        this.idBlok = idBlok;
    }

    public String getNazev() {
        return nazev;
    }

    public void setNazev(String nazev) {
        this.nazev = nazev;
    }

    public Long getZacatek() {
        return zacatek;
    }

    public void setZacatek(Long zacatek) {
        this.zacatek = zacatek;
    }

    public Long getKonec() {
        return konec;
    }

    public void setKonec(Long konec) {
        this.konec = konec;
    }

    public List<Osoba> getOsobaList() {
        return osobaList;
    }

    public void setOsobaList(List<Osoba> osobaList) {
        this.osobaList = osobaList;
    }

    public String getJednaciSal() {
        return jednaciSal;
    }

    public void setJednaciSal(String sal) {
        this.jednaciSal = sal;
    }

    /**
     * Orders by start time ascending, then by end time ascending when the starts are equal: blocks
     * 100 to 200 and 100 to 150 tie on start, so the one ending at 150 comes first. Both zacatek
     * values, and both konec values when the starts match, must be non-null because they are
     * unboxed into long.
     */
    @Override
    public int compareTo(Blok blok) {
        long from = this.getZacatek();
        long to = blok.getZacatek();

        int c1 = from < to ? -1 : from == to ? 0 : 1;
        // different start times decide the order
        if (c1 != 0) {
            return c1;
        }
        // check to time
        from = this.getKonec();
        to = blok.getKonec();
        return from < to ? -1 : from == to ? 0 : 1;
    }
}
