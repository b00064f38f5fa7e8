import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * A class-path text file of "[Section]" and "key=value" lines in UTF-8. A missing file reads as
 * empty, so every lookup gives its default.
 */
public final class IniFile {

    private final Hashtable values = new Hashtable();

    public IniFile(String path) {
        InputStream in = getClass().getResourceAsStream(path);
        if (in == null) {
            return;
        }
        StringBuffer text = new StringBuffer();
        try {
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            int c;
            while ((c = reader.read()) != -1) {
                text.append((char) c);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String all = text.toString();
        String section = "";
        int start = 0;
        while (start < all.length()) {
            int end = all.indexOf('\n', start);
            if (end < 0) {
                end = all.length();
            }
            String line = all.substring(start, end).trim();
            start = end + 1;
            int eq = line.indexOf('=');
            if (line.startsWith("[") && line.endsWith("]")) {
                section = line.substring(1, line.length() - 1).trim();
            } else if (eq > 0) {
                values.put(section + "\n" + line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
    }

    public String getString(String section, String key, String defaultValue) {
        String value = (String) values.get(section + "\n" + key);
        return value == null ? defaultValue : value;
    }

    /**
     * A missing key or a value that is not a whole number gives the default.
     */
    public int getInt(String section, String key, int defaultValue) {
        try {
            return Integer.parseInt(getString(section, key, ""));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
