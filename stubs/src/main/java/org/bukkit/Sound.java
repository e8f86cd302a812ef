// Stand-in for the Bukkit API (see README): only what Main.java and the stand-in server use.
package org.bukkit;

/** The stand-in server is of the 1.8 era, so its sounds have their 1.8 names. */
public enum Sound {
    GHAST_SCREAM2, NOTE_PLING
}
