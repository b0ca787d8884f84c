package obvatia.proxy;

import java.io.Serializable;

/**
 * What a manager call returned, or the exception it ended with, on its way back to the client.
 */
public class RemoteInvocationResult implements Serializable {

    public final static long serialVersionUID = 1L;

    private Object value;
    private Throwable exception;

    public RemoteInvocationResult(Object value) {
        this.value = value;
    }

    public RemoteInvocationResult(Throwable exception) {
        this.exception = exception;
    }

    public Object getValue() {
        return value;
    }

    public Throwable getException() {
        return exception;
    }

    /**
     * @return the call's value; throws the call's exception when it ended with one
     */
    public Object recreate() throws Throwable {
        if (exception != null)
            throw exception;
        return value;
    }
}
