/*
 * Wraps JsonValueReaders.readObjectValue as a ValueReader and returns the helper's result
 * unchanged.
 */
package json.adapter;

import android.util.JsonReader;

public final class ReaderAdapterG implements JsonValueReaders.ValueReader {
    public static final ReaderAdapterG instance = new ReaderAdapterG();

    public static JsonValueReaders.ValueReader getInstance() {
        return instance;
    }

    @Override
    public Object read(JsonReader reader) {
        // Any runtime exception from the helper propagates to the caller without being caught
        // here.
        return JsonValueReaders.readObjectValue(reader);
    }
}
