package obvatia.util;

import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;

import org.apache.log4j.Logger;

/**
 * The server's side of a process's progress: the messages that a process reports while it runs,
 * for the client's progress dialog that handed in the callback object. A process that runs without
 * a client (a scheduled run) has no callback object, and its messages go to the server log only.
 */
public class ProxyCallbackProgressListener {

	private static final Logger log = Logger.getLogger(ProxyCallbackProgressListener.class);

	/** The client's callback object; null for a process that runs without a client. */
	protected CallbackObject pl;

	public ProxyCallbackProgressListener(CallbackObject pl) {
		this.pl = pl;
	}

	public void startProcess() {
		log.debug("Process started");
	}

	public void setMessage(String msg) {
		log.debug(msg);
	}

	public void setErrorMessage(String msg) {
		log.warn(msg);
	}

	/**
	 * @param session the session whose client started the process
	 */
	public void endProcess(Session session) {
		log.debug("Process ended for session " + session.getObjectID());
	}

	/**
	 * @param units the number of units (steps) of the process's main bar
	 */
	public void setNoOfUnitsBar(int units) {
		log.debug("Units " + units);
	}

	/**
	 * @param subunits the number of subunits of the current unit
	 */
	public void setNoOfSubunitsBar(int subunits) {
		log.debug("Subunits " + subunits);
	}

	/**
	 * One unit of the main bar is done.
	 */
	public void incrementBar() {
		log.debug("Unit done");
	}

	/**
	 * One subunit of the current unit is done.
	 */
	public void incrementSubUnitsBar() {
		log.debug("Subunit done");
	}
}
