package obvatia.bl.session;

import obvatia.exceptions.ServerArchipelException;

/**
 * An action on a value that may end with a server error.
 * @param <T> the type of the value
 */
@FunctionalInterface
public interface ArchipelConsumer<T> {

    void accept(T t) throws ServerArchipelException;
}
