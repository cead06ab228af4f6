/*
 * Groups arrays of lectures, people, blocks and halls in one object; the public fields and their
 * getters expose the same arrays without copying.
 */
package com.dratetro.pg.support.model;

public class ObjectAll {

    public Prednaska[] prednaskas;

    public People[] people;

    public Blok[] bloks;

    public JednaciSal[] jednaciSals;

    public Prednaska[] getPrednaskas() {
        return prednaskas;
    }

    public People[] getPeople() {
        return people;
    }

    public Blok[] getBloks() {
        return bloks;
    }

    public JednaciSal[] getJednaciSals() {
        return jednaciSals;
    }
}
