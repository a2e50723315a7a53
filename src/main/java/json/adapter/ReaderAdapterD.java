/*
 * Wraps JsonValueReaders.readStringValue as a ValueReader and returns the helper's result
 * unchanged.
 */
package json.adapter;

import android.util.JsonReader;

public final class ReaderAdapterD implements JsonValueReaders.ValueReader {
    public static final ReaderAdapterD instance = new ReaderAdapterD();

    public static JsonValueReaders.ValueReader getInstance() {
        // This returns the same object as the public instance field, so both access paths are
        // interchangeable.
        return instance;
    }

    @Override
    public Object read(JsonReader reader) {
        return JsonValueReaders.readStringValue(reader);
    }
}
