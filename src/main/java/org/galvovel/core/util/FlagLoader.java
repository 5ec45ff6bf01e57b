/*
 * Builds a solid-coloured rectangle drawable for a country code, in two sizes. A new drawable is
 * made on every call and nothing is cached.
 */
package org.galvovel.core.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

/**
 * Placeholder flags: one solid rectangle per country code, its colour taken from the code, so
 * each country keeps one colour and neighbouring codes differ.
 */
public final class FlagLoader {

    private static Drawable flag(String country, int width, int height) {
        ShapeDrawable drawable = new ShapeDrawable(new RectShape());
        int hash = country != null ? country.toLowerCase().hashCode() : 0;
        // The hue is the lower-cased code's hashCode modulo 360. Math.abs is needed because Java's
        // remainder keeps the dividend's sign: a hash of -725 gives -5, and so hue 5. A null code
        // counts as hash 0, which gives hue 0. Saturation and value are fixed, so codes that
        // differ only in case share a colour.
        drawable.getPaint().setColor(Color.HSVToColor(new float[]{Math.abs(hash % 360), 0.6f, 0.85f}));
        drawable.setIntrinsicWidth(width);
        drawable.setIntrinsicHeight(height);
        return drawable;
    }

    /**
     * The flag shown beside a location name.
     */
    public static Drawable load(String country) {
        return flag(country, 48, 32);
    }

    /**
     * The smaller flag of the action bar's location item.
     */
    public static Drawable loadFlagIcon(String country) {
        return flag(country, 36, 24);
    }
}
