/*
 * Reads invoice line types from INVOICELINETYPE over JDBC. getInvoiceLineTypesOfPlant joins
 * PLANTINVOICELINETYPE to list the types one plant uses. getCollection lists every type, and
 * loadInfo fills an existing object from its own row. Each method prepares a statement on
 * Transaction.getConnection() and maps columns by position into InvoiceLineType. It passes any
 * exception to ExceptionHandlerServer.handle with a context message and closes its JDBC resources
 * in finally. If handle returns, the list methods give back whatever rows were collected before
 * the failure.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceLineType;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the INVOICELINETYPE table (the id is the type's number: 1 rent, 2 wash,
 * 7 replacement ...) and PLANTINVOICELINETYPE (the types a plant invoices on).
 */
@Repository
@Scope("prototype")
public class PDInvoiceLineType implements IPDInvoiceLineType {

    @Override
    public ArrayList<InvoiceLineType> getInvoiceLineTypesOfPlant(long plantID) throws ServerArchipelException {
        ArrayList<InvoiceLineType> types = new ArrayList<InvoiceLineType>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // nvl prefers the plant's own description and falls back to the factory text. For
            // example, a plant row with a null description for type 1 gets the factory description
            // in both fields. The inner join leaves out types the plant has no row for, so an
            // unknown plant gives an empty list.
            stmt = Transaction.getConnection().prepareStatement("select t.invoicelinetype_id, nvl(p.description, t.factorydescription),"
                    + " t.factorydescription from PLANTINVOICELINETYPE p join INVOICELINETYPE t on t.invoicelinetype_id = p.invoicelinetype_id"
                    + " where p.plant_id = ? order by t.invoicelinetype_id");
            stmt.setLong(1, plantID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                InvoiceLineType type = new InvoiceLineType(rs.getLong(1));
                type.setDescription(rs.getString(2));
                type.setFactoryDescription(rs.getString(3));
                types.add(type);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Invoice line types of plant " + plantID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return types;
    }

    @Override
    public ArrayList<InvoiceLineType> getCollection(obvatia.util.SelectionCriteria criteria) throws ServerArchipelException {
        ArrayList<InvoiceLineType> types = new ArrayList<InvoiceLineType>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select invoicelinetype_id, factorydescription, eannumber from INVOICELINETYPE"
                    + " order by invoicelinetype_id");
            rs = stmt.executeQuery();
            while (rs.next()) {
                InvoiceLineType type = new InvoiceLineType(rs.getLong(1));
                type.setFactoryDescription(rs.getString(2));
                // getLong returns 0 for SQL NULL, so a type without an EAN number gets 0.
                type.setEANNumber(rs.getLong(3));
                types.add(type);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Invoice line types");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return types;
    }

    @Override
    public void loadInfo(InvoiceLineType invoiceLineType) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select factorydescription, eannumber from INVOICELINETYPE"
                    + " where invoicelinetype_id = ?");
            // Only the factory description and EAN number are loaded; the description field is not
            // set here.
            stmt.setLong(1, invoiceLineType.getID());
            rs = stmt.executeQuery();
            // A missing row raises NO_DATA_FOUND, so an unknown id is reported rather than leaving
            // the object unfilled without notice.
            if (!rs.next())
                throw new java.sql.SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            invoiceLineType.setFactoryDescription(rs.getString(1));
            invoiceLineType.setEANNumber(rs.getLong(2));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Invoice line type " + invoiceLineType.getID());
        } finally {
            DbUtils.close(rs, stmt);
        }
    }
}
