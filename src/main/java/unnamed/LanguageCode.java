package unnamed;

import java.util.Locale;

/**
 * A language code with an optional country code ([RFC1766], e.g. "en" or "en-gb").
 */
public class LanguageCode {
    /** The valid two letter language codes. */
    public static final String[] languageCodes = Locale.getISOLanguages();
    /** The valid two letter country codes. */
    public static final String[] countryCodes = Locale.getISOCountries();

    private String language;
    private String country;

    public LanguageCode(String language, String country) {
        this.language = language;
        this.country = country;
    }

    /**
     * @param code a language code, with the country after a '-' or '_'
     */
    public LanguageCode(String code) {
        // '-' is looked for first, so "en_gb" also splits and "a-b_c" splits at the '-'.
        int split = code.indexOf('-');
        if (split < 0) {
            split = code.indexOf('_');
        }
        if (split < 0) {
            language = code;
            // Without a separator the country is empty, not null.
            country = "";
        } else {
            language = code.substring(0, split);
            // Neither part is checked against languageCodes or countryCodes.
            country = code.substring(split + 1);
        }
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }

    public String toString() {
        // A null or empty country prints the language alone; the separator always prints as '-'.
        if (country == null || country.equals("")) {
            return language;
        }
        return language + "-" + country;
    }
}
