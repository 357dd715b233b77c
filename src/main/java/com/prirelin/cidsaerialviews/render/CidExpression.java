/*
 * Keeps one shared, lazily created record of an expression number and the drawable resource chosen
 * for it. setIndex maps each index from 0 to 10 to its own drawable and stores both values
 * together, reset goes back to index 0 and its drawable, and the two getters read the stored pair.
 * Callers see whatever the last successful setIndex or reset left behind.
 */
package com.prirelin.cidsaerialviews.render;

import com.prirelin.cidsaerialviews.R;

/**
 * Updates, stores and retrieves the drawable of the current expression of CID.
 */
public final class CidExpression {
    private static CidExpression instance;
    /**
     * On a fresh instance both fields start at 0, so getResId returns 0 rather than a drawable
     * until reset or a valid setIndex call runs.
     */
    private int index, resId;

    public static CidExpression getInstance() {
        if (instance == null) { instance = new CidExpression(); }
        return instance;
    }

    /** Resets to the default expression. */
    public void reset() {
        index = 0;
        resId = R.drawable.cav_cid_snes_normal;
    }

    /**
     * Sets CID's expression and its drawable.
     * @param index expression index, 0 to 10; other values are ignored
     */
    public void setIndex(int index) {
        // An index outside 0 to 10, such as 11 or -1, matches no case, so both fields keep their
        // previous values; for example, setIndex(6) followed by setIndex(12) still leaves index 6
        // and its drawable.
        switch (index) {
            case 0:
                resId = R.drawable.cav_cid_snes_normal;
                this.index = 0; break;
            case 1:
                resId = R.drawable.cav_cid_snes_cheer;
                this.index = 1; break;
            case 2:
                resId = R.drawable.cav_cid_snes_walk;
                this.index = 2; break;
            case 3:
                resId = R.drawable.cav_cid_snes_hit;
                this.index = 3; break;
            case 4:
                resId = R.drawable.cav_cid_snes_label_off;
                this.index = 4; break;
            case 5:
                resId = R.drawable.cav_cid_snes_label_on;
                this.index = 5; break;
            case 6:
                resId = R.drawable.cav_cid_snes_grin;
                this.index = 6; break;
            case 7:
                resId = R.drawable.cav_cid_snes_hit_dead;
                this.index = 7; break;
            case 8:
                resId = R.drawable.cav_cid_snes_raise_hand;
                this.index = 8; break;
            case 9:
                resId = R.drawable.cav_cid_snes_blind;
                this.index = 9; break;
            case 10:
                resId = R.drawable.cav_cid_snes_silence;
                this.index = 10; break;
        }
    }

    public int getIndex() { return index; }
    public int getResId() { return resId; }
}
