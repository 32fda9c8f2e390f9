package browser;

import android.app.ActivityOptions;

public final class OptionsCompat {
    /** Android 14 and up. */
    public static void setShareIdentity(ActivityOptions options, boolean enabled) {
        options.setShareIdentityEnabled(enabled);
    }
}
