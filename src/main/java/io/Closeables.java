package io;

import java.io.Closeable;
import java.io.IOException;

public final class Closeables {
    /** Closes the resource. A failure to close is added to cause, which stays the one thrown. */
    public static void closeFinally(Closeable closeable, Throwable cause) throws IOException {
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            cause.addSuppressed(closeFailure);
        }
    }
}
