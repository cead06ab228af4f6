/*
 * Maps one row of the Sprinkles table "Prednasky" to an object, and also carries fields that
 * callers fill in by hand. Fields with a @Column annotation are mapped to columns. The other
 * fields (isPoster, blokidBlok, akceIdakce, popisPrednaskyIdpopisPrednasky,
 * jednaciSalIdjednaciSal, osobaList, isCollision) have no annotation, so they are not mapped.
 * Related rows are stored as Long keys (idBlok, idAkce and so on), and keeping them in step with
 * the matching object fields is left to callers. Instances sort by start time through compareTo.
 * Because the class is Serializable, serializing an instance also writes every non-transient
 * reference it holds.
 */
package com.dratetro.pg.support.model;

import java.io.Serializable;
import java.util.List;

import se.emilsjolander.sprinkles.Model;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.NotNull;
import se.emilsjolander.sprinkles.annotations.PrimaryKey;
import se.emilsjolander.sprinkles.annotations.Table;

@Table("Prednasky")
public class Prednaska extends Model implements Comparable<Prednaska>, Serializable {

    /**
     * Primary key stored as a primitive long, so an unset instance carries 0 rather than null; it
     * is package-private, not private.
     */
    @PrimaryKey
    @Column("idprednaska")
    long idprednaska;

    @Column("idBlok")
    private Long idBlok;

    @Column("idAkce")
    private Long idAkce;

    @Column("poster")
    @NotNull
    private int poster;

    private boolean isPoster;

    @Column("zacatek")
    private Long zacatek;

    @Column("konec")
    private Long konec;

    @Column("idJednaciSal")
    private Long idJednaciSal;

    @Column("idpopisPrednasky")
    private Long idPopisPrednasky;

    @Column("idpoznamka")
    private Long idPoznamka;

    /**
     * These object references are not mapped; only the matching Long key columns are written to
     * the table.
     */
    private Blok blokidBlok;

    private Akce akceIdakce;

    private PopisPrednasky popisPrednaskyIdpopisPrednasky;

    /**
     * Speaker name parts and the hall name are stored as plain text columns, next to the
     * idJednaciSal key.
     */
    @Column("prednasejiciJmeno")
    @NotNull
    private String prednasejiciJmeno;

    @Column("prednasejiciPrijmeni")
    @NotNull
    private String prednasejiciPrijmeni;

    @Column("jednaciSal")
    @NotNull
    private String jednaciSal;

    private JednaciSal jednaciSalIdjednaciSal;

    /**
     * Held as text, not a boolean, and starts as "FALSE" on every new instance; setFavourite
     * accepts any string.
     */
    @Column("favourite")
    String favourite = "FALSE";

    @Column("nazev")
    @NotNull
    private String nazev;

    @Column("sponzor")
    @NotNull
    private String sponzor;

    @Column("ratingAvg")
    private Double ratingAvg;

    /**
     * Stays null until a rating is set, so callers must handle null before unboxing.
     */
    @Column("myRating")
    private Integer myRating = null;

    @Column("abstract_link")
    private String abstract_link;

    /**
     * Not mapped; stays null unless a caller sets it.
     */
    private List<Osoba> osobaList;

    /**
     * Not mapped; starts false and only changes through setCollision.
     */
    private boolean isCollision;

    @Column("idprednasejici")
    private Long idprednasejici;

    public long getIdprednaska() {
        return idprednaska;
    }

    public void setIdprednaska(long idprednaska) {
        this.idprednaska = idprednaska;
    }

    public String getSponzor() {
        return sponzor;
    }

    public void setSponzor(String sponzor) {
        this.sponzor = sponzor;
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

    public Long getIdBlok() {
        return idBlok;
    }

    public void setIdBlok(Long idBlok) {
        this.idBlok = idBlok;
    }

    public Blok getBlokidBlok() {
        return blokidBlok;
    }

    public void setBlokidBlok(Blok blokidBlok) {
        this.blokidBlok = blokidBlok;
    }

    public Long getIdJednaciSal() {
        return idJednaciSal;
    }

    public void setIdJednaciSal(Long idJednaciSal) {
        this.idJednaciSal = idJednaciSal;
    }

    public JednaciSal getJednaciSalIdjednaciSal() {
        return jednaciSalIdjednaciSal;
    }

    public void setJednaciSalIdjednaciSal(JednaciSal jednaciSalIdjednaciSal) {
        this.jednaciSalIdjednaciSal = jednaciSalIdjednaciSal;
    }

    /**
     * Orders by zacatek ascending. For example, a start of 1000 against 2000 gives -1. The
     * explicit comparison avoids subtracting the two longs, so large gaps cannot overflow an int.
     * Unboxing means a null zacatek on either side throws NullPointerException.
     */
    @Override
    public int compareTo(Prednaska p) {
        long start = getZacatek();
        long otherStart = p.getZacatek();
        return start < otherStart ? -1 : start == otherStart ? 0 : 1;
    }

    public Long getIdAkce() {
        return idAkce;
    }

    public void setIdAkce(Long idAkce) {
        this.idAkce = idAkce;
    }

    public Akce getAkceIdakce() {
        return akceIdakce;
    }

    public void setAkceIdakce(Akce akceIdakce) {
        this.akceIdakce = akceIdakce;
    }

    public Long getIdPopisPrednasky() {
        return idPopisPrednasky;
    }

    public void setIdPopisPrednasky(Long idPopisPrednasky) {
        this.idPopisPrednasky = idPopisPrednasky;
    }

    public PopisPrednasky getPopisPrednaskyIdpopisPrednasky() {
        return popisPrednaskyIdpopisPrednasky;
    }

    public void setPopisPrednaskyIdpopisPrednasky(PopisPrednasky popisPrednaskyIdpopisPrednasky) {
        this.popisPrednaskyIdpopisPrednasky = popisPrednaskyIdpopisPrednasky;
    }

    public String getFavourite() {
        return favourite;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    public boolean isCollision() {
        return isCollision;
    }

    public void setCollision(boolean collision) {
        isCollision = collision;
    }

    public Double getRatingAvg() {
        return ratingAvg;
    }

    public void setRatingAvg(Double ratingAvg) {
        this.ratingAvg = ratingAvg;
    }

    public Integer getMyRating() {
        return myRating;
    }

    public void setMyRating(Integer myRating) {
        this.myRating = myRating;
    }

    public String getAbstract_link() {
        return abstract_link;
    }

    public void setAbstract_link(String abstract_link) {
        this.abstract_link = abstract_link;
    }

    public List<Osoba> getOsobaList() {
        return osobaList;
    }

    public void setOsobaList(List<Osoba> osobaList) {
        this.osobaList = osobaList;
    }


    public Long getIdprednasejici() {
        return idprednasejici;
    }

    public void setIdprednasejici(Long idprednasejici) {
        this.idprednasejici = idprednasejici;
    }

    public int getPoster() {
        return poster;
    }

    /**
     * Overloaded with setPoster(boolean): setPoster(1) writes the int column, while
     * setPoster(true) writes only the unmapped flag.
     */
    public void setPoster(int poster) {
        this.poster = poster;
    }

    public boolean isPoster() {
        return isPoster;
    }

    public void setPoster(boolean poster) {
        isPoster = poster;
    }

    public String getJednaciSal() {
        return jednaciSal;
    }

    public void setJednaciSal(String jednaciSal) {
        this.jednaciSal = jednaciSal;
    }

    public String getPrednasejiciJmeno() {
        return prednasejiciJmeno;
    }

    public void setPrednasejiciJmeno(String prednasejiciJmeno) {
        this.prednasejiciJmeno = prednasejiciJmeno;
    }

    public String getPrednasejiciPrijmeni() {
        return prednasejiciPrijmeni;
    }

    public void setPrednasejiciPrijmeni(String prednasejiciPrijmeni) {
        this.prednasejiciPrijmeni = prednasejiciPrijmeni;
    }

    public Long getIdPoznamka() {
        return idPoznamka;
    }

    public void setIdPoznamka(Long idPoznamka) {
        this.idPoznamka = idPoznamka;
    }
}
