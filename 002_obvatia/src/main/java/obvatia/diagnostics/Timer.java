package obvatia.diagnostics;

import org.apache.log4j.Logger;

/**
 * Stops a {@link Stoppable} when its longest duration has passed, unless the stop was asked for
 * by hand before ({@link #requestStop()}).
 */
public class Timer extends Thread {

	private static final Logger log = Logger.getLogger(Timer.class);

	private final long durationMillis;
	private final Stoppable stoppable;

	private boolean stopRequested;

	/**
	 * @param maximumDuration the longest the stoppable runs, in seconds
	 */
	public Timer(long maximumDuration, Stoppable stoppable) {
		super("Diagnostics timer");
		setDaemon(true);
		this.durationMillis = maximumDuration * 1000L;
		this.stoppable = stoppable;
	}

	/**
	 * Ends the timer without stopping the stoppable; a timer whose time has already run out has
	 * stopped it.
	 */
	public synchronized void requestStop() {
		stopRequested = true;
		notifyAll();
	}

	@Override
	public void run() {
		synchronized (this) {
			long end = System.currentTimeMillis() + durationMillis;
			long left = durationMillis;
			while (!stopRequested && left > 0) {
				try {
					wait(left);
				} catch (InterruptedException ex) {
					return;
				}
				left = end - System.currentTimeMillis();
			}
			if (stopRequested)
				return;
		}
		log.info("The time of the diagnostics run is over: it stops");
		try {
			stoppable.stop();
		} catch (Exception ex) {
			log.error("The diagnostics run could not be stopped", ex);
		}
	}
}
