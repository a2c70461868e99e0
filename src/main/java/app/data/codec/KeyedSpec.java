/*
 * Bundles a key array with a schema spec; the constructor leaves tag and options null for callers
 * to set.
 */
package app.data.codec;

import app.data.schema.Schema;

public class KeyedSpec {
    public String tag;

    public String[] keys;
    public Schema.Options options;
    public Schema.Spec spec;

    public KeyedSpec(String[] keys, Schema.Spec spec) {
        this.keys = keys;
        this.spec = spec;
    }
}
