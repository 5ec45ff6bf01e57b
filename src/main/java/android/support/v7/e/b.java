/*
 * Holds the styleable attribute array for RecyclerView together with the index of each named
 * attribute within it.
 */
package android.support.v7.e;

public final class b {
    public static final int RecyclerView_android_descendantFocusability = 1;
    public static final int RecyclerView_android_orientation = 0;
    public static final int RecyclerView_layoutManager = 2;
    public static final int RecyclerView_reverseLayout = 3;
    public static final int RecyclerView_spanCount = 4;
    public static final int RecyclerView_stackFromEnd = 5;
    /**
     * The index constants above point into this array, so its order must match them.
     */
    public static final int[] RecyclerView = new int[]{16842948, 16842993, 2130903213, 2130903271, 2130903299, 2130903305};
}
