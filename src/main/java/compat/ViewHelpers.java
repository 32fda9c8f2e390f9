package compat;

import java.util.WeakHashMap;

public final class ViewHelpers {
    /** Per-view helper state, kept only while the view lives. */
    public static final WeakHashMap viewMap = new WeakHashMap();
}
