package com.dratetro.pg.support.model;

import se.emilsjolander.sprinkles.Model;
import se.emilsjolander.sprinkles.annotations.AutoIncrementPrimaryKey;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.Table;

/**
 * Rows of the Image table; only its table is created.
 */
@Table("Image")
public class Image extends Model {

    @AutoIncrementPrimaryKey
    @Column("id")
    private long id;
}
