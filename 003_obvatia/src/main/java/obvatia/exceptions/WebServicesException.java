package obvatia.exceptions;

/**
 * Error raised by the server's mobile web services and answered to the device.
 */
public class WebServicesException extends ServerArchipelException {

  public final static long serialVersionUID = 1L;

  public WebServicesException(String message) {
    super(message);
  }
}
