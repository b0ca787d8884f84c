package obvatia.proxy;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A manager call on its way from a client to the application server: the client's session, the
 * manager interface, the method and its arguments.
 */
public class RemoteInvocation implements Serializable {

    public final static long serialVersionUID = 1L;

    private final String sessionUUID;
    private final Class<?> targetInterface;
    private final String methodName;
    private final Class<?>[] parameterTypes;
    private final ArrayList<Object> arguments;

    public RemoteInvocation(String sessionUUID, Class<?> targetInterface, Method method, Object[] args) {
        this.sessionUUID = sessionUUID;
        this.targetInterface = targetInterface;
        this.methodName = method.getName();
        this.parameterTypes = method.getParameterTypes();
        this.arguments = args == null ? new ArrayList<Object>() : new ArrayList<Object>(Arrays.asList(args));
    }

    public String getSessionUUID() {
        return sessionUUID;
    }

    @SuppressWarnings("rawtypes")
    public Class getTargetInterface() {
        return targetInterface;
    }

    /**
     * @return the called method, looked up on the manager interface
     */
    public Method getLocalMethod() throws NoSuchMethodException {
        return targetInterface.getMethod(methodName, parameterTypes);
    }

    public List<Object> getArguments() {
        return arguments;
    }
}
