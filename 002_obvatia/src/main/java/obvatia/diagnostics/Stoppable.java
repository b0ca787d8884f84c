package obvatia.diagnostics;

/**
 * Something that runs until it is stopped, by hand or by a {@link Timer} when its time runs out.
 */
public interface Stoppable {

	public void stop() throws Exception;
}
