/*
 * Drives the plug-in end to end: each test gets a new Server over a fresh folder, which enables
 * the plug-in from target/classes, then feeds it console lines and compares what they print.
 * Command lines reach the /hoppers executor, world lines shape blocks and inventories, and tick
 * lines advance the scheduler and the world's hoppers. The config file in the folder shows what
 * the plug-in saved.
 */
package com.norrevia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs each job through the stand-in server, which loads the plug-in by its plugin.yml from the
 * built classes in a temporary folder, and reads what the console lines print.
 */
class NorreViaTest {
    /**
     * JUnit gives each test a new empty folder, so every test starts without a config.yml.
     */
    @TempDir
    File folder;
    /**
     * Gets both log lines and replies to the console sender; start never clears it, so the enable
     * lines wait here until the first run.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void start() throws Exception {
        // The constructor also makes this Bukkit's static server, so each test's server replaces
        // the last for Bukkit.getScheduler and getCurrentTick.
        server = new Server(folder, new PrintStream(out, true));
        // Loading also enables the plug-in, which prints its enable lines and schedules its task
        // before any test line runs.
        server.load(new File("target/classes"));
    }

    /** Runs the lines and returns what they printed, trimmed. */
    private String run(String... lines) {
        // Cleared first so the result holds only this batch's output, not the startup lines or
        // earlier runs.
        out.reset();
        for (String line : lines) {
            server.run(line);
        }
        return out.toString().strip();
    }

    private String config() throws Exception {
        return Files.readString(configFile());
    }

    private Path configFile() {
        return folder.toPath().resolve("plugins/NorreVia/config.yml");
    }

    @Test
    void startWritesDefaultsAndStopCancelsCleanup() throws Exception {
        // Reads the buffer directly, since run would clear the lines printed while start enabled
        // the plug-in.
        assertEquals("[NorreVia] NorreVia has been enabled!\n[NorreVia] Transfer cooldown: 8 ticks\n"
                + "[NorreVia] Check interval: 8 ticks", out.toString().strip());
        for (String line : new String[] {"transfer-cooldown: 8", "check-interval: 8", "enable-optimization: true",
                "items-per-transfer: 1", "crafter-items-per-transfer: 9"}) {
            assertTrue(config().contains(line), line);
        }
        assertEquals(1, server.getScheduler().getPendingTasks().size());
        out.reset();
        server.stop();
        assertEquals("[NorreVia] NorreVia has been disabled!", out.toString().strip());
        assertTrue(server.getScheduler().getPendingTasks().isEmpty());

        // The second start reads the edited file from the same folder; out still holds the disable
        // line, hence contains rather than equals.
        Files.writeString(configFile(), config().replace("transfer-cooldown: 8", "transfer-cooldown: 20"));
        start();
        assertTrue(out.toString().contains("Transfer cooldown: 20 ticks"));
    }

    @Test
    void helpForNoOrUnknownSubcommandAndNothingWithoutPermission() {
        String help = run("/hoppers");
        assertTrue(help.startsWith("=== NorreVia Commands ===\n/hoppers reload - Reload configuration"));
        assertEquals(help, run("hoppers nonsense"));
        // "as guest" runs the rest of the line as a player, who holds no permission.
        assertEquals("You don't have permission to use this command!", run("as guest /hoppers settings"));
    }

    @Test
    void settingsAndInfoShowLiveValues() {
        run("/hoppers edit items 4", "/hoppers toggle");
        String settings = run("/hoppers settings");
        assertTrue(settings.contains("Optimization Enabled: NO\nTransfer Cooldown: 8 ticks\nCheck Interval: 8 ticks\n"
                + "Items Per Transfer: 4 items\nCrafter Items Per Transfer: 9 items"), settings);
        assertEquals(settings, run("/hoppers info"));
    }

    @Test
    void editSetsEachSettingByNameAndAliasAndRefusesBadInput() throws Exception {
        String[][] names = {{"transfer-cooldown", "cooldown"}, {"check-interval", "interval"},
                {"items-per-transfer", "items"}, {"crafter-items-per-transfer", "crafter", "crafter-items"}};
        // Each name gets its own value, so a check never passes on the previous name's value:
        // cooldown 2 and 3, interval 4 and 5, items 6 and 7, crafter 8 to 10.
        int value = 2;
        for (String[] setting : names) {
            for (String name : setting) {
                assertTrue(run("/hoppers edit " + name + " " + value).endsWith(" set to " + value
                        + (setting[0].endsWith("items-per-transfer") ? "" : " ticks")));
                assertTrue(config().contains(setting[0] + ": " + value), name);
                value++;
            }
        }
        // None of the refused lines below may change the file.
        String before = config();
        assertEquals("Items per transfer must be between 1 and 64!", run("/hoppers edit items 65"));
        assertEquals("Cooldown must be at least 1 tick!", run("/hoppers edit cooldown 0"));
        assertEquals("Invalid number: abc", run("/hoppers edit interval abc"));
        // This number is beyond int range, and the test expects the same message as for text, not
        // the range message.
        assertEquals("Invalid number: 99999999999", run("/hoppers edit items 99999999999"));
        assertTrue(run("/hoppers edit speed 3").startsWith("Unknown setting: speed\nAvailable: transfer-cooldown"));
        assertEquals("Usage: /hoppers edit <setting> <value>", run("/hoppers edit items"));
        assertEquals(before, config());
    }

    @Test
    void toggleFlipsAndSavesOptimization() throws Exception {
        assertEquals("Optimization DISABLED", run("/hoppers toggle"));
        assertTrue(config().contains("enable-optimization: false"));
        assertEquals("Optimization ENABLED", run("/hoppers toggle"));
        assertTrue(config().contains("enable-optimization: true"));
    }

    @Test
    void reloadReadsTheEditedFile() throws Exception {
        Files.writeString(configFile(), config().replace("items-per-transfer: 1", "items-per-transfer: 32"));
        // The console is the sender, so both the log line and the reply reach the buffer.
        assertEquals("[NorreVia] Configuration reloaded!\nConfiguration reloaded!", run("/hoppers reload"));
        assertTrue(run("/hoppers settings").contains("Items Per Transfer: 32 items"));
    }

    @Test
    void statsShowTrackedHoppersAndStatus() {
        assertEquals("=== NorreVia Stats ===\nTracked Hoppers: 0\nStatus: ACTIVE", run("/hoppers stats"));
        assertTrue(run("/hoppers toggle", "/hoppers stats").endsWith("Status: DISABLED"));
    }

    @Test
    void tabCompletesSubcommandsSettingsAndValuesForAdminsOnly() {
        // Tab lines split on single spaces and keep a trailing empty word, so the trailing space
        // asks for the next argument.
        assertEquals("reload settings edit stats toggle info", run("tab /hoppers "));
        assertEquals("transfer-cooldown check-interval items-per-transfer crafter-items-per-transfer",
                run("tab /hoppers edit "));
        assertEquals("1 2 4 8 9 16 32 64", run("tab /hoppers edit items "));
        assertEquals("1 4 8 16 20", run("tab /hoppers edit cooldown "));
        // A guest gets an empty list, and the server prints nothing for one.
        assertEquals("", run("as guest tab /hoppers "));
    }

    @Test
    void cooldownSpacesMovesUntilOptimizationIsOff() {
        run("setblock 0 0 0 chest", "setblock 0 1 0 hopper", "put 0 1 0 0 stone 10", "/hoppers edit cooldown 20");
        // Five moves in 81 ticks, one per 20-tick cooldown: ticks 1, 21, 41, 61 and 81.
        assertEquals("0: STONE x5", run("tick 81", "show 0 0 0"));
        // With optimization off only the server's 8-tick wait applies: the move at 81 holds the
        // hopper until 89, so ticks 82 to 105 move at 89, 97 and 105, three more.
        run("/hoppers toggle", "tick 24");
        assertEquals("0: STONE x8", run("show 0 0 0"));
    }

    @Test
    void batchedPushMovesOnTheNextTickAndLeavesAFullChestToTheServer() {
        run("/hoppers edit items 16", "setblock 0 0 0 chest", "setblock 0 1 0 hopper", "put 0 1 0 0 stone 64");
        // Nothing on tick 1; the batch of 16 lands on tick 2, the next on tick 10 after the
        // default 8-tick cooldown.
        assertEquals("empty", run("tick 1", "show 0 0 0"));
        assertEquals("0: STONE x16", run("tick 1", "show 0 0 0"));
        assertEquals("0: STONE x32", run("tick 8", "show 0 0 0"));
        // With all 27 slots full nothing more leaves the hopper, which keeps 64 minus two batches
        // of 16.
        for (int slot = 0; slot < 27; slot++) {
            run("put 0 0 0 " + slot + " stone 64");
        }
        assertEquals("0: STONE x32", run("tick 20", "show 0 1 0"));
    }

    @Test
    void batchedPullTakesItemsPerCooldown() {
        // Facing east the hopper points at air, which has no state, so it keeps all it pulls.
        run("/hoppers edit items 16", "setblock 0 1 0 chest", "put 0 1 0 3 stone 64", "setblock 0 0 0 hopper east");
        assertEquals("0: STONE x16", run("tick 2", "show 0 0 0"));
        assertEquals("0: STONE x32", run("tick 8", "show 0 0 0"));
    }

    @Test
    void furnaceGetsInputFromAboveAndFuelFromASideAndGivesOnlyItsResult() {
        run("/hoppers edit items 16", "setblock 0 0 0 furnace", "setblock 0 1 0 hopper", "put 0 1 0 0 iron_ore 20",
                "setblock -1 0 0 hopper east", "put -1 0 0 0 coal 20", "tick 2");
        assertEquals("0: IRON_ORE x16\n1: COAL x16", run("show 0 0 0"));
        // A slot that holds another item takes nothing
        run("setblock 5 0 0 furnace", "put 5 0 0 0 coal 1", "setblock 5 1 0 hopper", "put 5 1 0 0 iron_ore 9", "tick 20");
        assertEquals("0: COAL x1", run("show 5 0 0"));
        // A side hopper passes its ore over for the coal behind it
        run("setblock 13 0 0 furnace", "setblock 12 0 0 hopper east", "put 12 0 0 0 iron_ore 9",
                "put 12 0 0 1 coal 9", "tick 20");
        // The server's own move tries only the first filled slot and stops when the fuel slot
        // refuses ore, so these 9 coal come from the plug-in's batch going past it.
        assertEquals("1: COAL x9", run("show 13 0 0"));
        // The hopper faces west into air, so only its pull from the furnace above counts.
        run("setblock 9 1 0 furnace", "put 9 1 0 0 iron_ore 5", "put 9 1 0 1 coal 5", "put 9 1 0 2 iron_ingot 5",
                "setblock 9 0 0 hopper west", "tick 20");
        assertEquals("0: IRON_INGOT x5", run("show 9 0 0"));
    }

    @Test
    void crafterGetsOneItemPerEnabledSlotThenTopsUpTheFirst() {
        run("/hoppers edit items 16", "/hoppers edit crafter 9", "setblock 0 0 0 crafter", "disable 0 0 0 1",
                "disable 0 0 0 4", "setblock 0 1 0 hopper", "put 0 1 0 0 stone 64", "tick 2");
        // Nine stone, the crafter limit: one in each of the seven enabled slots, and two over in
        // slots 0 and 2.
        assertEquals("0: STONE x2\n2: STONE x2\n3: STONE x1\n5: STONE x1\n6: STONE x1\n7: STONE x1\n8: STONE x1",
                run("show 0 0 0"));
    }

    @Test
    void statsCountHoppersThatMovedAndBreakDropsOne() {
        // The hopper at x 2 has no container below or above and moves nothing, so only the two
        // that moved are counted.
        run("setblock 0 0 0 chest", "setblock 0 1 0 hopper", "put 0 1 0 0 stone 1", "setblock 1 0 0 chest",
                "setblock 1 1 0 hopper", "put 1 1 0 0 stone 1", "setblock 2 1 0 hopper", "tick 1");
        assertTrue(run("/hoppers stats").contains("Tracked Hoppers: 2"));
        assertTrue(run("break 1 1 0", "/hoppers stats").contains("Tracked Hoppers: 1"));
    }

    @Test
    void cleanupDropsHoppersIdleOverTwelveThousandTicks() {
        run("setblock 0 0 0 chest", "setblock 0 1 0 hopper", "put 0 1 0 0 stone 1");
        // Still tracked after 12000 ticks and gone by 18000, so the cleanup drops it between the
        // two counts.
        assertTrue(run("tick 12000", "/hoppers stats").contains("Tracked Hoppers: 1"));
        assertTrue(run("tick 6000", "/hoppers stats").contains("Tracked Hoppers: 0"));
    }
}
