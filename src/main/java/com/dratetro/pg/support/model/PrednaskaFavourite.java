/*
 * Records one favourite as a row in the Sprinkles table "PrednaskaFavourite", holding just the id
 * as its primary key.
 */
package com.dratetro.pg.support.model;

import java.io.Serializable;

import se.emilsjolander.sprinkles.Model;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.PrimaryKey;
import se.emilsjolander.sprinkles.annotations.Table;

@Table("PrednaskaFavourite")
public class PrednaskaFavourite extends Model implements Comparable<PrednaskaFavourite>, Serializable {

    /**
     * The field is named idprednaska but maps to the column "id".
     */
    @PrimaryKey
    @Column("id")
    Long idprednaska;

    public PrednaskaFavourite() {

    }

    public PrednaskaFavourite(Long idprednaska) {
        this.idprednaska = idprednaska;
    }

    public Long getIdprednaska() {
        return idprednaska;
    }

    public void setIdprednaska(Long idprednaska) {
        this.idprednaska = idprednaska;
    }

    /**
     * Compares the argument's id to this one's, so sorting is descending. For example, this 5 and
     * other 3 gives 3.compareTo(5) = -1, so 5 comes first. A null id throws.
     */
    @Override
    public int compareTo(PrednaskaFavourite favourite) {
        return favourite.getIdprednaska().compareTo(getIdprednaska());
    }
}
