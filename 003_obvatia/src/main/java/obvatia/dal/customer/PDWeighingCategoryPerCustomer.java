/*
 * Reads customer weighing-category entries with their weighing categories, narrowed by the
 * criteria's conditions, each an equality on a WEIGHINGCATEGORYPERCUSTOMER column, newest start
 * date first. The where text and the bound values come from two passes over the same condition
 * list, so the two must stay in step. Failures go to ExceptionHandlerServer, and the list read so
 * far is returned.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.WeighingCategoryPerCustomer;
import obvatia.bl.product.WeighingCategory;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for WEIGHINGCATEGORYPERCUSTOMER as the electronic invoices read it: the EAN
 * numbers of the weighing categories a customer is charged by weight.
 */
@Repository
@Scope("prototype")
public class PDWeighingCategoryPerCustomer implements IPDWeighingCategoryPerCustomer {

    @Override
    public ArrayList<WeighingCategoryPerCustomer> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        ArrayList<WeighingCategoryPerCustomer> entries = new ArrayList<WeighingCategoryPerCustomer>();
        // Each condition adds " and wc.<attribute> = ?", using the attribute as the column name;
        // "where 1 = 1" lets zero or more be appended. For a single condition on customer_id with
        // value 5, the query ends "where 1 = 1 and wc.customer_id = ? order by ..." with 5 bound.
        StringBuilder where = new StringBuilder();
        if (criteria != null)
            for (SelectionCriteria.ConditionObject condition : criteria.getConditions())
                where.append(" and wc.").append(condition.attribute).append(" = ?");
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select wc.weighingcategorypercustomer_id, wc.eannumber, w.weighingcategory_id,"
                    + " w.code, w.description, w.eannumber from WEIGHINGCATEGORYPERCUSTOMER wc"
                    + " join WEIGHINGCATEGORY w on w.weighingcategory_id = wc.weighingcategory_id"
                    + " where 1 = 1" + where + " order by wc.startdate desc");
            // Values are bound in the same order as the placeholders were added, so placeholder i
            // gets condition i's value; null criteria bind nothing.
            int index = 1;
            if (criteria != null)
                for (SelectionCriteria.ConditionObject condition : criteria.getConditions())
                    stmt.setObject(index++, condition.value);
            rs = stmt.executeQuery();
            while (rs.next()) {
                WeighingCategoryPerCustomer entry = new WeighingCategoryPerCustomer(rs.getLong(1));
                // The entry's own EAN number and the category's are separate columns; a NULL in
                // either reads as 0.
                entry.setEANNumber(rs.getLong(2));
                WeighingCategory category = new WeighingCategory(rs.getLong(3));
                category.setCode(rs.getString(4));
                category.setDescription(rs.getString(5));
                category.setEANNumber(rs.getLong(6));
                entry.setWeighingCategory(category);
                entries.add(entry);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Weighing categories per customer");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return entries;
    }
}
