/*
 * Wraps JsonValueReaders.readTextValue as a ValueReader and returns the helper's result unchanged.
 */
package json.adapter;

import android.util.JsonReader;

public final class ReaderAdapterE implements JsonValueReaders.ValueReader {
    public static final ReaderAdapterE instance = new ReaderAdapterE();

    public static JsonValueReaders.ValueReader getInstance() {
        return instance;
    }

    @Override
    public Object read(JsonReader reader) {
        // The reader is passed through as given, so its position depends entirely on the helper.
        return JsonValueReaders.readTextValue(reader);
    }
}
