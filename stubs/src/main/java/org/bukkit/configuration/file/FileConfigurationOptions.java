// Stand-in for the Bukkit API (see README): only what Main.java and the stand-in server use.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
    /** Copying the defaults matters only when a configuration is saved, and nothing saves one here. */
    public FileConfigurationOptions copyDefaults(boolean value) {
        return this;
    }
}
