// Stand-in for the Bukkit API (see README): only what Main.java and the stand-in server use.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);
}
