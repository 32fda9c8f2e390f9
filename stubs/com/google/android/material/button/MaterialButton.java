// Stand-in for Material Components' MaterialButton: the app's button helpers need its checked
// flag and its internal background setter, which the library keeps private.
package com.google.android.material.button;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Button;

public class MaterialButton extends Button {
    public boolean checked;

    /**
     * Applies no Material style or attributes, unlike the library's constructor.
     */
    public MaterialButton(Context context) {
        super(context);
    }

    public void setInternalBackground(Drawable background) {
        super.setBackground(background);
    }
}
