package obvatia.exceptions;

/**
 * Error of a call to the eBizCharge (USAePay) web service.
 */
public class CreditCardTransactionUSAEPayWebProcessException extends ServerArchipelException {

  public final static long serialVersionUID = 1L;

  public CreditCardTransactionUSAEPayWebProcessException(String message) {
    super(message);
  }

  /**
   * @param message the text for the user
   * @param detail what the service answered
   */
  public CreditCardTransactionUSAEPayWebProcessException(String message, String detail) {
    super(message, detail);
  }
}
