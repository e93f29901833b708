// Stand-in for the game server's plugin API (see README): a YAML config with dotted paths and defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

    private final Map<String, Object> values;
    private final Map<String, Object> defaults;

    private FileConfiguration(Map<String, Object> values, Map<String, Object> defaults) {
        this.values = values;
        this.defaults = defaults;
    }

    /** The file's values (none when it is missing) over the defaults read from the stream (none when null). */
    public static FileConfiguration load(File file, InputStream defaults) throws IOException {
        Map<String, Object> values = null;
        if (file.exists()) {
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                values = new Yaml().load(reader);
            }
        }
        Map<String, Object> defaultValues = defaults == null ? null : new Yaml().load(defaults);
        return new FileConfiguration(values == null ? new LinkedHashMap<>() : values,
                defaultValues == null ? Map.of() : defaultValues);
    }

    /**
     * Unlike Bukkit, no parent folders are created and IOException is wrapped, not thrown.
     */
    public void save(File file) {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = Files.newBufferedWriter(file.toPath())) {
            new Yaml(options).dump(values, writer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Object find(Map<String, Object> section, String path) {
        Object value = section;
        // An empty path reaches key "" here; Bukkit returns the section itself.
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map<?, ?> map)) {
                return null;
            }
            value = map.get(key);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = values;
        for (int i = 0; i < keys.length - 1; i++) {
            // An existing non-map value fails the cast here; Bukkit replaces it with a new
            // section.
            section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
        }
        // A null value is stored here; Bukkit removes the key instead.
        section.put(keys[keys.length - 1], value);
    }

    /** The value at the path, else the default's; null when neither has one. */
    public String getString(String path) {
        Object value = find(values, path);
        if (value == null) {
            value = find(defaults, path);
        }
        return value == null ? null : value.toString();
    }

    public String getString(String path, String def) {
        Object value = find(values, path);
        return value == null ? def : value.toString();
    }

    public int getInt(String path, int def) {
        return find(values, path) instanceof Number number ? number.intValue() : def;
    }

    public double getDouble(String path, double def) {
        return find(values, path) instanceof Number number ? number.doubleValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return find(values, path) instanceof Boolean value ? value : def;
    }
}
