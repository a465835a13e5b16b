// Stand-in for the Bukkit server API: a section of a YAML configuration.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);
    boolean contains(String path);
    String getString(String path);
    List<String> getStringList(String path);
    boolean getBoolean(String path);
    int getInt(String path);
    double getDouble(String path);
    ConfigurationSection getConfigurationSection(String path);
}
