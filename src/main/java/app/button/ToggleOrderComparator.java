/*
 * Orders a toggle group's MaterialButtons by checked state, then by pressed state, then by
 * position in the group.
 */
package app.button;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.Comparator;

public final class ToggleOrderComparator implements Comparator<MaterialButton> {
    public final MaterialButtonToggleGroup toggleGroup;

    public ToggleOrderComparator(MaterialButtonToggleGroup materialButtonToggleGroup) {
        this.toggleGroup = materialButtonToggleGroup;
    }

    @Override // java.util.Comparator
    public final int compare(MaterialButton materialButton, MaterialButton materialButton2) {
        // Boolean ordering puts false before true. Unchecked buttons therefore sort before checked
        // ones and, on a tie, unpressed buttons before pressed ones.
        int compareTo = Boolean.valueOf(materialButton.checked).compareTo(Boolean.valueOf(materialButton2.checked));
        if (compareTo == 0) {
            compareTo = Boolean.valueOf(materialButton.isPressed()).compareTo(Boolean.valueOf(materialButton2.isPressed()));
            if (compareTo == 0) {
                // The last tie-break is the child index: indexes 1 and 3 sort 1 first. A button
                // outside the group has index -1 and sorts first.
                return Integer.valueOf(this.toggleGroup.indexOfChild(materialButton)).compareTo(Integer.valueOf(this.toggleGroup.indexOfChild(materialButton2)));
            }
        }
        return compareTo;
    }
}
