/*
 * Builds up a per-player "charge" once per second while a player is outdoors in daytime, and lets
 * them spend it through /solarboost for timed speed, haste and resistance effects. A repeating
 * task started in onEnable calls tickCharge, which uses canCharge to decide who gains charge and
 * stores the result in chargeMap. onCommand sends subcommands to the status, toggle and reload
 * branches or to handleCast, which takes charge and writes a wall-clock cooldown into
 * cooldownUntil. All state lives in in-memory maps keyed by player UUID, and config values are
 * read again on each use, so a reload applies at the next tick or command.
 */
package ro.dalsalin.yuusolarcharge;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;

public class YuuSolarChargePlugin extends JavaPlugin implements CommandExecutor {
    private static final String PREFIX = ChatColor.GOLD + "[SolarCharge] " + ChatColor.GRAY;

    /**
     * A missing entry counts as zero charge, which getCharge handles.
     */
    private final Map<UUID, Double> chargeMap = new HashMap<>();
    /**
     * Holds epoch milliseconds after which a cast is allowed again; a missing entry reads as 0,
     * meaning no cooldown.
     */
    private final Map<UUID, Long> cooldownUntil = new HashMap<>();
    /**
     * Players listed here only stop gaining charge, and the entry stays after logout; they can
     * still cast with charge they already stored.
     */
    private final Set<UUID> disabled = new HashSet<>();
    /**
     * Kept so that onDisable can cancel the timer.
     */
    private BukkitTask chargeTask;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        if (getCommand("solarboost") != null) {
            getCommand("solarboost").setExecutor(this);
        }

        // A delay and period of 20 ticks make the task run about once per second, so
        // charge-per-second is added once per run.
        chargeTask = getServer().getScheduler().runTaskTimer(this, new Runnable() {
            @Override
            public void run() {
                tickCharge();
            }
        }, 20L, 20L);
    }

    @Override
    public void onDisable() {
        if (chargeTask != null) {
            chargeTask.cancel();
        }
    }

    private void tickCharge() {
        // Both values have floors, so a zero or negative config value cannot stop charging. With
        // the defaults, a player goes from 0 to the cap of 100 in 67 runs: after 66 runs the
        // charge is 99, and the next run gives 100.5, which is clamped to 100.
        double perSecond = Math.max(0.01D, getConfig().getDouble("charge-per-second", 1.5D));
        double maxCharge = Math.max(1.0D, getConfig().getDouble("max-charge", 100.0D));

        for (Player player : getServer().getOnlinePlayers()) {
            UUID uuid = player.getUniqueId();
            if (disabled.contains(uuid)) {
                continue;
            }
            if (!player.hasPermission("yuusolarcharge.use")) {
                continue;
            }
            if (!canCharge(player)) {
                continue;
            }

            double current = getCharge(uuid);
            double updated = Math.min(maxCharge, current + perSecond);
            chargeMap.put(uuid, updated);
        }
    }

    private boolean canCharge(Player player) {
        World world = player.getWorld();
        long time = world.getTime();
        // Charging uses an inclusive window in world time (0 to 12300 by default). If day-start is
        // set above day-end, no one ever charges.
        long dayStart = Math.max(0L, getConfig().getLong("day-start", 0L));
        long dayEnd = Math.min(24000L, getConfig().getLong("day-end", 12300L));

        if (time < dayStart || time > dayEnd) {
            return false;
        }

        boolean allowStorm = getConfig().getBoolean("allow-storm-charge", false);
        if (!allowStorm && world.hasStorm()) {
            return false;
        }

        // Only charge when no block above the player covers the sky
        Location loc = player.getLocation();
        // Passes only when the highest block in the player's column is at or below the block the
        // player's feet are in.
        return world.getHighestBlockYAt(loc) <= loc.getBlockY();
    }

    private double getCharge(UUID uuid) {
        Double value = chargeMap.get(uuid);
        return value == null ? 0.0D : value;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(PREFIX + "Only players can use this command.");
            return true;
        }

        Player player = (Player) sender;
        UUID uuid = player.getUniqueId();

        // Running the command with no arguments, or with "cast" in any letter case, triggers the
        // boost.
        if (args.length == 0 || "cast".equalsIgnoreCase(args[0])) {
            return handleCast(player);
        }

        String sub = args[0].toLowerCase(Locale.ROOT);
        if ("status".equals(sub)) {
            double maxCharge = Math.max(1.0D, getConfig().getDouble("max-charge", 100.0D));
            double charge = getCharge(uuid);
            // The remaining time is clamped to zero, so an expired cooldown shows as 0.0s.
            long remainMs = Math.max(0L, cooldownUntil.getOrDefault(uuid, 0L) - System.currentTimeMillis());
            double seconds = remainMs / 1000.0D;
            player.sendMessage(PREFIX + "Charge: " + ChatColor.YELLOW
                    + String.format(Locale.US, "%.1f", charge)
                    + ChatColor.GRAY + "/" + String.format(Locale.US, "%.1f", maxCharge)
                    + ChatColor.GRAY + " | Cooldown: " + ChatColor.AQUA
                    + String.format(Locale.US, "%.1fs", seconds));
            return true;
        }

        if ("on".equals(sub)) {
            disabled.remove(uuid);
            player.sendMessage(PREFIX + ChatColor.GREEN + "Solar charging enabled.");
            return true;
        }

        if ("off".equals(sub)) {
            disabled.add(uuid);
            player.sendMessage(PREFIX + ChatColor.RED + "Solar charging disabled.");
            return true;
        }

        if ("reload".equals(sub)) {
            // Reload is the only subcommand here that checks a permission.
            if (!player.hasPermission("yuusolarcharge.use")) {
                player.sendMessage(PREFIX + ChatColor.RED + "No permission.");
                return true;
            }
            reloadConfig();
            player.sendMessage(PREFIX + ChatColor.GREEN + "Config reloaded.");
            return true;
        }

        player.sendMessage(PREFIX + "Usage: /solarboost [cast|status|on|off|reload]");
        return true;
    }

    private boolean handleCast(Player player) {
        UUID uuid = player.getUniqueId();
        long now = System.currentTimeMillis();
        long until = cooldownUntil.getOrDefault(uuid, 0L);
        // The cooldown is checked before the charge, so a cast blocked by the cooldown uses up
        // nothing.
        if (until > now) {
            double sec = (until - now) / 1000.0D;
            player.sendMessage(PREFIX + ChatColor.RED + "Skill on cooldown: "
                    + String.format(Locale.US, "%.1fs", sec));
            return true;
        }

        double cost = Math.max(0.5D, getConfig().getDouble("cast-cost", 20.0D));
        double charge = getCharge(uuid);
        if (charge < cost) {
            player.sendMessage(PREFIX + ChatColor.RED + "Not enough charge. Need "
                    + String.format(Locale.US, "%.1f", cost));
            return true;
        }

        // Charge is deducted before the effects are applied. Because the cost is at least 0.5,
        // every successful cast lowers the charge.
        chargeMap.put(uuid, charge - cost);

        // Durations are in ticks with a floor of 20 (one second); the default of 180 lasts nine
        // seconds. An amplifier of 0 means effect level I.
        int duration = Math.max(20, getConfig().getInt("boost-duration-ticks", 180));
        int speedAmp = Math.max(0, getConfig().getInt("speed-amplifier", 1));
        int hasteAmp = Math.max(0, getConfig().getInt("haste-amplifier", 0));
        int resistAmp = Math.max(0, getConfig().getInt("resistance-amplifier", 0));

        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, duration, speedAmp, false, false, true));
        player.addPotionEffect(new PotionEffect(PotionEffectType.FAST_DIGGING, duration, hasteAmp, false, false, true));
        player.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, duration, resistAmp, false, false,
                true));

        // The cooldown is at least one second; the default of 30 gives 30000 ms added to the
        // current time.
        long cooldownMs = Math.max(1L, getConfig().getLong("cast-cooldown-seconds", 30L)) * 1000L;
        cooldownUntil.put(uuid, now + cooldownMs);
        player.sendMessage(PREFIX + ChatColor.GREEN + "Solar Boost activated!");
        return true;
    }
}
