/*
 * Retrofit interface. Each method builds a Call for one endpoint, filling {id} and {rating} from
 * the annotated arguments, and the caller then runs it with execute or enqueue. The read calls
 * take the event id. The question post sends its body and returns the created object. Rating also
 * has a callback-style wrapper.
 */
package com.dratetro.pg.support.services;

import com.dratetro.pg.support.model.Aktualita;
import com.dratetro.pg.support.model.Otazka;
import com.dratetro.pg.support.model.OtazkaPost;
import com.dratetro.pg.support.model.Prednaska;
import com.dratetro.pg.support.model.TypAkce;
import com.dratetro.pg.support.model.Version;
import com.dratetro.pg.support.model.Video;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * REST calls of the conference API (paths relative to the API url).
 */
public interface TargetdbsApiInterface {

    @GET("typakce")
    Call<List<TypAkce>> getTypAkceAll();

    @GET("akce/{id}/prednasky")
    Call<List<Prednaska>> getPrednaskaByAkce(@Path("id") Long idAkce);

    @GET("akce/{id}/version")
    Call<List<Version>> getVersion(@Path("id") Long idAkce);

    @GET("akce/{id}/aktuality")
    Call<List<Aktualita>> getAktualityAll(@Path("id") Long idAkce);

    @POST("otazky")
    Call<OtazkaPost> sendQuestion(@Body OtazkaPost otazka);

    @GET("akce/{id}/otazky")
    Call<List<Otazka>> getOtazkaVisibleAll(@Path("id") Long idAkce);

    @GET("akce/{id}/videa")
    Call<List<Video>> getVideaToAkce(@Path("id") Long idAkce);

    /**
     * Both path values go into the URL, e.g. id 12 and rating 4 give prednasky/12/hodnoceni/4.
     */
    @POST("prednasky/{id}/hodnoceni/{rating}")
    Call<Object> ratePrednaskaCall(@Path("id") long idPrednaska, @Path("rating") int rating);

    // Retrofit 2 takes no callback parameter: the rating goes through the call above.
    default void ratePrednaska(long idPrednaska, int rating, Callback<Object> cb) {
        // A fresh Call is built on each call, so one can be enqueued per rating. enqueue runs it
        // asynchronously and reports to cb.
        ratePrednaskaCall(idPrednaska, rating).enqueue(cb);
    }
}
