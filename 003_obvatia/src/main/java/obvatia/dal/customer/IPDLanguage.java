package obvatia.dal.customer;

import obvatia.bl.customer.Language;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads the languages (table LANGUAGES) into a cache that the whole server shares.
 */
public interface IPDLanguage {

    /**
     * Empties the cache; the next look-up reads the languages again.
     */
    public void reset();

    /**
     * Reads the languages into the cache again.
     */
    public void refreshCache() throws ServerArchipelException;

    /**
     * @param code the language's code, e.g. "EN"
     * @return the language from the cache, read first when the cache is empty; null when there is
     *         no language with this code
     */
    public Language getLanguageByCode(String code) throws ServerArchipelException;

    /**
     * Loads the language, found by its id: its code and description.
     */
    public void loadInfo(Language language) throws ServerArchipelException;
}
