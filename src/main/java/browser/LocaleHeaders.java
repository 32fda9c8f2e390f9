/*
 * Builds a BCP 47 language tag from the device's default locale, for use as an Accept-Language
 * value.
 */
package browser;

import java.util.Locale;

public final class LocaleHeaders {
    /** The default locale as an Accept-Language value, such as pt-BR. */
    public static String acceptLanguage() {
        return Locale.getDefault().toLanguageTag();
    }
}
