package checks;

import runtime.Checks;

/** The same checks as runtime.Checks, under the name the WebView classes use. */
public final class NullChecks extends Checks {
}
