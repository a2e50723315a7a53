/*
 * Turns the value at a JsonReader's current position into a plain Java object, with one public
 * method per expected kind of value. Each public method first consumes a JSON null and returns
 * null. Arrays and objects are read element by element through readAny, which picks a branch from
 * the next token, so nesting of any depth becomes Lists and Maps. Numeric text goes through
 * parseNumber, and an IOException from the reader is rethrown as an IllegalStateException built by
 * failure.
 */
package json.adapter;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads one JSON value from an android.util.JsonReader for ReaderAdapterA..G. A JSON null reads
 * as null; arrays read as List, objects as Map in document order. A malformed document or a
 * value of another kind ends in an IllegalStateException that carries the cause.
 */
public final class JsonValueReaders {

    /** Reads the value at the reader's position. */
    public interface ValueReader {
        /**
         * Matches the signature of each public read method here, so they can be passed as method
         * references such as JsonValueReaders::readIntValue.
         */
        Object read(JsonReader reader);
    }

    /**
     * No instances; every member is static.
     */
    private JsonValueReaders() {
    }

    public static Object readIntValue(JsonReader reader) {
        try {
            if (skipNull(reader)) return null;
            // nextInt throws NumberFormatException when the number has a fraction or lies outside
            // int range, e.g. 1.5 or 3000000000, so the catch below takes that exception as well
            // as IOException.
            return reader.nextInt();
        } catch (IOException | NumberFormatException e) {
            throw failure(e);
        }
    }

    public static Object readBooleanValue(JsonReader reader) {
        try {
            if (skipNull(reader)) return null;
            return reader.nextBoolean();
        } catch (IOException e) {
            throw failure(e);
        }
    }

    public static Object readListValue(JsonReader reader) {
        try {
            if (skipNull(reader)) return null;
            List<Object> list = new ArrayList<>();
            reader.beginArray();
            while (reader.hasNext()) {
                // Elements may be of mixed kinds because each goes through readAny, so [1, "a",
                // null] reads as [1L, "a", null].
                list.add(readAny(reader));
            }
            reader.endArray();
            return list;
        } catch (IOException e) {
            throw failure(e);
        }
    }

    public static Object readStringValue(JsonReader reader) {
        try {
            if (skipNull(reader)) return null;
            return reader.nextString();
        } catch (IOException e) {
            throw failure(e);
        }
    }

    /** Any scalar as its text: strings as they are, numbers as written, booleans as "true"/"false". */
    public static Object readTextValue(JsonReader reader) {
        try {
            if (skipNull(reader)) return null;
            // Booleans need their own branch because nextString accepts strings and numbers (a
            // number comes back as its literal text, so 1.50 stays "1.50") but not booleans.
            if (reader.peek() == JsonToken.BOOLEAN) {
                return String.valueOf(reader.nextBoolean());
            }
            return reader.nextString();
        } catch (IOException e) {
            throw failure(e);
        }
    }

    /** A number as Long when it is integral and fits, else as Double. */
    public static Object readNumberValue(JsonReader reader) {
        try {
            if (skipNull(reader)) return null;
            // nextString yields the literal number text, so parseNumber can choose between Long
            // and Double itself.
            return parseNumber(reader.nextString());
        } catch (IOException | NumberFormatException e) {
            throw failure(e);
        }
    }

    public static Object readObjectValue(JsonReader reader) {
        try {
            if (skipNull(reader)) return null;
            // LinkedHashMap keeps keys in document order; a repeated key keeps its first position
            // but takes the last value.
            Map<String, Object> map = new LinkedHashMap<>();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                map.put(name, readAny(reader));
            }
            reader.endObject();
            return map;
        } catch (IOException e) {
            throw failure(e);
        }
    }

    private static Object readAny(JsonReader reader) throws IOException {
        // Failures are not wrapped here; an IOException propagates to the public method that
        // called readAny, which wraps it once.
        switch (reader.peek()) {
            case BEGIN_ARRAY:
                return readListValue(reader);
            case BEGIN_OBJECT:
                return readObjectValue(reader);
            case BOOLEAN:
                return reader.nextBoolean();
            case NUMBER:
                return parseNumber(reader.nextString());
            case NULL:
                reader.nextNull();
                return null;
            default:
                return reader.nextString();
        }
    }

    /**
     * Consumes the null so the reader moves past it; a true result makes each caller return null
     * without reading further.
     */
    private static boolean skipNull(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return true;
        }
        return false;
    }

    /**
     * "42" becomes Long 42. "1.5", "1e3" and "9223372036854775808" (one above Long.MAX_VALUE) fail
     * Long.parseLong and become the Doubles 1.5, 1000.0 and about 9.22e18.
     */
    private static Number parseNumber(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return Double.parseDouble(text);
        }
    }

    /**
     * Keeps the original exception as the cause, so its stack trace is not lost.
     */
    private static IllegalStateException failure(Exception e) {
        return new IllegalStateException("Cannot read JSON value: " + e.getMessage(), e);
    }
}
