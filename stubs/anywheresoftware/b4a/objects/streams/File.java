// Stand-in for the B4A runtime (anywheresoftware.b4a.objects.streams): files, the assets and the app's
// files folder; a Map is kept as text, one key=value a line.
package anywheresoftware.b4a.objects.streams;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;

public class File {
    private static final String ASSETS = "AssetsDir";

    public static String getDirAssets() {
        return ASSETS;
    }

    public static String getDirInternal() {
        return BA.applicationContext.getFilesDir().toString();
    }

    public static InputStream OpenInput(String dir, String file) throws IOException {
        if (dir.equals(ASSETS))
            return BA.applicationContext.getAssets().open(file);
        return new FileInputStream(new java.io.File(dir, file));
    }

    public static boolean Exists(String dir, String file) {
        if (!dir.equals(ASSETS))
            return new java.io.File(dir, file).exists();
        try (InputStream in = OpenInput(dir, file)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean Delete(String dir, String file) {
        return new java.io.File(dir, file).delete();
    }

    public static void Copy(String dirSource, String fileSource, String dirTarget, String fileTarget) throws IOException {
        try (InputStream in = OpenInput(dirSource, fileSource);
                OutputStream out = new FileOutputStream(new java.io.File(dirTarget, fileTarget))) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0;)
                out.write(buffer, 0, n);
        }
    }

    /**
     * Each pair goes out as a raw key=value line, with no escaping and no header, unlike B4A's
     * File.WriteMap, which writes the Java properties format.
     */
    public static void WriteMap(String dir, String file, Map map) throws IOException {
        try (Writer out = new FileWriter(new java.io.File(dir, file), StandardCharsets.UTF_8)) {
            for (java.util.Map.Entry<Object, Object> entry : map.getObject().entrySet())
                out.write(entry.getKey() + "=" + entry.getValue() + "\n");
        }
    }

    /** Reads the pairs written by WriteMap into the given map. */
    public static Map ReadMap2(String dir, String file, Map map) throws IOException {
        // Each line is split at its first '=' with nothing unescaped, and lines without '=' are
        // skipped, unlike B4A's ReadMap2, which parses the properties format.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(OpenInput(dir, file), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null;) {
                int equals = line.indexOf('=');
                if (equals >= 0)
                    map.Put(line.substring(0, equals), line.substring(equals + 1));
            }
        }
        return map;
    }
}
