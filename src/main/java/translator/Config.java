package translator;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Settings kept in translator.properties in the working folder.
 */
public class Config {

    public static final String FILE = "translator.properties";

    /**
     * @return the value of the setting, or null when it isn't saved.
     */
    public static String get(String key) {
        return load().getProperty(key);
    }

    /**
     * @return true when the setting was written.
     */
    public static boolean save(String key, String value) {
        Properties properties = load();
        properties.setProperty(key, value);
        try (OutputStream out = new FileOutputStream(FILE)) {
            properties.store(out, null);
            return true;
        } catch (IOException ex) {
            Logger.getLogger(Config.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    private static Properties load() {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(FILE)) {
            properties.load(in);
        } catch (IOException ex) {
            // no settings saved yet
        }
        return properties;
    }
}
