package obvatia.bl.session;

import obvatia.exceptions.ServerArchipelException;

/**
 * A function of a value that may end with a server error.
 * @param <T> the type of the value
 * @param <R> the type of the result
 */
@FunctionalInterface
public interface ArchipelFunction<T, R> {

    R accept(T t) throws ServerArchipelException;
}
