package results;

/**
 * Whatever hands results to app.registry.ServiceRegistry.
 */
public interface ResultProvider {
}
