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
    @TempDir
    File folder;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void start() throws Exception {
        server = new Server(folder, new PrintStream(out, true));
        server.load(new File("target/classes"));
    }

    /** Runs the lines and returns what they printed, trimmed. */
    private String run(String... lines) {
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

        Files.writeString(configFile(), config().replace("transfer-cooldown: 8", "transfer-cooldown: 20"));
        start();
        assertTrue(out.toString().contains("Transfer cooldown: 20 ticks"));
    }

    @Test
    void helpForNoOrUnknownSubcommandAndNothingWithoutPermission() {
        String help = run("/hoppers");
        assertTrue(help.startsWith("=== NorreVia Commands ===\n/hoppers reload - Reload configuration"));
        assertEquals(help, run("hoppers nonsense"));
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
        int value = 2;
        for (String[] setting : names) {
            for (String name : setting) {
                assertTrue(run("/hoppers edit " + name + " " + value).endsWith(" set to " + value
                        + (setting[0].endsWith("items-per-transfer") ? "" : " ticks")));
                assertTrue(config().contains(setting[0] + ": " + value), name);
                value++;
            }
        }
        String before = config();
        assertEquals("Items per transfer must be between 1 and 64!", run("/hoppers edit items 65"));
        assertEquals("Cooldown must be at least 1 tick!", run("/hoppers edit cooldown 0"));
        assertEquals("Invalid number: abc", run("/hoppers edit interval abc"));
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
        assertEquals("reload settings edit stats toggle info", run("tab /hoppers "));
        assertEquals("transfer-cooldown check-interval items-per-transfer crafter-items-per-transfer",
                run("tab /hoppers edit "));
        assertEquals("1 2 4 8 9 16 32 64", run("tab /hoppers edit items "));
        assertEquals("1 4 8 16 20", run("tab /hoppers edit cooldown "));
        assertEquals("", run("as guest tab /hoppers "));
    }
}
