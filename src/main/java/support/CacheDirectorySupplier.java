/*
 * Supplies the location of Volley's disk cache. get builds the path under the context's cache
 * directory each time it is called, so the system may clear that folder like any other cache.
 */
package support;

import android.content.Context;

import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

/** Volley's cache folder, under the app's cache dir. */
public final class CacheDirectorySupplier implements DiskBasedCache.FileSupplier {
    public final Context context;

    public CacheDirectorySupplier(Context context) {
        this.context = context;
    }

    @Override
    public File get() {
        return new File(this.context.getCacheDir(), "volley");
    }
}
