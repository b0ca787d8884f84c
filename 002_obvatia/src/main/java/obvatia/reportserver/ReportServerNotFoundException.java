package obvatia.reportserver;

/**
 * A report server that can't be reached: nothing answers on its host and RMI port, or no report
 * server is bound there.
 */
public class ReportServerNotFoundException extends Exception {

	public final static long serialVersionUID = 1L;

	public ReportServerNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
