/*
 * Link row in the Sprinkles table "PrednaskaToOsoba" that pairs one idprednaska with one idosoba.
 * Each pair is its own row with an auto-increment key, so nothing here stops the same pair being
 * stored twice.
 */
package com.dratetro.pg.support.model;

import se.emilsjolander.sprinkles.Model;
import se.emilsjolander.sprinkles.annotations.AutoIncrementPrimaryKey;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.NotNull;
import se.emilsjolander.sprinkles.annotations.Table;

@Table("PrednaskaToOsoba")
public class PrednaskaToOsoba extends Model {

    /**
     * Assigned by auto-increment; this class has no getter or setter for it, and it stays 0 on a
     * new instance.
     */
    @AutoIncrementPrimaryKey
    @Column("id")
    private long id;

    @Column("idprednaska")
    @NotNull
    private long idprednaska;

    @Column("idosoba")
    @NotNull
    private long idosoba;

    public PrednaskaToOsoba() {

    }

    /**
     * Sets only the two link ids; the row key is left for the auto-increment.
     */
    public PrednaskaToOsoba(long idprednaska, long idosoba) {
        this.idprednaska = idprednaska;
        this.idosoba = idosoba;
    }

    public long getIdprednaska() {
        return idprednaska;
    }

    public void setIdprednaska(long idprednaska) {
        this.idprednaska = idprednaska;
    }

    public long getIdosoba() {
        return idosoba;
    }

    public void setIdosoba(long idosoba) {
        this.idosoba = idosoba;
    }
}
