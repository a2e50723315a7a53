/*
 * Wraps JsonValueReaders.readNumberValue as a ValueReader and returns the helper's result
 * unchanged.
 */
package json.adapter;

import android.util.JsonReader;

public final class ReaderAdapterF implements JsonValueReaders.ValueReader {
    /**
     * The class holds no fields, so one shared instance serves every caller.
     */
    public static final ReaderAdapterF instance = new ReaderAdapterF();

    public static JsonValueReaders.ValueReader getInstance() {
        return instance;
    }

    @Override
    public Object read(JsonReader reader) {
        return JsonValueReaders.readNumberValue(reader);
    }
}
