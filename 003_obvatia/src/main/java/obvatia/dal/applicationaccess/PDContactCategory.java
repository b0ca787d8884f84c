/*
 * Reads all contact categories ordered by code and fills each with its descriptions in every
 * language; it only reads, and the criteria passed in are not used.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.ContactCategory;
import obvatia.dal.SQLQueries;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CONTACTCATEGORY: the categories of calls (contacts), by code, with their
 * descriptions per language (CONTACTCATEGORY_DESC).
 */
@Repository
@Scope("prototype")
public class PDContactCategory implements IPDContactCategory {

    @Override
    public ArrayList<ContactCategory> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        // The row mapper reads the columns by position, so the select must keep the order id,
        // code, description.
        ArrayList<ContactCategory> categories = SQLQueries.list("select contactcategory_id, code, description from CONTACTCATEGORY order by code", rs -> {
            ContactCategory category = new ContactCategory(rs.getLong(1));
            category.setCode(rs.getString(2));
            category.setDescription(rs.getString(3));
            return category;
        });
        // One extra query per category fetches its language descriptions by the category's id, so
        // an empty table makes no further queries.
        for (ContactCategory category : categories)
            category.setAllDescriptions(SQLQueries.descriptions("CONTACTCATEGORY", category.getID()));
        return categories;
    }
}
