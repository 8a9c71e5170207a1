// Stand-in for a Minecraft server, its Bukkit Server and scheduler. main runs each line read as a command,
// the player's if it starts with "/", after the ticks real time owes.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final World world = new World();
    private final List<BukkitTask> tasks = new ArrayList<>();
    private final List<Player> players = new ArrayList<>();
    private final Map<String, Command> commands = new HashMap<>();
    private Map<String, Map<String, Object>> permissions;

    public Server getScheduler() {
        return this;
    }

    /**
     * The plugin argument is ignored here, and the task runs only as tick is called, not on a
     * server clock.
     */
    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        BukkitTask timer = new BukkitTask(task, delay, period);
        tasks.add(timer);
        return timer;
    }

    public List<Player> getOnlinePlayers() {
        return players;
    }

    public Command getPluginCommand(String name) {
        return commands.get(name);
    }

    public JavaPlugin loadPlugin(File pluginsFolder) throws Exception {
        Map<String, Object> yml = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, (String) yml.get("name")));
        ((Map<String, Object>) yml.get("commands")).keySet().forEach(name -> commands.put(name, new Command()));
        permissions = (Map<String, Map<String, Object>>) yml.get("permissions");
        plugin.onEnable();
        return plugin;
    }

    public Player join() {
        Player player = new Player(world);
        // Here only a default of exactly true grants a permission; Bukkit also accepts values such
        // as op.
        permissions.forEach((name, perm) -> player.setPermission(name, Boolean.TRUE.equals(perm.get("default"))));
        players.add(player);
        return player;
    }

    public void tick() {
        world.setTime(world.getTime() + 1L);
        tasks.removeIf(task -> !task.tick());
    }

    public void dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" ");
        Command command = commands.get(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command.");
        } else {
            // The executor's boolean result is dropped here, whereas Bukkit sends the command's
            // usage when it is false.
            command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private static void print(String message) {
        System.out.println(message.replaceAll("\u00a7.", ""));
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        JavaPlugin plugin = server.loadPlugin(new File("plugins"));
        Player player = server.join();
        Scanner in = new Scanner(System.in);
        long start = System.currentTimeMillis();
        long ticks = 0L;
        while (in.hasNextLine()) {
            String line = in.nextLine();
            for (; ticks < (System.currentTimeMillis() - start) / 50L; ticks++) {
                server.tick();
            }
            boolean fromPlayer = line.startsWith("/");
            server.dispatchCommand(fromPlayer ? player : Server::print, line.substring(fromPlayer ? 1 : 0));
            player.getMessages().forEach(Server::print);
            player.getMessages().clear();
        }
        plugin.onDisable();
    }
}
