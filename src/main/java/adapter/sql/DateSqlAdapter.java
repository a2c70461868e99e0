/*
 * Converts java.sql.Date to and from JSON strings in the "MMM d, yyyy" pattern for Gson, and maps
 * JSON null to a null reference in both directions. FACTORY creates a fresh adapter only when the
 * requested raw type is exactly java.sql.Date and returns null otherwise, so each adapter owns its
 * own SimpleDateFormat.
 */
package adapter.sql;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

final class DateSqlAdapter extends TypeAdapter<Date> {
    static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @SuppressWarnings("unchecked")
        @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            return type.getRawType() == Date.class ? (TypeAdapter<T>) new DateSqlAdapter() : null;
        }
    };

    /**
     * SimpleDateFormat keeps mutable state and is not thread-safe, which is why read and write are
     * synchronized on the adapter. It uses the default locale and time zone, so month names and
     * the parsed midnight depend on the device.
     */
    private final DateFormat format = new SimpleDateFormat("MMM d, yyyy");

    private DateSqlAdapter() {
    }

    @Override public synchronized Date read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        try {
            long utilDate = format.parse(in.nextString()).getTime();
            return new Date(utilDate);
        } catch (ParseException e) {
            // Unparseable text reaches the caller as Gson's JsonParseException wrapping the
            // ParseException.
            throw new JsonParseException(e);
        }
    }

    @Override public synchronized void write(JsonWriter out, Date value) throws IOException {
        out.value(value == null ? null : format.format(value));
    }
}
