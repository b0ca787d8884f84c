/*
 * Declares two loads of a Currency that the caller passes in; both return nothing and may throw
 * ServerArchipelException.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Currency;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the currencies.
 */
public interface IPDCurrency {

    public void loadInfo(Currency currency) throws ServerArchipelException;

    public void load(Currency currency) throws ServerArchipelException;
}
