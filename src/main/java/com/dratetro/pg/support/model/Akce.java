/*
 * Maps one row of the Sprinkles table Akce to an object: each @Column field is a column, idakce is
 * the primary key, and all columns are marked @NotNull. The start and end dates are kept as plain
 * Strings, so nothing here parses or checks them. The event type is held in two ways: typAkceId is
 * the stored column, while typAkceIdtypAkce is an in-memory TypAkce object that callers set and
 * read on their own.
 */
package com.dratetro.pg.support.model;

import se.emilsjolander.sprinkles.Model;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.NotNull;
import se.emilsjolander.sprinkles.annotations.PrimaryKey;
import se.emilsjolander.sprinkles.annotations.Table;

@Table("Akce")
public class Akce extends Model implements Comparable<Akce> {

    @Column("idakce")
    @PrimaryKey
    @NotNull private long idakce;
    @Column("nazev")
    @NotNull private String nazev;
    @Column("datumOd")
    @NotNull private String datumOd;
    @Column("misto")
    @NotNull private String misto;
    @Column("datumDo")
    @NotNull private String datumDo;

    private TypAkce typAkceIdtypAkce;
    @Column("typAkceId")
    @NotNull private Long typAkceId;

    @Column("isVerejna") @NotNull private boolean isVerejna;

    /**
     * Fills every column field except typAkceId; that column is set only through setTypAkceId, and
     * until then it stays null.
     */
    public Akce(long idakce, String nazev, String datumOd, String misto,
                String datumDo, TypAkce typAkceIdtypAkce,
                boolean isVerejna) {
        this.idakce = idakce;
        this.nazev = nazev;
        this.datumOd = datumOd;
        this.misto = misto;
        this.datumDo = datumDo;
        this.typAkceIdtypAkce = typAkceIdtypAkce;
        this.isVerejna = isVerejna;
    }

    public Akce() {
    }

    public long getIdakce() {
        return idakce;
    }

    public void setIdakce(long idakce) {
        this.idakce = idakce;
    }

    public String getNazev() {
        return nazev;
    }

    public void setNazev(String nazev) {
        this.nazev = nazev;
    }

    public String getDatumOd() {
        return datumOd;
    }

    public void setDatumOd(String datumOd) {
        this.datumOd = datumOd;
    }

    public String getMisto() {
        return misto;
    }

    public void setMisto(String misto) {
        this.misto = misto;
    }

    public String getDatumDo() {
        return datumDo;
    }

    public void setDatumDo(String datumDo) {
        this.datumDo = datumDo;
    }

    public TypAkce getTypAkceIdtypAkce() {
        return typAkceIdtypAkce;
    }

    public void setTypAkceIdtypAkce(TypAkce typAkceIdtypAkce) {
        this.typAkceIdtypAkce = typAkceIdtypAkce;
    }

    public Long getTypAkceId() {
        return typAkceId;
    }

    public void setTypAkceId(Long typAkceId) {
        this.typAkceId = typAkceId;
    }

    public boolean isVerejna() {
        return isVerejna;
    }

    public void setVerejna(boolean isVerejna) {
        this.isVerejna = isVerejna;
    }

    @Override
    public int compareTo(Akce akce) {
        return 0;
    }
}
