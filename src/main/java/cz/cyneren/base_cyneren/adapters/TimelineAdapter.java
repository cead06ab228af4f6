package cz.cyneren.base_cyneren.adapters;

import android.content.Context;

import java.util.List;

/**
 * Adapter pre program jednoho salu a dne: radky bloku a prednasek z MultiItemTypeAdapter.
 */
public class TimelineAdapter extends MultiItemTypeAdapter {

    public TimelineAdapter(List<Object> items, Context context) {
        super(items, context);
    }
}
