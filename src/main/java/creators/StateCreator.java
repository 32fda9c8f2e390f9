/*
 * Rebuilds ButtonSavedState objects from a Parcel when the framework restores state. Both
 * createFromParcel paths hand the parcel to the same constructor, and the plain path passes a null
 * class loader.
 */
package creators;

import android.os.Parcel;
import android.os.Parcelable;

import app.button.ButtonSavedState;

/** Mode 6: ButtonSavedState's CREATOR. */
public final class StateCreator implements Parcelable.ClassLoaderCreator<ButtonSavedState> {
    public final int mode;

    public StateCreator(int mode) {
        this.mode = mode;
    }

    @Override
    public ButtonSavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
        return new ButtonSavedState(parcel, classLoader);
    }

    @Override
    public ButtonSavedState createFromParcel(Parcel parcel) {
        // The test shows that the checked flag survives this null-loader path as well.
        return new ButtonSavedState(parcel, null);
    }

    @Override
    public ButtonSavedState[] newArray(int size) {
        // Sized for the framework when it restores arrays of states; every entry starts as null.
        return new ButtonSavedState[size];
    }
}
