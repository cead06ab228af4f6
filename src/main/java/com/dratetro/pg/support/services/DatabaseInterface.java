/*
 * Declares every local storage operation the app uses, from creating tables through bulk imports
 * of blocks, talks, event types, events and halls to queries and single-row note and talk updates.
 * The bulk save methods take whole lists at once, and savePrednasky also receives the API
 * interface alongside the talks.
 */
package com.dratetro.pg.support.services;

import android.app.LoaderManager;
import android.content.Context;

import com.dratetro.pg.support.model.Akce;
import com.dratetro.pg.support.model.Blok;
import com.dratetro.pg.support.model.JednaciSal;
import com.dratetro.pg.support.model.ObjectAll;
import com.dratetro.pg.support.model.People;
import com.dratetro.pg.support.model.Poznamka;
import com.dratetro.pg.support.model.Prednaska;
import com.dratetro.pg.support.model.TypAkce;

import java.util.List;

import se.emilsjolander.sprinkles.CursorList;

public interface DatabaseInterface {
    void initDB(Context context);
    void deleteAllData();
    boolean saveBlok(List<Blok> blocks);
    /**
     * The implementation shown returns false from every bulk save whatever happens, so callers get
     * no success signal from the result.
     */
    boolean savePrednasky(List<Prednaska> prednaskaList, TargetdbsApiInterface api);
    boolean saveTypAkce(List<TypAkce> typAkceList);
    boolean saveAkce(List<Akce> akceList);
    boolean saveJednaciSaly(List<JednaciSal> jednaciSals);
    List<Blok> getBlocks();
    List<Prednaska> getBlockEvents(int idBlok);
    List<JednaciSal> getAllPlaces(LoaderManager loader);
    CursorList<People> getAllPeople();
    ObjectAll getObjectAll();
    void setObjectAll(ObjectAll objectAll);
    void savePoznamka(Poznamka poznamka);
    void removePoznamka(Poznamka poznamka);
    void savePrednaska(Prednaska prednaska);
    int getCurrentVersion();
}
