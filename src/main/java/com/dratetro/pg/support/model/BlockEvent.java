/*
 * Pairs one block with its list of lectures and lets such pairs be sorted by the block's start
 * time, compared through TimeUtils.getTimeMinutes.
 */
package com.dratetro.pg.support.model;

import com.dratetro.pg.support.utils.TimeUtils;

import java.util.List;

public class BlockEvent implements Comparable {

    private Blok mBlok;
    private List<Prednaska> mPrednaskas;
    private Long start_time;

    public BlockEvent(Blok mBlok, List<Prednaska> mPrednaskas) {
        this.mBlok = mBlok;
        this.mPrednaskas = mPrednaskas;
        // Read from the block once, at construction, so a later setZacatek on that block does not
        // change this event's place in a sort.
        this.start_time = mBlok.getZacatek();
    }

    @Override
    public int compareTo(Object object) {
        BlockEvent another = (BlockEvent) object;
        if (TimeUtils.getTimeMinutes(start_time) > TimeUtils.getTimeMinutes(another.start_time)) {
            return 1;
        } else if (TimeUtils.getTimeMinutes(start_time) < TimeUtils.getTimeMinutes(another.start_time)) {
            return -1;
        } else {
            return 0;
        }
    }

    public Blok getmBlok() {
        return mBlok;
    }

    public List<Prednaska> getmPrednaskas() {
        return mPrednaskas;
    }
}
