package obvatia.proxy;

/**
 * The window that shows the server's state.
 */
public interface IServerUI {

    /**
     * Shows the server's state and connected users anew.
     */
    public void updateUI();
}
