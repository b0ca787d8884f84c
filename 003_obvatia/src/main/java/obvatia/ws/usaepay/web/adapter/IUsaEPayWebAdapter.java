package obvatia.ws.usaepay.web.adapter;

import obvatia.exceptions.CreditCardTransactionUSAEPayWebProcessException;

/**
 * Converts an object of the program to the eBizCharge web service's type, or back.
 * @param <S> the type converted from
 * @param <T> the type converted to
 */
public interface IUsaEPayWebAdapter<S, T> {

	public T convert(S source) throws CreditCardTransactionUSAEPayWebProcessException;
}
