/*
 * Declares the session callback's binder interface; its DESCRIPTOR is the token written as the
 * interface name.
 */
package remote;

import android.os.IInterface;

/** The session callback that the browser calls back, as its binder names it. */
public interface TabsCallback extends IInterface {
    String DESCRIPTOR = "android.support.customtabs.ICustomTabsCallback";
}
