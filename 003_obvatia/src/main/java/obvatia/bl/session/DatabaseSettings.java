/*
 * Holds database-wide settings as a persistent object whose fields are read and written through
 * plain accessors that copy values in and out with no checks. The only value worked out from the
 * fields is the customer locale, which getCustomerLocale parses from the locale text on each call.
 * A change made through setDatabaseSettingsLocale therefore shows in the next result, and no
 * parsed locale is kept.
 */
package obvatia.bl.session;

import obvatia.bl.PersistentObject;

import java.util.Locale;

/**
 * The settings of the database (the one row of DATABASESETTINGS).
 */
public class DatabaseSettings extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private String databaseSettingsCode;
    private String databaseSettingsServerLanCode;
    private String databaseSettingsMenuLanCode;
    /**
     * The reference year and week are independent ints that no method here checks against each
     * other; both stay 0 until set.
     */
    private int databaseSettingsReferenceYear;
    private int databaseSettingsReferenceWeek;
    private String databaseSettingsABSHomePage;
    private boolean databaseSettingsOverAllUniqueGarmentID;
    /** The locale as text, e.g. "en_US". */
    private String databaseSettingsLocale;
    private String databaseSettingsTimeZone;
    private String databaseSettingsEnvironmentName;
    private String databaseSettingsTablespaceName;
    private String databaseSettingsDataTblspaceName;
    private String databaseSettingsEnvironmentStage;
    private boolean scansLoggingEnabled;

    /**
     * Sets nothing, so a new instance keeps null strings, zero year and week and false flags until
     * the setters fill them.
     */
    public void fillDefaultValues() {
    }

    /** The company's code, e.g. "BNL". */
    public String getDatabaseSettingsCode() {
        return databaseSettingsCode;
    }

    public void setDatabaseSettingsCode(String databaseSettingsCode) {
        this.databaseSettingsCode = databaseSettingsCode;
    }

    public String getDatabaseSettingsServerLanCode() {
        return databaseSettingsServerLanCode;
    }

    public void setDatabaseSettingsServerLanCode(String databaseSettingsServerLanCode) {
        this.databaseSettingsServerLanCode = databaseSettingsServerLanCode;
    }

    public String getDatabaseSettingsMenuLanCode() {
        return databaseSettingsMenuLanCode;
    }

    public void setDatabaseSettingsMenuLanCode(String databaseSettingsMenuLanCode) {
        this.databaseSettingsMenuLanCode = databaseSettingsMenuLanCode;
    }

    public int getDatabaseSettingsReferenceYear() {
        return databaseSettingsReferenceYear;
    }

    public void setDatabaseSettingsReferenceYear(int databaseSettingsReferenceYear) {
        this.databaseSettingsReferenceYear = databaseSettingsReferenceYear;
    }

    public int getDatabaseSettingsReferenceWeek() {
        return databaseSettingsReferenceWeek;
    }

    public void setDatabaseSettingsReferenceWeek(int databaseSettingsReferenceWeek) {
        this.databaseSettingsReferenceWeek = databaseSettingsReferenceWeek;
    }

    public String getDatabaseSettingsABSHomePage() {
        return databaseSettingsABSHomePage;
    }

    public void setDatabaseSettingsABSHomePage(String databaseSettingsABSHomePage) {
        this.databaseSettingsABSHomePage = databaseSettingsABSHomePage;
    }

    public boolean isDatabaseSettingsOverAllUniqueGarmentID() {
        return databaseSettingsOverAllUniqueGarmentID;
    }

    public void setDatabaseSettingsOverAllUniqueGarmentID(boolean databaseSettingsOverAllUniqueGarmentID) {
        this.databaseSettingsOverAllUniqueGarmentID = databaseSettingsOverAllUniqueGarmentID;
    }

    public String getDatabaseSettingsLocale() {
        return databaseSettingsLocale;
    }

    public void setDatabaseSettingsLocale(String databaseSettingsLocale) {
        this.databaseSettingsLocale = databaseSettingsLocale;
    }

    public String getDatabaseSettingsTimeZone() {
        return databaseSettingsTimeZone;
    }

    public void setDatabaseSettingsTimeZone(String databaseSettingsTimeZone) {
        this.databaseSettingsTimeZone = databaseSettingsTimeZone;
    }

    public String getDatabaseSettingsEnvironmentName() {
        return databaseSettingsEnvironmentName;
    }

    public void setDatabaseSettingsEnvironmentName(String databaseSettingsEnvironmentName) {
        this.databaseSettingsEnvironmentName = databaseSettingsEnvironmentName;
    }

    public String getDatabaseSettingsTablespaceName() {
        return databaseSettingsTablespaceName;
    }

    public void setDatabaseSettingsTablespaceName(String databaseSettingsTablespaceName) {
        this.databaseSettingsTablespaceName = databaseSettingsTablespaceName;
    }

    public String getDatabaseSettingsDataTblspaceName() {
        return databaseSettingsDataTblspaceName;
    }

    public void setDatabaseSettingsDataTblspaceName(String databaseSettingsDataTblspaceName) {
        this.databaseSettingsDataTblspaceName = databaseSettingsDataTblspaceName;
    }

    public String getDatabaseSettingsEnvironmentStage() {
        return databaseSettingsEnvironmentStage;
    }

    public void setDatabaseSettingsEnvironmentStage(String databaseSettingsEnvironmentStage) {
        this.databaseSettingsEnvironmentStage = databaseSettingsEnvironmentStage;
    }

    public boolean isScansLoggingEnabled() {
        return scansLoggingEnabled;
    }

    public void setScansLoggingEnabled(boolean scansLoggingEnabled) {
        this.scansLoggingEnabled = scansLoggingEnabled;
    }

    /**
     * @return the customer's locale, read from the locale text ("language_COUNTRY"); null when there
     *         is none
     */
    public Locale getCustomerLocale() {
        // Null, empty or all-blank text gives null instead of a locale, so every caller must
        // handle a missing customer locale.
        if (databaseSettingsLocale == null || databaseSettingsLocale.trim().isEmpty()) {
            return null;
        }
        // The text is trimmed and then split on underscore or hyphen, so "en_US", "en-US" and "
        // en_US " all give the parts "en" and "US". Trailing empty parts are dropped by split, so
        // "en_" gives only "en".
        String[] parts = databaseSettingsLocale.trim().split("[_-]");
        // Only the first two parts are used: "de" gives a locale with a language alone, and
        // "en_US_POSIX" gives en_US and drops the third part. A leading separator, as in "_US",
        // leaves the language empty and keeps the country "US".
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }
}
