/*
 * Checks two pieces behind MaterialButton. First, ButtonSavedState must carry its checked flag
 * through a Parcel by both creator paths. Second, ToggleOrderComparator must sort a toggle group's
 * buttons with unchecked before checked, then unpressed before pressed, and the group's child
 * order last.
 */
package app.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ButtonStateTest {
    private static Parcel written(ButtonSavedState state) {
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Rewinds the parcel so the creator reads from the start of what was just written.
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void theCheckedFlagSurvivesAParcel() {
        ButtonSavedState checked = new ButtonSavedState(View.BaseSavedState.EMPTY_STATE);
        checked.checked = true;
        // The cast exposes the overload that takes a class loader, so both createFromParcel paths
        // can be tried.
        Parcelable.ClassLoaderCreator<ButtonSavedState> creator = (Parcelable.ClassLoaderCreator<ButtonSavedState>) ButtonSavedState.CREATOR;
        assertTrue(creator.createFromParcel(written(checked), ButtonSavedState.class.getClassLoader()).checked);
        assertTrue(creator.createFromParcel(written(checked)).checked);
        checked.checked = false;
        // Writing false as well shows the creator does not simply always return true.
        assertFalse(creator.createFromParcel(written(checked)).checked);
        assertEquals(2, ButtonSavedState.CREATOR.newArray(2).length);
    }

    @Test
    public void toggleButtonsAreOrderedByCheckedThenPressedThenPlace() {
        Context context = RuntimeEnvironment.getApplication();
        MaterialButtonToggleGroup group = new MaterialButtonToggleGroup(context);
        List<MaterialButton> buttons = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            buttons.add(new MaterialButton(context));
            group.addView(buttons.get(i));
        }
        // One button is checked, one is pressed and two are plain. The plain ones come first in
        // child order, then the pressed one, then the checked one.
        buttons.get(0).checked = true;
        buttons.get(1).setPressed(true);
        List<MaterialButton> ordered = new ArrayList<>(buttons);
        ordered.sort(new ToggleOrderComparator(group));
        assertEquals(Arrays.asList(buttons.get(2), buttons.get(3), buttons.get(1), buttons.get(0)), ordered);
    }
}
