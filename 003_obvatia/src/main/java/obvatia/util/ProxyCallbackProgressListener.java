package obvatia.util;

import obvatia.bl.session.Session;
import obvatia.callback.CallbackManager;
import obvatia.callback.CallbackObject;

import org.apache.log4j.Logger;

/**
 * The server's side of a process's progress: the messages that a process reports while it runs,
 * for the client's progress dialog that handed in the callback object. A process that runs without
 * a client (a scheduled run) has no callback object, and its messages go to the server log only.
 * The progress of a process with a named callback object is kept by the CallbackManager, from which
 * the client reads it.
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

	/**
	 * @return the name under which the CallbackManager keeps the progress; null when the process has
	 *         no client that reads it
	 */
	private String getCallbackName() {
		return pl == null ? null : pl.getName();
	}

	public void setMessage(String msg) {
		log.debug(msg);
		if (getCallbackName() != null)
			CallbackManager.getInstance().addMessage(getCallbackName(), msg);
	}

	public void setErrorMessage(String msg) {
		log.warn(msg);
		if (getCallbackName() != null)
			CallbackManager.getInstance().addMessage(getCallbackName(), msg);
	}

	/**
	 * The client cancelled the process; msg says where it stopped.
	 */
	public void setCancelledMessage(String msg) {
		log.info(msg);
		if (getCallbackName() != null)
			CallbackManager.getInstance().addMessage(getCallbackName(), msg);
	}

	/**
	 * @param session the session whose client started the process
	 */
	public void endProcess(Session session) {
		log.debug("Process ended for session " + session.getObjectID());
		if (getCallbackName() != null)
			CallbackManager.getInstance().endProcess(getCallbackName());
	}

	/**
	 * @param units the number of units (steps) of the process's main bar
	 */
	public void setNoOfUnitsBar(int units) {
		log.debug("Units " + units);
		if (getCallbackName() != null)
			CallbackManager.getInstance().setUnits(getCallbackName(), units);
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
		if (getCallbackName() != null)
			CallbackManager.getInstance().incrementUnits(getCallbackName());
	}

	/**
	 * One subunit of the current unit is done.
	 */
	public void incrementSubUnitsBar() {
		log.debug("Subunit done");
	}

	public void setWarningMessage(String msg) {
		log.info(msg);
		if (getCallbackName() != null)
			CallbackManager.getInstance().addMessage(getCallbackName(), msg);
	}
}
