package com.ixsario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** One test for each thing the plug-in does, with the default config.yml. */
class JobsTest extends OnServer {
    /**
     * The first title frame of the default config; titleCyclesAndWraps shows the title alternating
     * with a second frame every 10 ticks.
     */
    static final String TITLE = "§4§lPvP";

    @Test
    void startWritesConfigAndStopIsLogged() throws IOException {
        // With no config.yml on disk, starting writes the jar's config.yml unchanged, which the
        // next assertion compares byte for byte.
        assertTrue(start(null).contains("[INFO] [IxsaRio] IxsaRio Enabled!\n"));
        assertEquals(config(), Files.readString(folder.resolve("plugins/IxsaRio/config.yml")));
        server.stop();
        assertTrue(run().contains("[INFO] [IxsaRio] IxsaRio Disabled!\n"));
    }

    @Test
    void joinEmptiesInventoryThenShowsBoardThenGivesKit() throws IOException {
        start(null);
        // The arrow is given before quitting, so the empty inventory checked next proves that the
        // rejoin cleared it.
        run("join alice world", "give alice ARROW 5", "quit alice", "join alice world apk.kits.pvp");
        assertEquals("alice in world, health 20.0, fire ticks 0\n  no sidebar\n", run("look alice"));
        // At 10 ticks the board is there but the kit is not yet.
        assertEquals("alice in world, health 20.0, fire ticks 0\n" + sidebar(TITLE, "alice", 0, 0), run("tick 10", "look alice"));
        // Two more ticks, 12 in all, bring the kit.
        assertEquals("alice in world, health 20.0, fire ticks 0\n" + KIT + sidebar(TITLE, "alice", 0, 0), run("tick 2", "look alice"));
    }

    @Test
    void respawnGivesKit() throws IOException {
        start(null);
        // kill takes the killer first and then the victim, so alice dies here; 11 ticks after
        // respawning she must still have no kit.
        run("join bob world", "join alice world apk.kits.pvp", "tick 12", "kill bob alice", "respawn alice", "tick 11");
        assertFalse(run("look alice").contains("DIAMOND"));
        assertTrue(run("tick 1", "look alice").contains(KIT));
    }

    @Test
    void worldChangeGivesKit() throws IOException {
        start(null);
        run("join alice nether apk.kits.pvp", "tick 12", "world alice World", "tick 11");
        assertFalse(run("look alice").contains("DIAMOND"));
        assertTrue(run("tick 1", "look alice").contains(KIT));
    }

    @Test
    void killClearsDropsHealsKillerPlaysSoundsAndRebuildsSidebar() throws IOException {
        start(null);
        run("join alice world apk.kits.pvp", "tick 12", "join bob world apk.kits.pvp", "tick 12", "hurt alice 5 100");
        // alice kills bob after being hurt to 5 health with 100 fire ticks.
        String printed = run("kill alice bob");
        assertTrue(printed.contains("[alice] sound NOTE_PLING 1.0 0.0\n"));
        assertTrue(printed.contains("[bob] sound GHAST_SCREAM2 1.0 0.0\n"));
        assertFalse(printed.contains("dropped"));
        // Health 20.0 and fire ticks 0 show that the killer was healed and put out.
        assertTrue(run("look alice").startsWith("alice in world, health 20.0, fire ticks 0\n" + KIT));
        run("respawn bob", "tick 12", "kill bob alice", "tick 10");
        assertTrue(run("look alice").endsWith(sidebar(TITLE, "alice", 1, 0)));
        assertTrue(run("look bob").endsWith(sidebar(TITLE, "bob", 0, 0)));
        assertEquals("", run("mob alice"));
    }

    @Test
    void dropIsCancelled() throws IOException {
        start(null);
        run("join alice world apk.kits.pvp", "tick 12");
        assertEquals("drop cancelled\n", run("drop alice 0"));
        assertTrue(run("look alice").contains("slot 0: DIAMOND_SWORD"));
    }

    @Test
    void quitHidesSidebar() throws IOException {
        start(null);
        run("join alice world", "tick 10", "quit alice");
        // Quitting leaves the same board that enable-scoreboard false gives in RulesTest, rather
        // than the default board.
        assertEquals("alice in world, health 20.0, fire ticks 0\n  sidebar: nullize\n", run("look alice"));
    }

    @Test
    void titleCyclesAndWraps() throws IOException {
        start(null);
        run("join alice world", "tick 5", "join bob world");
        // alice is 15 ticks in and bob 5; from here both boards show the same frame, so the title
        // is shared rather than counted per player.
        assertTrue(run("tick 10", "look alice").contains("sidebar: §4§lPvP\n"));
        assertTrue(run("tick 10", "look alice").contains("sidebar: §c§lPvP\n"));
        assertTrue(run("look bob").contains("sidebar: §c§lPvP\n"));
        assertTrue(run("tick 10", "look alice").contains("sidebar: §4§lPvP\n"));
    }

    @Test
    void apkShowsUsage() throws IOException {
        start(null);
        run("join alice world apk.help");
        // With only apk.help, /apk lists the three commands; with a missing kit name it shows just
        // the kit usage.
        assertEquals("[alice] §2/§aapk\n[alice] §2/§aapk-reload\n[alice] §2/§aapk kit <kit>\n", run("cmd alice apk"));
        assertEquals("[alice] §2/§aapk kit <kitname>\n", run("cmd alice apk kit"));
    }

    @Test
    void apkKitGivesKitAtOnce() throws IOException {
        start(null);
        run("join alice world apk.command.kit apk.kits.pvp");
        // The kit name matches regardless of case, and the reply starts with the lower-case name.
        assertTrue(run("cmd alice apk kit PVP").startsWith("[alice] pvp\n"));
        assertEquals("alice in world, health 20.0, fire ticks 0\n" + KIT + "  no sidebar\n", run("look alice"));
    }

    @Test
    void reloadReadsEditedConfigAndRebuildsSidebar() throws IOException {
        start(null);
        run("join alice world apk.reload", "tick 12");
        // Replaces the first title frame and the IGN label on disk while the server runs.
        write(config("'&4&lPvP'", "'&2Arena'", "&3IGN &a>", "&3Name &a>"));
        assertEquals("[alice] §4[§cAPK§4] §aConfiguration Reloaded.\n", run("cmd alice apk-reload"));
        // The rebuilt board uses the edited title and label, with & colour codes turned into §.
        assertTrue(run("tick 10", "look alice").contains("  sidebar: §2Arena\n    §7§7§m------------------------\n    §3Name §a> §6alice\n"));
        assertEquals("[console] §4[§cAPK§4] §aConfiguration Reloaded.\n", run("cmd console apk-reload"));
    }
}
