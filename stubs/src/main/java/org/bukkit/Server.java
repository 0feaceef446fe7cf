// Stand-in for the server, not the real one: a plain console server.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads plug-in jars by their plugin.yml, enables them and runs console lines: commands as the
 * console or as a player, tab completion, ticks and the world's lines. Ticks advance only when
 * told.
 */
public class Server {
    private final File folder;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final World world = new World(this);
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Sender console = new Sender(true);
    private int currentTick;

    /** A server whose plug-ins keep their data in folder/plugins/NAME and which prints to out. */
    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
    }

    /** Starts with the plug-in jars given, in the working folder, and reads lines until stop. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        for (String jar : args) {
            server.load(new File(jar));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && server.run(line)) {
        }
        server.stop();
    }

    /** Loads a plug-in from a jar, or a folder laid out like one, and enables it. */
    @SuppressWarnings("unchecked")
    public void load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Map<String, Object> pluginCommands = (Map<String, Object>) description.get("commands");
        if (pluginCommands != null) {
            pluginCommands.keySet().forEach(command -> commands.put(command.toLowerCase(), new PluginCommand()));
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name));
        plugins.add(plugin);
        plugin.onEnable();
    }

    /** Runs one console line; false when the line is stop. */
    public boolean run(String line) {
        try {
            return run(console, line.stripLeading());
        } catch (RuntimeException e) {
            print("Error: " + e);
            return true;
        }
    }

    private boolean run(Sender sender, String line) {
        String[] words = line.split("\\s+");
        switch (words[0]) {
            case "stop":
                return false;
            case "as":
                return run(new Sender(false), line.split("\\s+", 3)[2]);
            case "tab":
                dispatch(sender, line.substring(3).stripLeading(), true);
                break;
            case "tick":
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    currentTick++;
                    scheduler.tick(currentTick);
                    world.tick(currentTick);
                }
                break;
            default:
                if (!world.run(words) && !dispatch(sender, line, false)) {
                    print("Unknown line: " + line);
                }
        }
        return true;
    }

    /** Runs or completes a command line, slash optional; false when no plug-in has the command. */
    private boolean dispatch(Sender sender, String line, boolean tab) {
        String text = line.startsWith("/") ? line.substring(1) : line;
        // A trailing space gives an empty last argument to complete
        String[] words = tab ? text.split(" ", -1) : text.split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) return false;
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (tab) {
            List<String> completions = command.tabComplete(sender, words[0], args);
            if (!completions.isEmpty()) print(String.join(" ", completions));
        } else {
            command.execute(sender, words[0], args);
        }
        return true;
    }

    /** Disables the plug-ins. */
    public void stop() {
        // Unlike Bukkit, which also cancels a disabled plug-in's tasks and unregisters its
        // listeners, this only calls onDisable.
        plugins.forEach(JavaPlugin::onDisable);
    }

    public void print(String line) {
        out.println(line);
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public int getCurrentTick() {
        return currentTick;
    }

    /** The console, which holds every permission, or a player, who holds none. */
    private class Sender implements CommandSender {
        private final boolean console;

        Sender(boolean console) {
            this.console = console;
        }

        @Override
        public boolean hasPermission(String name) {
            return console;
        }

        @Override
        public void sendMessage(Component message) {
            print(PlainTextComponentSerializer.plainText().serialize(message));
        }
    }
}
