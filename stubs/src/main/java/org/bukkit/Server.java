// Stand-in for the game server that loads this plugin (see README). It is not the game: no world
// simulation, no network. It loads one plugin from its plugin.yml, keeps the online players, the one
// world, the commands, events and scheduler, and reads console lines on standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final File root;
    private final PrintStream out;
    private final List<String> lines = new ArrayList<>();
    private final World world = new World("world");
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public void sendMessage(String message) {
            print("[CONSOLE] " + message);
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };
    private Map<String, Map<String, Object>> permissions = Map.of();
    private JavaPlugin plugin;
    private boolean running = true;

    /** A server whose plugins/ folder lies in root and whose console output goes to out. */
    public Server(File root, PrintStream out) {
        this.root = root;
        this.out = out;
        Bukkit.setServer(this);
    }

    /** Starts the server with the plugin jar that the first argument names, and reads console lines until stop. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        server.loadPlugin(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader()));
        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in)).lines().forEach(input::add);
            input.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            for (String line; server.running && (line = input.poll()) != null; ) {
                try {
                    server.console(line);
                } catch (RuntimeException e) {
                    server.print("Error in \"" + line + "\": " + e);
                }
            }
            if (!server.running) {
                return;
            }
            server.tick(1);
            Thread.sleep(50);
        }
    }

    /** Reads plugin.yml, creates the main class, gives it its data folder plugins/NAME and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin(ClassLoader loader) throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        for (String name : ((Map<String, Object>) description.getOrDefault("commands", Map.of())).keySet()) {
            commands.put(name, new PluginCommand(name));
        }
        permissions = (Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of());
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(root, "plugins/" + description.get("name")), loader);
        plugin.onEnable();
        print("Enabled " + description.get("name") + " " + description.get("version"));
        return plugin;
    }

    /** One console line: join, quit, op, move, time, stop, or NAME /command, console /command, NAME tab /command. */
    public void console(String line) {
        String[] words = line.trim().split(" +");
        switch (words[0]) {
            case "join" -> {
                Player player = players.computeIfAbsent(words[1].toLowerCase(),
                        key -> new Player(this, words[1], new Location(world, 0.5, 64, 0.5, 0, 0)));
                print(player.getName() + " joined the game, UUID " + player.getUniqueId());
            }
            case "quit" -> {
                players.remove(words[1].toLowerCase()).quit();
                print(words[1] + " left the game");
            }
            case "op" -> getPlayer(words[1]).setOp(true);
            case "move" -> getPlayer(words[1]).move(new Location(world, Double.parseDouble(words[2]),
                    Double.parseDouble(words[3]), Double.parseDouble(words[4]), 0, 0));
            case "time" -> world.setFullTime(Long.parseLong(words[1]));
            case "stop" -> stop();
            default -> {
                CommandSender sender = words[0].equals("console") ? console : getPlayer(words[0]);
                int slash = line.indexOf('/');
                if (sender == null || slash < 0) {
                    print("Unknown console line: " + line);
                    return;
                }
                boolean tab = words[1].equals("tab");
                // A completion keeps the last, maybe empty, word; a command drops extra spaces.
                String[] typed = tab ? line.substring(slash + 1).split(" ", -1) : line.substring(slash + 1).trim().split(" +");
                PluginCommand command = commands.get(typed[0].toLowerCase());
                String[] args = Arrays.copyOfRange(typed, 1, typed.length);
                if (command == null) {
                    sender.sendMessage("Unknown command. Type \"/help\" for help.");
                } else if (tab) {
                    print("[" + sender.getName() + "] tab: " + String.join(", ", command.tabComplete(sender, typed[0], args)));
                } else {
                    command.execute(sender, typed[0], args);
                }
            }
        }
    }

    /** Runs ticks of 1/20 second: the world's time advances by one and due tasks run. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            world.setFullTime(world.getFullTime() + 1);
            scheduler.tick();
        }
    }

    public void stop() {
        running = false;
        plugin.onDisable();
        print("Server stopped");
    }

    /** Prints a line to the console with colour codes left out, and keeps it. */
    public void print(String text) {
        String plain = text.replaceAll(ChatColor.COLOR_CHAR + ".", "");
        lines.add(plain);
        out.println(plain);
    }

    public List<String> getLines() {
        return lines;
    }

    public String getPermissionDefault(String permission) {
        Map<String, Object> entry = permissions.get(permission);
        return entry == null ? "op" : String.valueOf(entry.getOrDefault("default", "op"));
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public Player getPlayer(String name) {
        // Exact match on the lower-cased name, unlike Bukkit, whose getPlayer(String) also matches
        // a name prefix and picks the closest.
        return players.get(name.toLowerCase());
    }

    public Player getPlayer(UUID uuid) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    public Collection<Player> getOnlinePlayers() {
        // A copy taken now, unlike Bukkit, which gives an unmodifiable live view of the online
        // players.
        return List.copyOf(players.values());
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Sends to every player and the console with no permission check and returns nothing. Bukkit
     * delivers only to holders of the user broadcast permission and returns how many received it.
     */
    public void broadcastMessage(String message) {
        players.values().forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
    }

    public Inventory createInventory(Player holder, InventoryType type) {
        // The holder is ignored and the title is the type's constant name. Bukkit keeps the holder
        // and uses the type's default title.
        return new Inventory(type, type.getDefaultSize(), type.name());
    }

    public Inventory createInventory(Player holder, int size, String title) {
        // The holder is ignored and the size is unchecked. Bukkit requires a multiple of 9 and
        // throws IllegalArgumentException otherwise.
        return new Inventory(InventoryType.CHEST, size, title);
    }
}
