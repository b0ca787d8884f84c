package obvatia.callback.server;

/**
 * The server's elements for callbacks to its clients.
 */
public interface ICallbackObjectServerElements {
}
