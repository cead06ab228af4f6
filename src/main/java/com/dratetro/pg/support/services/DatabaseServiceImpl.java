/*
 * Stores conference data (talks, blocks, halls, events, event types, people and their link rows)
 * in a local SQLite database through the Sprinkles ORM, and reads parts of it back. initDB has to
 * run first, because it initialises Sprinkles and registers the migration that creates the tables.
 * savePrednasky is the main import path: inside one transaction it walks each talk, saves its
 * event, block, hall and people, and adds the missing link rows, while keeping favourite flags
 * from a separate table. deleteAllData clears the imported tables before a fresh import but leaves
 * notes and favourites alone. The objectAll field is shared in memory only.
 */
package com.dratetro.pg.support.services;

import android.app.LoaderManager;
import android.content.Context;
import android.util.Log;

import com.dratetro.pg.support.model.Akce;
import com.dratetro.pg.support.model.Aktualita;
import com.dratetro.pg.support.model.Blok;
import com.dratetro.pg.support.model.BlokToOsoba;
import com.dratetro.pg.support.model.Image;
import com.dratetro.pg.support.model.JednaciSal;
import com.dratetro.pg.support.model.ObjectAll;
import com.dratetro.pg.support.model.Osoba;
import com.dratetro.pg.support.model.People;
import com.dratetro.pg.support.model.PopisPrednasky;
import com.dratetro.pg.support.model.Poznamka;
import com.dratetro.pg.support.model.Prednaska;
import com.dratetro.pg.support.model.PrednaskaFavourite;
import com.dratetro.pg.support.model.PrednaskaToOsoba;
import com.dratetro.pg.support.model.PrednaskaToOsobaCreator;
import com.dratetro.pg.support.model.TypAkce;
import com.dratetro.pg.support.model.Version;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.sprinkles.CursorList;
import se.emilsjolander.sprinkles.ManyQuery;
import se.emilsjolander.sprinkles.Migration;
import se.emilsjolander.sprinkles.ModelList;
import se.emilsjolander.sprinkles.Query;
import se.emilsjolander.sprinkles.Sprinkles;
import se.emilsjolander.sprinkles.Transaction;

/**
 * Databaze - Operace
 */

public class DatabaseServiceImpl extends DatabaseService {

    private static final String TAG = DatabaseServiceImpl.class.getSimpleName();
    private CursorList<JednaciSal> cursorPlaces;
    /**
     * Lives only in memory; setObjectAll replaces it and getObjectAll returns the same reference,
     * and nothing here writes it to the database.
     */
    private ObjectAll objectAll;

    @Override
    public CursorList<People> getAllPeople() {
        // Returns the cursor-backed result as it is, unlike the other readers here, which copy
        // rows into a plain list with asList.
        return Query.many (People.class, "select * from People").get ();
    }

    @Override
    public List<JednaciSal> getAllPlaces(LoaderManager loader) {
        // Runs synchronously on the calling thread and copies every JednaciSaly row into a list.
        return Query.many (JednaciSal.class, "select * from JednaciSaly").get ().asList ();
    }

    @Override
    public ObjectAll getObjectAll() {
        return objectAll;
    }

    @Override
    public void setObjectAll(ObjectAll objectAll) {
        this.objectAll = objectAll;
    }

    private ManyQuery.ResultHandler<JednaciSal> onPlacesLoaded = new ManyQuery.ResultHandler<JednaciSal> () {
        @Override
        public boolean handleResult(CursorList<JednaciSal> result) {
            cursorPlaces = result;
            return true; // If we return false the loader will forward the cursor to its loader callback, this is the default behaviour
        }
    };

    private Prednaska setFavourite(Prednaska p) {
        Prednaska favItem = Query.one (Prednaska.class, "select * from Prednasky where id == ?", p.getIdprednaska ()).get();
        if (favItem != null && (favItem.getFavourite ().equals("TRUE"))) {
                p.setFavourite ("TRUE");
                return p;
        }
        return p;
    }

    @Override
    public boolean saveAkce(List<Akce> akceList) {
        // Copies the id of the nested type object into the flat typAkceId column before saving, so
        // the stored row refers to its type by id; each Akce therefore needs a non-null type
        // object, or this throws.
        for (Akce a : akceList) {
            a.setTypAkceId (a.getTypAkceIdtypAkce ().getIdtypAkce ());

            a.save ();
        }
        return false;
    }

    @Override
    public boolean saveJednaciSaly(List<JednaciSal> jednaciSals) {
        for (JednaciSal jednaciSal : jednaciSals) {
            Log.i(String.valueOf (4), "------ " + jednaciSal.getIdjednaciSal () + " " + jednaciSal.getNazev ());
            jednaciSal.save ();
        }
        return false;
    }

    @Override
    public boolean saveTypAkce(List<TypAkce> typAkceList) {
        // Each row is saved on its own, outside any transaction, so an exception partway leaves
        // the earlier rows stored; an empty list saves nothing.
        for(TypAkce typAkce: typAkceList) {
            typAkce.save ();
        }
        return false;
    }

    @Override
    public boolean saveBlok(List<Blok> blocks) {
        // Same row-by-row saving as the other list savers: no transaction, so a failure midway
        // keeps the blocks already saved.
        for (Blok b : blocks) {
            b.save ();
        }
        return false;
    }

    @Override
    public boolean savePrednasky(List<Prednaska> prednaskaList, TargetdbsApiInterface api) {
        // This one transaction is passed to every save below; nothing becomes permanent unless
        // setSuccessful(true) is reached before finish().
        Transaction transaction = new Transaction();

        // Favourites live in their own table and are read before the loop, so a talk re-imported
        // from the server keeps its favourite state even though the incoming object carries none.
        List<PrednaskaFavourite> favourites = Query.many (PrednaskaFavourite.class, "select * from PrednaskaFavourite").get ().asList ();

        Map<Long, PrednaskaFavourite> favouriteMap = new HashMap<> ();

        for (PrednaskaFavourite p:favourites) {
            // Keyed by talk id; only presence in the map matters, so a duplicate id just
            // overwrites an equal entry.
            favouriteMap.put (p.getIdprednaska (), p);
        }

        try {
            for (Prednaska p: prednaskaList) {
                Log.e (TAG, "________Start processing event...");

                // Stores an empty string instead of null, so the abstract link column never holds
                // null.
                if (p.getAbstract_link () == null) {
                    p.setAbstract_link ("");
                }

                // Every talk must carry an event, and that event a type, or this throws; the
                // event's id is then copied into the talk's flat idAkce column.
                Akce akce = p.getAkceIdakce ();
                akce.setTypAkceId (akce.getTypAkceIdtypAkce ().getIdtypAkce ());
                akce.save (transaction);
                p.setIdAkce (p.getAkceIdakce ().getIdakce ());

                // The block is optional, but when it is present the talk's hall must also be set,
                // because the block's hall label is built from it, e.g. name "A" and address "B"
                // give "A ( B )".
                if (p.getBlokidBlok () != null) {
                    Blok blok = p.getBlokidBlok ();
                    blok.setJednaciSal (p.getJednaciSalIdjednaciSal().getNazev () + " ( " + p.getJednaciSalIdjednaciSal().getAdresa () + " )");
                    blok.save (transaction);
                    p.setIdBlok (p.getBlokidBlok ().getIdBlok ());

                    // Each lecturer of the block is linked only if no BlokToOsoba row for that
                    // person and block exists yet, so repeated imports do not duplicate links; the
                    // person row is saved only when a new link is made.
                    List<Osoba> blokLector = p.getBlokidBlok ().getOsobaList ();
                    for (Osoba o: blokLector) {
                        //pripoji blok k osobě
                        List<BlokToOsoba> blokToOsoba = Query.many(BlokToOsoba.class, "select * from BlokToOsoba where idosoba== ? and idblok== ?", o.getIdosoba(), p.getBlokidBlok ().getIdBlok ()).get ().asList ();
                        if (blokToOsoba.isEmpty ()) {
                            BlokToOsoba btf = new BlokToOsoba (p.getBlokidBlok ().getIdBlok (), o.getIdosoba ());
                            btf.save (transaction);
                            o.save (transaction);
                            Log.e (TAG, "BlokToOsoba saved: o|" + btf.getIdosoba () + " p|" + btf.getIdblok ());
                        }
                    }
                }

                // může mít více než 1 prednasku
                p.getJednaciSalIdjednaciSal().save (transaction);
                // The talk stores the hall both as a flat id and as the same "name ( address )"
                // label used for blocks.
                p.setIdJednaciSal (p.getJednaciSalIdjednaciSal().getIdjednaciSal ());
                p.setJednaciSal (p.getJednaciSalIdjednaciSal().getNazev () + " ( " + p.getJednaciSalIdjednaciSal().getAdresa () + " )");

                // Turns the boolean poster flag into the stored integer, e.g. a poster talk gets 1
                // and any other talk gets 0.
                if (p.isPoster ()) {
                    p.setPoster (1);
                } else {
                    p.setPoster (0);
                }

                // Speaker names are cleared here and filled in again below from the named speaker,
                // whether or not the speaker link already exists.
                p.setPrednasejiciJmeno ("");
                p.setPrednasejiciPrijmeni ("");

                // The favourite state is stored as the text "TRUE" or "FALSE" and is decided only
                // by whether the talk id was found in the map built above.
                if  (favouriteMap.get (p.getIdprednaska ()) != null) {
                    p.setFavourite ("TRUE");
                } else  {
                    p.setFavourite ("FALSE");
                }

                // The talk is saved before its people are handled; when a main speaker is found it
                // is saved again with the speaker's names filled in.
                p.save (transaction);

                Log.e (TAG,"Event saved: " + p.getNazev () + " --- " + p.getIdprednaska ());

                List<Osoba> osobaList = p.getOsobaList ();

                // With a positive speaker id, the person whose id matches becomes the main speaker
                // (PrednaskaToOsoba) and everyone else a co-creator (PrednaskaToOsobaCreator).
                // Without one, list position decides. For people [7, 9] with speaker id 9, person
                // 9 is the speaker and 7 a co-creator; with no speaker id, 7 is the speaker and 9
                // a co-creator.
                if(p.getIdprednasejici () != null && p.getIdprednasejici () > 0) {
                    for (Osoba o: osobaList) {
                        // Names are trimmed before saving, so each person must have both a first
                        // and last name or trim() throws.
                        String jmeno = o.getJmeno().trim();
                        String prijmeni = o.getPrijmeni().trim();

                        o.setPrijmeni (prijmeni);
                        o.setJmeno (jmeno);

                        o.save (transaction);

                        Log.e (TAG,"Osoba saved: " + o.getPrijmeni() + " " + o.getJmeno());

                        // getIdprednasejici's Long is unboxed against the long id, so == compares
                        // the numbers.
                        if(o.getIdosoba () == p.getIdprednasejici ()) {
                            p.setPrednasejiciJmeno (o.getJmeno ());
                            p.setPrednasejiciPrijmeni (o.getPrijmeni ());
                            // Saving again updates the talk's existing row, now with the matched
                            // speaker's trimmed names.
                            p.save (transaction); // update

                            //pripoji prednašku k osobě
                            List<PrednaskaToOsoba> prednaskaToOsoba = Query.many(PrednaskaToOsoba.class, "select * from PrednaskaToOsoba where idosoba== ? and idprednaska== ?", o.getIdosoba(), p.getIdprednaska ()).get ().asList ();
                            // The link is inserted only when the pair is not stored yet, so
                            // importing the same talk twice keeps one link row.
                            if (prednaskaToOsoba.isEmpty ()) {
                                PrednaskaToOsoba pto = new PrednaskaToOsoba (p.getIdprednaska(), o.getIdosoba ());
                                pto.save (transaction);
                                Log.e (TAG, "PrednaskaToOsoba saved: o|" + pto.getIdosoba () + " p|" + pto.getIdprednaska ());
                            }
                        } else {
                                //pripoji prednašku k osobě
                                List<PrednaskaToOsobaCreator> prednaskaToOsobaCreator = Query.many(PrednaskaToOsobaCreator.class, "select * from PrednaskaToOsobaCreator where idosoba== ? and idprednaska== ?", o.getIdosoba(), p.getIdprednaska ()).get ().asList ();
                                // Same check-before-insert as for the speaker link, applied to
                                // co-creators.
                                if (prednaskaToOsobaCreator.isEmpty ()) {
                                    PrednaskaToOsobaCreator ptof = new PrednaskaToOsobaCreator (p.getIdprednaska(), o.getIdosoba ());
                                    ptof.save (transaction);

                                    Log.e (TAG, "PrednaskaToOsobaCreator saved: o|" + ptof.getIdosoba () + " p|" + ptof.getIdprednaska ());
                                }
                        }
                    }
                } else {
                    // Uses an index loop because position 0 marks the main speaker; in this branch
                    // the speaker name fields stay empty, and an empty list adds no links.
                    for (int i = 0; i < osobaList.size(); i++) {
                        Osoba o = osobaList.get (i);
                        String jmeno = o.getJmeno().trim();
                        String prijmeni = o.getPrijmeni().trim();

                        o.setPrijmeni (prijmeni);
                        o.setJmeno (jmeno);

                        o.save (transaction);

                        Log.e (TAG,"Osoba saved: " + o.getPrijmeni() + " " + o.getJmeno());

                        if (i == 0) {
                            //pripoji prednašku k osobě
                            List<PrednaskaToOsoba> prednaskaToOsoba = Query.many(PrednaskaToOsoba.class, "select * from PrednaskaToOsoba where idosoba== ? and idprednaska== ?", o.getIdosoba(), p.getIdprednaska ()).get ().asList ();
                            if (prednaskaToOsoba.isEmpty ()) {
                                PrednaskaToOsoba pto = new PrednaskaToOsoba (p.getIdprednaska(), o.getIdosoba ());
                                pto.save (transaction);
                                Log.e (TAG, "PrednaskaToOsoba saved: o|" + pto.getIdosoba () + " p|" + pto.getIdprednaska ());
                            }
                        } else { // spolutvůrce
                            //pripoji prednašku k osobě
                            List<PrednaskaToOsobaCreator> prednaskaToOsobaCreator = Query.many(PrednaskaToOsobaCreator.class, "select * from PrednaskaToOsobaCreator where idosoba== ? and idprednaska== ?", o.getIdosoba(), p.getIdprednaska ()).get ().asList ();
                            if (prednaskaToOsobaCreator.isEmpty ()) {
                                PrednaskaToOsobaCreator ptof = new PrednaskaToOsobaCreator (p.getIdprednaska(), o.getIdosoba ());
                                ptof.save (transaction);

                                Log.e (TAG, "PrednaskaToOsobaCreator saved: o|" + ptof.getIdosoba () + " p|" + ptof.getIdprednaska ());
                            }
                        }
                    }
                }

                Log.e (TAG, "________End processing event...");
            }
            // Reached only when every talk was processed without an exception; if anything throws,
            // this is skipped and finish() rolls back every save made in the loop.
            transaction.setSuccessful (true);
        } finally { // if the system crashes or is interrupted during transactions, the database is set to the state before the transaction was started
            transaction.finish();
        }

        // Returns false even after a committed transaction.
        return false;
    }

    @Override
    public void deleteAllData() {
        // Each table is loaded into memory and its rows deleted through ModelList, outside a
        // transaction, so a failure partway leaves some tables cleared and others not. Ten tables
        // are cleared; People, Version, Image, Aktualita, Poznamka and PrednaskaFavourite keep
        // their rows, so notes and favourites survive a re-import.
        ModelList<TypAkce> typAkceList = new ModelList <TypAkce> (Query.many (TypAkce.class, "select * from TypAkce").get ().asList ());
        typAkceList.deleteAll ();

        ModelList<Akce> akceList = new ModelList <Akce> (Query.many (Akce.class, "select * from Akce").get ().asList ());
        akceList.deleteAll ();

        ModelList<Blok> blocks = new ModelList <Blok> (Query.many (Blok.class, "select * from Bloky").get ().asList ());
        blocks.deleteAll ();

        ModelList<JednaciSal> jednaciSaly = new ModelList <JednaciSal> (Query.many (JednaciSal.class, "select * from JednaciSaly").get ().asList ());
        jednaciSaly.deleteAll ();

        ModelList<PopisPrednasky> popisPrednaskyList = new ModelList <PopisPrednasky> (Query.many (PopisPrednasky.class, "select * from PopisyPrednasek").get ().asList ());
        popisPrednaskyList.deleteAll ();

        ModelList<Prednaska> prednaskas = new ModelList <Prednaska> (Query.many (Prednaska.class, "select * from Prednasky").get ().asList ());
        prednaskas.deleteAll ();

        ModelList<Osoba> osobaList = new ModelList <Osoba> (Query.many (Osoba.class, "select * from Osoba").get ().asList ());
        osobaList.deleteAll ();

        ModelList<PrednaskaToOsoba> prednaskaToOsobaList = new ModelList <PrednaskaToOsoba> (Query.many (PrednaskaToOsoba.class, "select * from PrednaskaToOsoba").get ().asList ());
        prednaskaToOsobaList.deleteAll ();

        ModelList<PrednaskaToOsobaCreator> prednaskaToOsobaCreatorModelList = new ModelList <PrednaskaToOsobaCreator> (Query.many (PrednaskaToOsobaCreator.class, "select * from PrednaskaToOsobaCreator").get ().asList ());
        prednaskaToOsobaCreatorModelList.deleteAll ();

        ModelList<BlokToOsoba> blokToOsobaModelList = new ModelList <BlokToOsoba> (Query.many (BlokToOsoba.class, "select * from BlokToOsoba").get ().asList ());
        blokToOsobaModelList.deleteAll ();
    }

    @Override
    public void initDB(Context context) {
        // Sprinkles has to be initialised with a context before the migration is added.
        Sprinkles sprinkles = Sprinkles.init (context);

        // This single migration creates all 16 tables. Sprinkles derives the database version from
        // the number of migrations added, so an install that has already run it will not run it
        // again; a new table therefore belongs in a further migration added after this one.
        Migration migration = new Migration();

        migration.createTable (People.class);
        migration.createTable (Prednaska.class);
        migration.createTable (Blok.class);
        migration.createTable (JednaciSal.class);
        migration.createTable (Version.class);
        migration.createTable (Image.class);
        migration.createTable (Aktualita.class);
        migration.createTable (TypAkce.class);
        migration.createTable (Akce.class);
        migration.createTable (PopisPrednasky.class);
        migration.createTable (Osoba.class);
        migration.createTable (PrednaskaToOsoba.class);
        migration.createTable (PrednaskaToOsobaCreator.class);
        migration.createTable (BlokToOsoba.class);
        migration.createTable (Poznamka.class);
        migration.createTable (PrednaskaFavourite.class);

        sprinkles.addMigration(migration);
    }

    @Override
    public void savePoznamka(Poznamka poznamka) {
        // Saves or updates the note at once, outside any transaction.
        poznamka.save ();
    }

    @Override
    public void removePoznamka(Poznamka poznamka) {
        // Deletes just this note row; the other tables are untouched.
        poznamka.delete ();
    }

    @Override
    public void savePrednaska(Prednaska prednaska) {
        // Saves a single talk directly, without the linking and favourite handling done by
        // savePrednasky.
        prednaska.save ();
    }

    @Override
    public List<Prednaska> getBlockEvents(int idBlok) {
        // Matches the flat idBlok column that savePrednasky fills from the talk's block, so talks
        // imported without a block never appear here.
        return Query.many (Prednaska.class, "select * from Prednasky where idBlok == ?", idBlok).get ().asList ();
    }

    @Override
    public List<Blok> getBlocks() {
        // Returns every stored block as a plain list, in no explicit order.
        return Query.many (Blok.class, "select * from Bloky").get ().asList ();
    }

    @Override
    public int getCurrentVersion() {
        return 0;
    }
}
