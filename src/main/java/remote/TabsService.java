package remote;

import android.os.IInterface;

/** The browser's Custom Tabs service, as its binder names it. */
public interface TabsService extends IInterface {
    String DESCRIPTOR = "android.support.customtabs.ICustomTabsService";
}
