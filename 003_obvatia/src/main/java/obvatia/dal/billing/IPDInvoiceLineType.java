package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceLineType;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence of the invoice line types and of the plants' use of them.
 */
public interface IPDInvoiceLineType {

    /**
     * @return the invoice line types that the plant invoices on, each with the plant's description
     *         and the factory description
     */
    public ArrayList<InvoiceLineType> getInvoiceLineTypesOfPlant(long plantID) throws ServerArchipelException;

    /**
     * @param criteria not used: all types are read
     * @return all invoice line types, by type, with their factory description
     */
    public ArrayList<InvoiceLineType> getCollection(obvatia.util.SelectionCriteria criteria) throws ServerArchipelException;

    /**
     * Loads the invoice line type, found by its ID (its type): its factory description and EAN
     * number.
     */
    public void loadInfo(InvoiceLineType invoiceLineType) throws ServerArchipelException;
}
