package json;

import java.io.IOException;

import jsonbind.JsonTreeWriter;
import jsonstream.JsonReader;
import jsonstream.JsonToken;
import jsonstream.JsonWriter;

public abstract class TypeAdapter<T> {
    public abstract T read(JsonReader reader) throws IOException;

    /**
     * Wrapped adapter never sees null. Null values are written as JSON null, and a JSON null token
     * is read back as null.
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
                // Consumes the null token so the reader moves past it.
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
            // Rethrows the IOException as an unchecked JsonIOException.
            throw new JsonIOException(e);
        }
    }

    public abstract void write(JsonWriter writer, T t) throws IOException;
}
