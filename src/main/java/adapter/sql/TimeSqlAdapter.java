/*
 * Converts java.sql.Time to and from JSON strings in a 12-hour "hh:mm:ss a" pattern for Gson, and
 * maps JSON null to null in both directions. FACTORY creates an adapter only for the exact raw
 * type java.sql.Time and returns null otherwise, which lets Gson try its other factories.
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
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

final class TimeSqlAdapter extends TypeAdapter<Time> {
    static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @SuppressWarnings("unchecked")
        @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            return type.getRawType() == Time.class ? (TypeAdapter<T>) new TimeSqlAdapter() : null;
        }
    };

    /**
     * This format is not thread-safe, so read and write are synchronized on the adapter.
     */
    private final DateFormat format = new SimpleDateFormat("hh:mm:ss a");

    private TimeSqlAdapter() {
    }

    @Override public synchronized Time read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        try {
            // The pattern has no date fields, so the parsed instant falls on the epoch day in the
            // default time zone. For example, "02:30:00 PM" becomes 14:30 on that day. The AM/PM
            // marker follows the default locale.
            Date date = format.parse(in.nextString());
            return new Time(date.getTime());
        } catch (ParseException e) {
            throw new JsonParseException(e);
        }
    }

    @Override public synchronized void write(JsonWriter out, Time value) throws IOException {
        out.value(value == null ? null : format.format(value));
    }
}
