/*
 * Link row in the Sprinkles table "PrednaskaToOsobaCreator", shaped like PrednaskaToOsoba but
 * stored separately: one idprednaska with one idosoba per row, under an auto-increment key.
 */
package com.dratetro.pg.support.model;

import se.emilsjolander.sprinkles.Model;
import se.emilsjolander.sprinkles.annotations.AutoIncrementPrimaryKey;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.NotNull;
import se.emilsjolander.sprinkles.annotations.Table;

@Table("PrednaskaToOsobaCreator")
public class PrednaskaToOsobaCreator extends Model {

    /**
     * Filled by auto-increment; it is not reachable through any accessor here, and stays 0 on a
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

    public PrednaskaToOsobaCreator() {

    }

    /**
     * Takes both ids up front, and the row key is left for the auto-increment; the no-argument
     * constructor leaves both ids at 0.
     */
    public PrednaskaToOsobaCreator(long idprednaska, long idosoba) {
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
