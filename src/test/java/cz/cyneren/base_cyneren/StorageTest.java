/*
 * Checks the app's storage service and file downloader against a real SQLite database. Tests fill
 * the tables through the base class's importData() or through single save calls. They then read
 * the rows back either through the service or through the raw-SQL helpers at the bottom, which
 * bypass the model classes. The download test serves fixed bytes from its own local HTTP server.
 */
package cz.cyneren.base_cyneren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Environment;

import com.dratetro.pg.support.model.Akce;
import com.dratetro.pg.support.model.Blok;
import com.dratetro.pg.support.model.JednaciSal;
import com.dratetro.pg.support.model.Osoba;
import com.dratetro.pg.support.model.Poznamka;
import com.dratetro.pg.support.model.Prednaska;
import com.dratetro.pg.support.model.PrednaskaFavourite;
import com.dratetro.pg.support.services.DatabaseService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import cz.cyneren.base_cyneren.async.FileDownloader;
import se.emilsjolander.sprinkles.DbOpenHelper;
import se.emilsjolander.sprinkles.Query;

/** Storage calls; file download; the import's rules (DatabaseServiceImpl.savePrednasky). */
public class StorageTest extends AppTestBase {

    private final DatabaseService db = DatabaseService.getInstance();

    @Test
    public void storageCallsDoWhatTheirNamesSay() throws Exception {
        db.initDB(app); // again, as DownloadAppData does after the app's start
        importData();
        assertEquals(List.of("Velký sál", "Malý sál", "Foyer"),
                db.getAllPlaces(null).stream().map(JednaciSal::getNazev).collect(Collectors.toList()));
        assertEquals(List.of(1001L, 1002L, 1003L, 1004L, 1005L),
                db.getBlockEvents(11).stream().map(Prednaska::getIdprednaska).collect(Collectors.toList()));
        // Index 2 is the third hall, Foyer, by the order just asserted, so the rename must show up
        // at the same index afterwards.
        JednaciSal hall = db.getAllPlaces(null).get(2);
        hall.setNazev("Aula");
        db.saveJednaciSaly(List.of(hall));
        Blok block = db.getBlocks().get(4);
        block.setNazev("Workshopy");
        db.saveBlok(List.of(block));
        // Moving block 12's first lecture into block 11 must raise block 11 from 5 to 6 lectures
        // while the total stays at 13, so the save has to replace the row rather than add one.
        Prednaska lecture = db.getBlockEvents(12).get(0);
        lecture.setIdBlok(11L);
        db.savePrednaska(lecture);
        assertEquals("Aula", db.getAllPlaces(null).get(2).getNazev());
        assertEquals("Workshopy", db.getBlocks().get(4).getNazev());
        assertEquals(6, db.getBlockEvents(11).size());
        assertEquals(13, count("Prednasky"));

        // An id of 0 leaves the id to the save; the lookup below finds the note again through
        // note.getId().
        Poznamka note = new Poznamka(0, "Hypertenze", "Zeptat se na dávkování", new Date());
        db.savePoznamka(note);
        new PrednaskaFavourite(1002L).save();
        // deleteAllData must empty the nine imported tables listed next, while the favourite and
        // the note saved just before stay.
        db.deleteAllData();
        for (String table : new String[]{"Prednasky", "Bloky", "JednaciSaly", "Akce", "TypAkce", "Osoba",
                "PrednaskaToOsoba", "PrednaskaToOsobaCreator", "BlokToOsoba"}) {
            assertEquals(table, 0, count(table));
        }
        assertEquals(1, count("PrednaskaFavourite"));
        assertEquals("Hypertenze", Query.one(Poznamka.class, "select * from Poznamka where id == ?", note.getId()).get().getTitulek());
        db.removePoznamka(note);
        assertEquals(0, count("Poznamka"));

        // The event comes from the first lecture the API returns for event 281; saved into the
        // emptied tables, it must carry its type id 1 into the typAkceId column.
        Akce event = api().getPrednaskaByAkce(281L).execute().body().get(0).getAkceIdakce();
        db.saveAkce(List.of(event));
        assertEquals(List.of(1L), longs("select typAkceId from Akce"));
    }

    @Test
    public void speakerIsTheNamedPersonOrElseTheFirstAndTheOthersCoAuthors() throws Exception {
        importData();
        // Lecture 1002 expects person 102 as its only speaker and 101 and 103 as co-authors; 1003
        // expects 104 and 105, so no person sits in both tables for one lecture.
        assertEquals(List.of(102L), links("PrednaskaToOsoba", 1002));
        assertEquals(List.of(101L, 103L), links("PrednaskaToOsobaCreator", 1002));
        assertEquals(List.of(104L), links("PrednaskaToOsoba", 1003));
        assertEquals(List.of(105L), links("PrednaskaToOsobaCreator", 1003));
    }

    @Test
    public void blockChairsAreLinkedOnceAlsoWhenImportedAgain() throws Exception {
        importData();
        // Importing the same data twice must leave the counts that one import gives: 2 chairs for
        // block 11 and 7 block links in all.
        importData();
        assertEquals(List.of(109L, 110L), longs("select idosoba from BlokToOsoba where idblok == ? order by idosoba", 11));
        assertEquals(7, count("BlokToOsoba"));
        // 1 speaker plus 2 co-authors, as after one import; doubled links would give 6.
        assertEquals(3, links("PrednaskaToOsoba", 1002).size()
                + links("PrednaskaToOsobaCreator", 1002).size());
        assertEquals("Jiří", Query.one(Osoba.class, "select * from Osoba where idosoba == ?", 110L).get().getJmeno());
        assertEquals("Dvořák", Query.one(Prednaska.class, "select * from Prednasky where idprednaska == ?", 1002L).get().getPrednasejiciPrijmeni());
        assertEquals("Velký sál ( přízemí )", db.getBlocks().get(0).getJednaciSal());
    }

    @Test
    public void aBrokenLectureRollsBackTheWholeImport() throws Exception {
        // Event types are saved on their own before the import, so the rollback below must leave
        // their one row.
        db.saveTypAkce(api().getTypAkceAll().execute().body());
        List<Prednaska> lectures = api().getPrednaskaByAkce(281L).execute().body();
        // Only the last lecture is broken, so whatever the earlier lectures wrote must be undone
        // for the zero count below to hold.
        lectures.get(lectures.size() - 1).setAkceIdakce(null);

        assertThrows(NullPointerException.class, () -> db.savePrednasky(lectures, api()));
        assertEquals(0, count("Prednasky") + count("Osoba") + count("Akce")
                + count("BlokToOsoba") + count("PrednaskaToOsoba"));
        assertEquals(1, count("TypAkce"));
        importData(); // the failed import left no transaction open
        assertEquals(13, count("Prednasky"));
    }

    @Test
    public void downloadedFileLandsInExternalStorageAndErrorsGiveFalse() throws Exception {
        byte[] pdf = "%PDF-1.4 abstrakt".getBytes();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this path is served; any other path, such as chybi.pdf, gets the server's 404
        // reply.
        http.createContext("/1002.pdf", ex -> {
            ex.sendResponseHeaders(200, pdf.length);
            ex.getResponseBody().write(pdf);
            ex.close();
        });
        http.start();
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        try {
            assertFalse(FileDownloader.exists("1002.pdf"));
            assertTrue(FileDownloader.downloadFile(url + "1002.pdf", "1002.pdf"));
            assertTrue(FileDownloader.exists("1002.pdf"));
            assertArrayEquals(pdf, Files.readAllBytes(
                    new File(Environment.getExternalStorageDirectory(), "cks2016abstracts/1002.pdf").toPath()));
            assertFalse(FileDownloader.downloadFile(url + "chybi.pdf", "chybi.pdf"));
            // A name with no scheme and no host cannot be fetched, so this must also give false.
            assertFalse(FileDownloader.downloadFile("abstrakt.pdf", "a.pdf"));
        } finally {
            http.stop(0);
        }
        // The server is stopped by now, so the connection fails and the download must report
        // false.
        assertFalse(FileDownloader.downloadFile(url + "1002.pdf", "b.pdf"));
    }

    private static List<Long> links(String table, long lecture) {
        return longs("select idosoba from " + table + " where idprednaska == ? order by idosoba", lecture);
    }

    private static int count(String table) {
        return longs("select count(*) from " + table).get(0).intValue();
    }

    /**
     * Each argument is bound as text through String.valueOf, because rawQuery takes strings;
     * SQLite's column affinity still lets '11' match an integer column. Only the first column of
     * each row is read.
     */
    private static List<Long> longs(String sql, Object... args) {
        List<Long> res = new ArrayList<>();
        try (Cursor c = DbOpenHelper.getInstance().rawQuery(sql,
                Arrays.stream(args).map(String::valueOf).toArray(String[]::new))) {
            while (c.moveToNext()) res.add(c.getLong(0));
        }
        return res;
    }
}
