/*
 * Maps the Sprinkles table "TypAkce": an id key, a name and an int code, all marked @NotNull.
 */
package com.dratetro.pg.support.model;

import se.emilsjolander.sprinkles.Model;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.NotNull;
import se.emilsjolander.sprinkles.annotations.PrimaryKey;
import se.emilsjolander.sprinkles.annotations.Table;

@Table("TypAkce")
public class TypAkce extends Model implements Comparable<TypAkce> {

    @PrimaryKey
    @NotNull
    @Column("idtypAkce")
    private long idtypAkce;

    @Column("nazev")
    @NotNull
    private String nazev;

    /**
     * Being a primitive int, it has a value even when unset, 0 by default.
     */
    @Column("kod")
    @NotNull
    private int kod;

    /**
     * The empty constructor leaves the id and code at 0 and the name null.
     */
    public TypAkce() {

    }

    public TypAkce(long idtypAkce, String nazev, int kod) {
        this.idtypAkce = idtypAkce;
        this.nazev = nazev;
        this.kod = kod;
    }

    public long getIdtypAkce() {
        return idtypAkce;
    }

    public void setIdtypAkce(long idtypAkce) {
        this.idtypAkce = idtypAkce;
    }

    public String getNazev() {
        return nazev;
    }

    public void setNazev(String nazev) {
        this.nazev = nazev;
    }

    public int getKod() {
        return kod;
    }

    public void setKod(int kod) {
        this.kod = kod;
    }

    /**
     * Returns 0 for every pair, so all instances compare equal. A stable sort such as
     * Collections.sort therefore keeps the input order, and sorted collections that rely on
     * compareTo treat any two items as duplicates.
     */
    @Override
    public int compareTo(TypAkce akce) {
        return 0;
    }
}
