package services;

/**
 * A service whose result, of type T, the app keeps in app.registry.ServiceRegistry under the service's class.
 */
public interface Service<T> {
}
