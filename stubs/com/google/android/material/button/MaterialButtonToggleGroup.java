// Stand-in for Material Components' MaterialButtonToggleGroup: the group that holds the buttons.
package com.google.android.material.button;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Tracks no checked buttons, unlike the library's group.
 */
public class MaterialButtonToggleGroup extends LinearLayout {
    public MaterialButtonToggleGroup(Context context) {
        super(context);
    }
}
