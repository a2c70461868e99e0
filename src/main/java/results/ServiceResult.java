package results;

/**
 * The result a service produced.
 */
public interface ServiceResult<T> {
    T value();
}
