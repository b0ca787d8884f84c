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
}
