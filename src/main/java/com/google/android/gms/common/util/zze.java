/*
 * Builds small immutable maps and sets from loose arguments. Each builder asks zzg or zzh for a
 * backing collection sized to the element count, fills it, and wraps it as unmodifiable so callers
 * cannot change it. Sizes up to 256 get an array-backed ArraySet or ArrayMap; larger sizes get a
 * hash collection with load factor 1.
 */
package com.google.android.gms.common.util;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.ArraySet;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class zze {
    /**
     * Arguments pair up as key then value; a repeated key keeps the later value, so the map can
     * hold fewer than three entries.
     */
    public static Map zza(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, Object obj6) {
        Map zzh = zzh(3, false);
        zzh.put(obj, obj2);
        zzh.put(obj3, obj4);
        zzh.put(obj5, obj6);
        return Collections.unmodifiableMap(zzh);
    }

    public static Map zza(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, Object obj6, Object obj7, Object obj8, Object obj9, Object obj10, Object obj11, Object obj12) {
        Map zzh = zzh(6, false);
        zzh.put(obj, obj2);
        zzh.put(obj3, obj4);
        zzh.put(obj5, obj6);
        zzh.put(obj7, obj8);
        zzh.put(obj9, obj10);
        zzh.put(obj11, obj12);
        return Collections.unmodifiableMap(zzh);
    }

    public static Set zza(Object obj, Object obj2, Object obj3) {
        Set zzg = zzg(3, false);
        zzg.add(obj);
        zzg.add(obj2);
        zzg.add(obj3);
        return Collections.unmodifiableSet(zzg);
    }

    /**
     * Picks a path by argument count: zero and one use the shared empty and singleton sets, two to
     * four fill a presized set, and more go through Collections.addAll. Duplicates collapse, so
     * the result can be smaller than the array.
     */
    public static Set zzb(Object... objArr) {
        Set emptySet;
        switch (objArr.length) {
            case 0:
                emptySet = Collections.emptySet();
                break;
            case 1:
                emptySet = Collections.singleton(objArr[0]);
                break;
            case 2:
                Object obj = objArr[0];
                Object obj2 = objArr[1];
                Set zzg = zzg(2, false);
                zzg.add(obj);
                zzg.add(obj2);
                emptySet = Collections.unmodifiableSet(zzg);
                break;
            case 3:
                emptySet = zza(objArr[0], objArr[1], objArr[2]);
                break;
            case 4:
                Object obj3 = objArr[0];
                Object obj4 = objArr[1];
                Object obj5 = objArr[2];
                Object obj6 = objArr[3];
                Set zzg2 = zzg(4, false);
                zzg2.add(obj3);
                zzg2.add(obj4);
                zzg2.add(obj5);
                zzg2.add(obj6);
                emptySet = Collections.unmodifiableSet(zzg2);
                break;
            default:
                Set zzg3 = zzg(objArr.length, false);
                Collections.addAll(zzg3, objArr);
                emptySet = Collections.unmodifiableSet(zzg3);
                break;
        }
        return emptySet;
    }

    private static Set zzg(int i, boolean z) {
        // With capacity i and load factor 1.0, i elements fit before the table grows; for example,
        // 300 elements take the HashSet branch with room for all 300.
        return i <= 256 ? new ArraySet(i) : new HashSet(i, 1.0f);
    }

    private static Map zzh(int i, boolean z) {
        return i <= 256 ? new ArrayMap(i) : new HashMap(i, 1.0f);
    }
}
