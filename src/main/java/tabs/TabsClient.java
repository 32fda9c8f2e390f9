/*
 * Pairs the service proxy with the browser component it came from. Both fields are fixed at
 * construction, so connecting again needs a new TabsClient.
 */
package tabs;

import android.content.ComponentName;

import remote.TabsService;

/** A connection to the browser's Custom Tabs service. */
public final class TabsClient {
    public final TabsService service;
    public final ComponentName componentName;

    public TabsClient(TabsService service, ComponentName componentName) {
        this.service = service;
        this.componentName = componentName;
    }
}
