package obvatia.callback;

/**
 * The server's one callback manager.
 */
public class CallbackManager implements ICallbackManager {

    private static final CallbackManager INSTANCE = new CallbackManager();

    private CallbackManager() {
    }

    public static CallbackManager getInstance() {
        return INSTANCE;
    }
}
