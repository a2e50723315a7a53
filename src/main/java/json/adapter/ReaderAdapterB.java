/*
 * Wraps JsonValueReaders.readBooleanValue as a ValueReader and returns the helper's result
 * unchanged.
 */
package json.adapter;

import android.util.JsonReader;

public final class ReaderAdapterB implements JsonValueReaders.ValueReader {
    /**
     * The class holds no fields, so every caller can share this single instance.
     */
    public static final ReaderAdapterB instance = new ReaderAdapterB();

    public static JsonValueReaders.ValueReader getInstance() {
        return instance;
    }

    @Override
    public Object read(JsonReader reader) {
        return JsonValueReaders.readBooleanValue(reader);
    }
}
