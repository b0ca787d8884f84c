package obvatia.dal.customer;

import obvatia.bl.customer.Language;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Reads the languages (table LANGUAGE) into a cache that the whole server shares.
 */
@Repository
@Scope("prototype")
public class PDLanguage implements IPDLanguage {

    /** The languages by code; shared by every instance, replaced as a whole on refresh. */
    private static volatile Map<String, Language> languagesByCode = Collections.emptyMap();

    public void reset() {
        languagesByCode = Collections.emptyMap();
    }

    public void refreshCache() throws ServerArchipelException {
        Map<String, Language> languages = new HashMap<String, Language>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select language_id, code from LANGUAGE");
            rs = stmt.executeQuery();
            while (rs.next()) {
                Language language = new Language(rs.getLong(1));
                language.setCode(rs.getString(2));
                languages.put(language.getCode(), language);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Read languages");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        languagesByCode = Collections.unmodifiableMap(languages);
    }

    public Language getLanguageByCode(String code) throws ServerArchipelException {
        if (languagesByCode.isEmpty()) {
            refreshCache();
        }
        return code == null ? null : languagesByCode.get(code);
    }
}
