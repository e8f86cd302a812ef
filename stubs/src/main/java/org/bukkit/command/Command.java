// Stand-in for the Bukkit API (see README): only what Main.java and the stand-in server use.
package org.bukkit.command;

public abstract class Command {
    private final String label;

    protected Command(String name) {
        this.label = name;
    }

    public String getLabel() {
        return label;
    }
}
