/*
 * Each test starts the plug-in, often with a config built from the jar's config.yml by config's
 * string pairs, and checks that a rule holds: the world filter, the on/off switches, kit
 * permissions, per-player kit timing, command permissions and the mapping of enchantment names and
 * item data. Kits are added by appending YAML or by cutting the config at kits:, so these tests
 * depend on the layout of the jar's config.yml as well as on its values.
 */
package com.ixsario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/** The rules and switches that the plug-in's features rest on. */
class RulesTest extends OnServer {

    /**
     * nether lies outside the worlds the default config allows.
     */
    @Test
    void outsideAllowedWorldsNothingHappens() throws IOException {
        start(null);
        run("join alice nether apk.kits.pvp", "give alice ARROW", "quit alice", "join alice nether apk.kits.pvp", "tick 12");
        // The arrow survives the rejoin and neither kit nor board appears, though alice holds
        // apk.kits.pvp.
        assertEquals("alice in nether, health 20.0, fire ticks 0\n  slot 0: ARROW x1 data 0\n  no sidebar\n", run("look alice"));
        assertEquals("alice dropped ARROW x1 data 0\n", run("drop alice"));
        run("join bob nether", "hurt bob 5 100", "give alice ARROW");
        // bob kills alice; the drop is not cleared, and the next assertion shows that bob keeps
        // his 5 health and 100 fire ticks.
        assertEquals("alice dropped ARROW x1 data 0\n", run("kill bob alice"));
        assertTrue(run("look bob").startsWith("bob in nether, health 5.0, fire ticks 100\n"));
    }

    @Test
    void scoreboardOffGivesEmptyBoard() throws IOException {
        // With the board switched off, a board is still set, but look shows it as the empty one
        // seen after quitting.
        start(config("enable-scoreboard: true", "enable-scoreboard: false"));
        assertEquals("alice in world, health 20.0, fire ticks 0\n  sidebar: nullize\n", run("join alice world", "tick 10", "look alice"));
    }

    @Test
    void healKillerAndItemDropOff() throws IOException {
        start(config("heal-killer: true", "heal-killer: false", "disable-itemdrop: true", "disable-itemdrop: false"));
        run("join bob world", "join alice world apk.kits.pvp", "tick 12", "hurt bob 5 100");
        // With both switches off, the victim's kit drops and the killer keeps the damage set by
        // hurt.
        assertTrue(run("kill bob alice").contains("alice dropped DIAMOND_SWORD x1"));
        assertTrue(run("look bob").startsWith("bob in world, health 5.0, fire ticks 100\n"));
        run("respawn alice", "tick 12");
        // The drop goes through instead of being cancelled.
        assertTrue(run("drop alice 0").startsWith("alice dropped DIAMOND_SWORD x1"));
    }

    @Test
    void kitEventsOff() throws IOException {
        // Each switch is turned off by its own pair, so all three kit paths are checked with one
        // config.
        start(config("onJoin: true", "onJoin: false", "onRespawn: true", "onRespawn: false", "onWorldchange: true", "onWorldchange: false"));
        run("join bob world", "join alice world apk.kits.pvp", "tick 12");
        assertFalse(run("look alice").contains("DIAMOND"));
        run("kill bob alice", "respawn alice", "tick 12");
        assertFalse(run("look alice").contains("DIAMOND"));
        // Going to nether and back counts as a world change into an allowed world.
        run("world alice nether", "world alice world", "tick 12");
        assertFalse(run("look alice").contains("DIAMOND"));
    }

    @Test
    void kitOnlyForNodesHeld() throws IOException {
        // The appended text is indented two spaces, so it lands under kits: only while that is the
        // last top-level key of the jar's config.yml.
        start(config() + """
                  archer:
                    head: {item: DIAMOND_HELMET, itemdata: 0, itemamount: 1}
                    chestplate: {item: DIAMOND_CHESTPLATE, itemdata: 0, itemamount: 1}
                    leggings: {item: DIAMOND_LEGGINGS, itemdata: 0, itemamount: 1}
                    boots: {item: DIAMOND_BOOTS, itemdata: 0, itemamount: 1}
                    SLOT#2: {item: BOW, itemdata: 0, itemamount: 1}
                """);
        String look = run("join alice world apk.kits.archer", "tick 12", "look alice");
        assertTrue(look.contains("  head: DIAMOND_HELMET x1 data 0\n"));
        // SLOT#n fills inventory index n minus one: SLOT#2 gives slot 1, and in the next test
        // SLOT#3 gives slot 2.
        assertTrue(look.contains("  slot 1: BOW x1 data 0\n"));
        assertFalse(look.contains("SWORD"));
    }

    @Test
    void othersJoinKillOrReloadLeavePendingKitsAndBoards() throws IOException {
        start(null);
        // alice joins, then dave joins 3 ticks later; after 23 ticks she has her kit, so another
        // player's join does not restart her count.
        run("join carol world apk.reload", "join bob world", "join alice world apk.kits.pvp", "tick 3", "join dave world", "tick 20");
        assertTrue(run("look alice").startsWith("alice in world, health 20.0, fire ticks 0\n" + KIT + "  sidebar: "));
        // After the respawn and 3 ticks, another join, a kill and a reload happen, and 9 more
        // ticks make 12, when the kit must be there.
        run("kill bob alice", "respawn alice", "tick 3", "join erin world", "kill carol bob", "cmd carol apk-reload", "tick 9");
        assertTrue(run("look alice").contains(KIT));
    }

    @Test
    void apkKitGivesOnlyTheNamedKit() throws IOException {
        start(config() + """
                  archer:
                    SLOT#2: {item: BOW, itemdata: 0, itemamount: 1}
                    SLOT#3: {item: ARROW, itemdata: 0, itemamount: 32}
                """);
        run("join alice world apk.command.kit apk.kits.pvp apk.kits.archer", "join bob world apk.command.kit apk.kits.archer");
        // alice holds both kit nodes but names only pvp; bob's Archer matches archer regardless of
        // case.
        run("cmd alice apk kit pvp", "cmd bob apk kit Archer");
        assertEquals("alice in world, health 20.0, fire ticks 0\n" + KIT + "  no sidebar\n", run("look alice"));
        assertEquals("bob in world, health 20.0, fire ticks 0\n  slot 1: BOW x1 data 0\n  slot 2: ARROW x32 data 0\n  no sidebar\n", run("look bob"));
        // Joining still gives the appended kit, with the same slots as the command.
        run("join carol world apk.kits.archer", "tick 12");
        assertTrue(run("look carol").startsWith("carol in world, health 20.0, fire ticks 0\n  slot 1: BOW x1 data 0\n  slot 2: ARROW x32 data 0\n  sidebar: "));
    }

    @Test
    void commandsWithoutPermission() throws IOException {
        start(null);
        run("join bob world apk.command.kit");
        // apk.command.kit alone opens neither /apk nor /apk-reload.
        String refused = "[bob] §cYou don't have permission to execute this command.\n";
        assertEquals(refused, run("cmd bob apk"));
        assertEquals(refused, run("cmd bob apk-reload"));
        // Without apk.kits.pvp the kit command gives no diamond items, even with the command node.
        assertFalse(run("cmd bob apk kit pvp", "look bob").contains("DIAMOND"));
    }

    @Test
    void enchantmentNamesAndItemData() throws IOException {
        String config = config();
        // Everything from kits: on is replaced, so test is the only kit.
        start(config.substring(0, config.indexOf("kits:")) + """
                kits:
                  test:
                    head: {item: DIAMOND_HELMET, itemdata: 5, itemamount: 1, enchantments: [protection#2]}
                    chestplate: {item: DIAMOND_CHESTPLATE, itemdata: 0, itemamount: 1, enchantments: [protect#1, PROTECTION_FALL#4]}
                    leggings: {item: DIAMOND_LEGGINGS, itemdata: 0, itemamount: 1, enchantments: [unbreaking#3]}
                    boots: {item: DIAMOND_BOOTS, itemdata: 0, itemamount: 1, enchantments: [knockback#1]}
                    SLOT#1: {item: BOW, itemdata: 0, itemamount: 1, enchantments: [power#1, flame#1, punch#2, infinity#1]}
                    SLOT#2: {item: DIAMOND_SWORD, itemdata: 0, itemamount: 1, enchantments: [sharpness#5, fireaspect#2]}
                    SLOT#3: {item: IRON_SWORD, itemdata: 0, itemamount: 1, enchantments: ['fire aspect#1']}
                    SLOT#4: {item: BOW, itemdata: 0, itemamount: 1, enchantments: [infinite#1]}
                    SLOT#5: {item: ARROW, itemdata: 0, itemamount: 64, enchantments: [ARROW_INFINITE#1]}
                    SLOT#6: {item: GOLDEN_APPLE, itemdata: 1, itemamount: 3}
                """);
        // Short and long names map to Bukkit constants, e.g. protection and protect to
        // PROTECTION_ENVIRONMENTAL, unbreaking to DURABILITY, power to ARROW_DAMAGE, and both
        // fireaspect and fire aspect to FIRE_ASPECT; upper-case constant names pass as they are,
        // and the number after # is the level.
        String kit = """
                  head: DIAMOND_HELMET x1 data 5 enchantments {PROTECTION_ENVIRONMENTAL=2}
                  chest: DIAMOND_CHESTPLATE x1 data 0 enchantments {PROTECTION_ENVIRONMENTAL=1, PROTECTION_FALL=4}
                  legs: DIAMOND_LEGGINGS x1 data 0 enchantments {DURABILITY=3}
                  feet: DIAMOND_BOOTS x1 data 0 enchantments {KNOCKBACK=1}
                  slot 0: BOW x1 data 0 enchantments {ARROW_DAMAGE=1, ARROW_FIRE=1, ARROW_KNOCKBACK=2, ARROW_INFINITE=1}
                  slot 1: DIAMOND_SWORD x1 data 0 enchantments {DAMAGE_ALL=5, FIRE_ASPECT=2}
                  slot 2: IRON_SWORD x1 data 0 enchantments {FIRE_ASPECT=1}
                  slot 3: BOW x1 data 0 enchantments {ARROW_INFINITE=1}
                  slot 4: ARROW x64 data 0 enchantments {ARROW_INFINITE=1}
                  slot 5: GOLDEN_APPLE x3 data 1
                """;
        // The join path and the command give the same items.
        assertTrue(run("join alice world apk.kits.test", "tick 12", "look alice").contains(kit));
        run("join bob world apk.command.kit apk.kits.test", "cmd bob apk kit test");
        assertTrue(run("look bob").contains(kit));
    }
}
