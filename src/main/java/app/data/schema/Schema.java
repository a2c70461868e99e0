package app.data.schema;

/**
 * A data schema: the options it is read with and the spec of its fields, as KeyedSpec binds them to keys.
 */
public final class Schema {
    private Schema() {
    }

    /** How a schema is read. */
    public static class Options {
    }

    /** The fields a schema reads. */
    public static class Spec {
    }
}
