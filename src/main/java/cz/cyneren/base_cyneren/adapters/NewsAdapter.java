/*
 * Aktuality list for the home screen. updateData only hands the new list to the parent's update,
 * and all other behavior is inherited.
 */
package cz.cyneren.base_cyneren.adapters;

import android.content.Context;

import com.dratetro.pg.support.model.Aktualita;

import java.util.List;

/**
 * Adapter pre aktuality na domovske obrazovce.
 */
public class NewsAdapter extends AktualitaAdapter {

    public NewsAdapter(Context context, List<Aktualita> data) {
        super(context, data);
    }

    public void updateData(List<Aktualita> list) {
        update(list);
    }
}
