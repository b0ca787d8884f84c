package obvatia.proxy;

/**
 * The window that shows the server's state.
 */
public interface IServerUI {
}
