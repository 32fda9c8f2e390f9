package browser;

import android.app.ActivityOptions;

public final class OptionsFactory {
    public static ActivityOptions create() {
        return ActivityOptions.makeBasic();
    }
}
