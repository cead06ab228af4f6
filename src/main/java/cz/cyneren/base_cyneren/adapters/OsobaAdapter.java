/*
 * Lists people as "surname first-name" rows and narrows them by surname. mList is what the list
 * shows, and mFilterList is a full copy taken whenever data arrives, so each filter call starts
 * again from all people.
 */
package cz.cyneren.base_cyneren.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratetro.pg.support.model.Osoba;

import cz.cyneren.base_cyneren.R;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter pre osoby. filter() rewrites the shown list in place from the copy kept by updatePeoples.
 */
public class OsobaAdapter extends BaseAdapter {

    private List<Osoba> mList;
    private List<Osoba> mFilterList;
    private LayoutInflater mInflater;

    public OsobaAdapter(Context context, List<Osoba> data) {
        // mList is the caller's own list object, not a copy. filter clears and refills it, so the
        // caller's list changes too.
        this.mList = data;
        this.mFilterList = new ArrayList<>(data);
        this.mInflater = LayoutInflater.from(context);
    }

    public void updatePeoples(List<Osoba> peoples) {
        this.mList = peoples;
        this.mFilterList = new ArrayList<>(peoples);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Osoba getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Item ids are the people's database ids, so they stay stable while filtering changes
        // positions.
        return mList.get(i).getIdosoba();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.people_list_item_basic, viewGroup, false);
            viewHolder.name = view.findViewById(R.id.people_list_text);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        Osoba o = mList.get(i);
        viewHolder.name.setText(o.getPrijmeni() + " " + o.getJmeno());

        return view;
    }

    private class ViewHolder {
        TextView name;
    }

    // Surname contains the query, both without accents and case; an empty query keeps everyone.
    public void filter(String charText) {
        // Both sides go through ascii, e.g. the query "SVOBODOVA" and the surname "Svobodová" both
        // become "svobodova" and match.
        String query = ascii(charText);
        mList.clear();
        for (Osoba o : mFilterList) {
            if (ascii(o.getPrijmeni()).contains(query)) {
                mList.add(o);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Trims and lowercases the text, then NFD splits letters from their accent marks and the
     * non-ASCII marks are removed, e.g. "Čermák " gives "cermak".
     */
    private String ascii(String s) {
        s = Normalizer.normalize(s.trim().toLowerCase(Locale.getDefault()), Normalizer.Form.NFD);
        return s.replaceAll("[^\\p{ASCII}]", "");
    }
}
