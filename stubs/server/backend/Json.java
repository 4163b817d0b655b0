// Stand-in backend (test scope): reads and writes the server's data files and answers through Gson (objects keep their key order).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

final class Json {
    private static final Gson LINE = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Gson PRETTY = new GsonBuilder().serializeNulls().disableHtmlEscaping().setPrettyPrinting().create();

    /** Parses a JSON text into maps (in key order), lists, strings, numbers, booleans and nulls. */
    static Object parse(String text) {
        return LINE.fromJson(text, Object.class);
    }

    /** Writes a value; indent >= 0 pretty-prints (data files), -1 writes one line (answers). */
    static String write(Object v, int indent) {
        return (indent >= 0 ? PRETTY : LINE).toJson(v);
    }
}
