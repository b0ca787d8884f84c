/*
 * Keeps a server-wide map from language code to Language, filled from LANGUAGES on the first
 * lookup and emptied by reset, and also acts as the persistence delegate for single languages.
 * getLanguageByCode fills the map through refreshCache when it is empty, and store empties it
 * after an update so that the next lookup reads the table again. The static map is never changed
 * in place but replaced by a new unmodifiable one, so threads reading it see either the old or the
 * new complete map. The constructor sets the CREATE, STORE, LOAD and REMOVE statements, and store
 * and loadInfo(PreparedStatement, Language) bind and read them in that statement's column order.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Language;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Reads the languages (table LANGUAGES) into a cache that the whole server shares.
 */
@Repository
@Scope("prototype")
public class PDLanguage extends PersistenceDelegate<Language> implements IPDLanguage {

    /** The languages by code; shared by every instance, replaced as a whole on refresh. */
    private static volatile Map<String, Language> languagesByCode = Collections.emptyMap();

    /**
     * Emptying the map is how the cache is invalidated: the next getLanguageByCode finds it empty
     * and reloads the whole table.
     */
    public void reset() {
        languagesByCode = Collections.emptyMap();
    }

    public void refreshCache() throws ServerArchipelException {
        // Rows are collected in a local map, and the shared field is swapped only after the loop,
        // so a lookup running during the read never sees a half-filled map; when a code appears
        // twice, the row read last wins.
        Map<String, Language> languages = new HashMap<String, Language>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select language_id, code from LANGUAGES");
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
        // An empty map counts as not yet loaded, so while LANGUAGES has no rows every call queries
        // the table again.
        if (languagesByCode.isEmpty()) {
            refreshCache();
        }
        // A null code returns null without a lookup, and a code not in the table also yields null.
        return code == null ? null : languagesByCode.get(code);
    }

    /**
     * Reads code and description directly from the table by id, without using the cache; a missing
     * id is turned into NO_DATA_FOUND and passed to the handler.
     */
    public void loadInfo(Language language) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select code, description from LANGUAGES where language_id = ?");
            stmt.setLong(1, language.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            language.setCode(rs.getString(1));
            language.setDescription(rs.getString(2));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Language " + language.getID());
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    // As a persistence delegate the languages are read and written one by one (genericLoad ...).

    public PDLanguage() {
        CREATE = "insert into LANGUAGES (language_id, code, description, systemuser_id, timestamp) values (?, ?, ?, ?, ?)";
        STORE = "update LANGUAGES set code = ?, description = ?, systemuser_id = ?, timestamp = ? where language_id = ?";
        LOAD = "select language_id, code, description from LANGUAGES where language_id = ?";
        REMOVE = "delete from LANGUAGES where language_id = ?";
    }

    @Override
    public void store(PreparedStatement stmt, Language obj, long sysUserID) throws Exception {
        // Parameters follow the STORE statement: code, description, user and current time for the
        // four set columns, then the id for the where clause.
        stmt.setString(1, obj.getCode());
        stmt.setString(2, obj.getDescription());
        stmt.setLong(3, sysUserID);
        stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(5, obj.getID());
        // Zero updated rows means no language has this id, which is reported as NO_DATA_FOUND.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        // Clears the cache so that a changed code is found by the next lookup by code.
        reset();
    }

    @Override
    public long create(PreparedStatement stmt, Language obj, long sysUserID) throws Exception {
        // the languages come with the database (its create script); none is added while it runs
        throw new SQLException("Languages come with the database: " + obj.getCode());
    }

    @Override
    public void loadInfo(PreparedStatement stmt, Language obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            // Columns 2 and 3 match the LOAD query's select list of language_id, code,
            // description; the id in column 1 is already known.
            obj.setCode(rs.getString(2));
            obj.setDescription(rs.getString(3));
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(Language obj) throws ServerArchipelException {
    }

    @Override
    public ArrayList<Language> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        // A null where part means no filter; in that case no variables are bound and all languages
        // are returned, ordered by code.
        String where = getSQLWhere(criteria);
        ArrayList<Language> languages = new ArrayList<Language>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select language_id, code, description from LANGUAGES"
                    + (where == null ? "" : " where " + where) + " order by code");
            if (where != null)
                doBindVariables(stmt, criteria);
            rs = stmt.executeQuery();
            while (rs.next()) {
                Language language = new Language(rs.getLong(1));
                language.setCode(rs.getString(2));
                language.setDescription(rs.getString(3));
                languages.add(language);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Languages");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return languages;
    }
}
