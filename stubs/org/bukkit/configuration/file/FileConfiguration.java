// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import java.util.Map;

public class FileConfiguration {
    private final Map<String, Object> values;

    public FileConfiguration(Map<String, Object> values) {
        this.values = values;
    }

    private <T> T get(String path, Class<T> kind, T def) {
        // A dotted path is one flat key here; Bukkit walks nested sections.
        Object value = values.get(path);
        return kind.isInstance(value) ? kind.cast(value) : def;
    }

    public double getDouble(String path, double def) {
        return get(path, Number.class, def).doubleValue();
    }

    public long getLong(String path, long def) {
        return get(path, Number.class, def).longValue();
    }

    public int getInt(String path, int def) {
        return get(path, Number.class, def).intValue();
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path, Boolean.class, def);
    }
}
