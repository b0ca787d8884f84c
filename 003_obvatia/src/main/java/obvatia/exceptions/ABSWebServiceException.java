package obvatia.exceptions;

/**
 * An error of an XML web service that is answered to the caller with its code: the message is the
 * code (ABS006 ...), whose text ErrorMessages gives, and the additional message tells the case.
 */
public class ABSWebServiceException extends Exception {

  public final static long serialVersionUID = 1L;

  private final String aditionalErrorMessage;

  public ABSWebServiceException(String errorCode) {
    this(errorCode, "", "");
  }

  /**
   * @param errorCode the code of the error
   * @param element the request element at fault, or an empty string
   * @param aditionalErrorMessage what is wrong with it
   */
  public ABSWebServiceException(String errorCode, String element, String aditionalErrorMessage) {
    super(errorCode);
    this.aditionalErrorMessage = element + aditionalErrorMessage;
  }

  /**
   * @return what the answer adds to the code's text; an empty string when nothing
   */
  public String getAditionalErrorMessage() {
    return aditionalErrorMessage;
  }
}
