/*
 * Wraps JsonValueReaders.readIntValue as a ValueReader and returns the helper's result unchanged.
 */
package json.adapter;

import android.util.JsonReader;

public final class ReaderAdapterA implements JsonValueReaders.ValueReader {
    /**
     * The class holds no fields, so getInstance and direct access share this one object.
     */
    public static final ReaderAdapterA instance = new ReaderAdapterA();

    public static JsonValueReaders.ValueReader getInstance() {
        return instance;
    }

    @Override
    public Object read(JsonReader reader) {
        return JsonValueReaders.readIntValue(reader);
    }
}
