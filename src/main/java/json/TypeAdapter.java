/*
 * Base for converters between a Java type and a JSON stream: subclasses supply read and write. The
 * final helpers build on those two methods, either wrapping this adapter to handle JSON null or
 * writing into an in-memory tree.
 */
package json;

import java.io.IOException;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.internal.bind.JsonTreeWriter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public abstract class TypeAdapter<T> {
    public abstract T read(JsonReader reader) throws IOException;

    /**
     * The returned adapter delegates to this one only for non-null input, so this adapter's read
     * and write never see a null value or a NULL token.
     */
    public final TypeAdapter<T> nullSafe() {
        return new TypeAdapter<T>() {

            @Override // json.TypeAdapter
            public void write(JsonWriter writer, T t) throws IOException {
                if (t == null) {
                    writer.nullValue();
                } else {
                    TypeAdapter.this.write(writer, t);
                }
            }

            @Override // json.TypeAdapter
            public T read(JsonReader reader) throws IOException {
                if (reader.peek() != JsonToken.NULL) {
                    return TypeAdapter.this.read(reader);
                }
                // The NULL token must still be consumed so that the reader moves past it.
                reader.nextNull();
                return null;
            }
        };
    }

    public final JsonElement toJsonTree(T t) {
        try {
            JsonTreeWriter treeWriter = new JsonTreeWriter();
            write(treeWriter, t);
            return treeWriter.get();
        } catch (IOException e) {
            // Wraps the checked IOException in an unchecked one, so callers need no throws clause.
            throw new JsonIOException(e);
        }
    }

    public abstract void write(JsonWriter writer, T t) throws IOException;
}
