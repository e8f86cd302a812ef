package com.ixsario;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Runs the plug-in on the stand-in server, in a folder of its own, driven by console lines. */
abstract class OnServer {
    /**
     * How look prints the pvp kit of the default config.yml: the four armour pieces, then the
     * sword in slot 0.
     */
    static final String KIT = """
              head: DIAMOND_HELMET x1 data 0 enchantments {PROTECTION_ENVIRONMENTAL=1}
              chest: DIAMOND_CHESTPLATE x1 data 0 enchantments {PROTECTION_ENVIRONMENTAL=1}
              legs: DIAMOND_LEGGINGS x1 data 0 enchantments {PROTECTION_ENVIRONMENTAL=1}
              feet: DIAMOND_BOOTS x1 data 0 enchantments {PROTECTION_ENVIRONMENTAL=1}
              slot 0: DIAMOND_SWORD x1 data 0 name §bPvP Sword lore [§7For the arena] enchantments {DAMAGE_ALL=1}
            """;

    @TempDir
    Path folder;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    StandInServer server;

    /** The jar's config.yml, with each pair of strings (which must be in it) replaced. */
    static String config(String... pairs) throws IOException {
        // Read from the classpath, so this is the config.yml built into the plug-in, not the one
        // in folder.
        try (InputStream in = Main.class.getResourceAsStream("/config.yml")) {
            String config = new String(in.readAllBytes(), UTF_8);
            // pairs alternate old and new text; replace changes every occurrence, not just the
            // first.
            for (int i = 0; i < pairs.length; i += 2) {
                // An old text the config lacks fails the test rather than leaving the config
                // unchanged without notice.
                assertTrue(config.contains(pairs[i]), pairs[i]);
                config = config.replace(pairs[i], pairs[i + 1]);
            }
            return config;
        }
    }

    /**
     * Starts the server with the plug-in and returns what it printed; a config, when given, is its config.yml
     * already on disk.
     */
    String start(String config) throws IOException {
        // With null, plugins/IxsaRio holds no config.yml, so the plug-in writes its default one
        // itself.
        if (config != null) {
            write(config);
        }
        server = new StandInServer(folder.toFile(), new PrintStream(printed, true, UTF_8));
        // The plug-in is loaded from wherever Main's classes were built, the folder or jar on the
        // test classpath.
        server.start(List.of(Main.class.getProtectionDomain().getCodeSource().getLocation()));
        return run();
    }

    void write(String config) throws IOException {
        Path file = folder.resolve("plugins/IxsaRio/config.yml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, config);
    }

    /** Runs console lines; returns all that the server printed since the last call. */
    String run(String... lines) {
        for (String line : lines) {
            server.run(line);
        }
        // Reset after reading, so the next call returns only newer output.
        String text = printed.toString(UTF_8);
        printed.reset();
        return text;
    }

    /** What look shows of the sidebar of the default config.yml. */
    static String sidebar(String title, String player, int kills, int deaths) {
        // Lines follow the default config's order: title, rule, IGN, spacer, Kills, spacer,
        // Deaths, rule.
        return "  sidebar: " + title + "\n    §7§7§m------------------------\n    §3IGN §a> §6" + player + "\n    §r §r\n"
                + "    §3Kills §a> §6" + kills + "\n    §a\n    §3Deaths §a> §6" + deaths + "\n    §7§m------------------------\n";
    }

    @AfterEach
    void stop() {
        // Every test must call start first; otherwise server is null here.
        server.stop();
    }
}
