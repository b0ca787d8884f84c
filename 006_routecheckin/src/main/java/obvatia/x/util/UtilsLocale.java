package obvatia.x.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The date formats of the web clients' pages in the language of the page: the language's short
 * formats, with the year in four digits.
 */
public final class UtilsLocale {

    private UtilsLocale() {
    }

    public static SimpleDateFormat getDateFormat(Locale locale) {
        return withFullYear((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, locale), locale);
    }

    public static SimpleDateFormat getDateTimeFormat(Locale locale) {
        return withFullYear((SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale), locale);
    }

    private static SimpleDateFormat withFullYear(SimpleDateFormat format, Locale locale) {
        return new SimpleDateFormat(format.toPattern().replaceAll("y+", "yyyy"), locale);
    }
}
