package obvatia.callback;

/**
 * Keeps the callbacks through which the server reports to its clients.
 */
public interface ICallbackManager {
}
