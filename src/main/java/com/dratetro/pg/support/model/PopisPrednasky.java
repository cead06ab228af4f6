/*
 * Maps a row of the Sprinkles table PopisyPrednasek holding a lecture description: the presenter
 * as one String, the place and the abstract. No column is marked @NotNull.
 */
package com.dratetro.pg.support.model;

import se.emilsjolander.sprinkles.Model;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.PrimaryKey;
import se.emilsjolander.sprinkles.annotations.Table;

@Table("PopisyPrednasek")
public class PopisPrednasky extends Model {

    /**
     * The key is a boxed Long, so a new instance has a null id until setIdpopisPrednasky is
     * called.
     */
    @Column ("idpopisPrednasky")
    @PrimaryKey
    private Long idpopisPrednasky;

    @Column ("prednasejici")
    private String prednasejici;

    @Column ("misto")
    private String misto;

    @Column ("abstrakt")
    private String abstrakt;

    /**
     * Leaves all four fields null.
     */
    public PopisPrednasky() {
    }

    /**
     * Fills the three text columns only; the id stays null.
     */
    public PopisPrednasky(String prednasejici, String misto, String abstrakt) {
        this.prednasejici = prednasejici;
        this.misto = misto;
        this.abstrakt = abstrakt;
    }

    public Long getIdpopisPrednasky() {
        return idpopisPrednasky;
    }

    public void setIdpopisPrednasky(Long idpopisPrednasky) {
        this.idpopisPrednasky = idpopisPrednasky;
    }

    public String getPrednasejici() {
        return prednasejici;
    }

    public void setPrednasejici(String prednasejici) {
        this.prednasejici = prednasejici;
    }

    public String getMisto() {
        return misto;
    }

    public void setMisto(String misto) {
        this.misto = misto;
    }

    public String getAbstrakt() {
        return abstrakt;
    }

    public void setAbstrakt(String abstrakt) {
        this.abstrakt = abstrakt;
    }
}
