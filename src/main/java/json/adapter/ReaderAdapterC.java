/*
 * Wraps JsonValueReaders.readListValue as a ValueReader and returns the helper's result unchanged.
 */
package json.adapter;

import android.util.JsonReader;

public final class ReaderAdapterC implements JsonValueReaders.ValueReader {
    public static final ReaderAdapterC instance = new ReaderAdapterC();

    public static JsonValueReaders.ValueReader getInstance() {
        return instance;
    }

    @Override
    public Object read(JsonReader reader) {
        // Any runtime exception from the helper propagates to the caller without being caught
        // here.
        return JsonValueReaders.readListValue(reader);
    }
}
