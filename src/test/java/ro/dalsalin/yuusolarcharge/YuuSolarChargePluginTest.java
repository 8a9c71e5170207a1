/*
 * Tests the solar-charge plug-in on the stub server: each test loads it into a temporary folder,
 * joins one player, advances time with seconds and issues commands with run. Charge is read from
 * the third word of the status reply. loadPlugin must come before join, because join takes its
 * default permissions from the plugin.yml that loadPlugin reads.
 */
package ro.dalsalin.yuusolarcharge;

import static org.bukkit.potion.PotionEffectType.*;
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class YuuSolarChargePluginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Server server;
    private JavaPlugin plugin;
    private Player player;
    private Path config;

    @Before
    public void start() throws Exception {
        server = new Server();
        plugin = server.loadPlugin(folder.getRoot());
        player = server.join();
        config = folder.getRoot().toPath().resolve("YuuSolarCharge/config.yml");
    }

    private void seconds(int count) {
        // Twenty ticks make one second, so seconds(14) runs 280 ticks.
        for (int i = 0; i < count * 20; i++) {
            server.tick();
        }
    }

    private String run(String line) {
        server.dispatchCommand(player, line);
        // Takes the player's latest message and removes each section sign with the code after it,
        // so colour codes stay out of the comparisons.
        return player.getMessages().get(player.getMessages().size() - 1).replaceAll("\u00a7.", "");
    }

    private String charge() {
        // For "[SolarCharge] Charge: 1.5/100.0 | Cooldown: 0.0s" the third space-separated word is
        // "1.5/100.0".
        return run("solarboost status").split(" ")[2];
    }

    @Test
    public void enableWritesConfigAndChargesEachSecond() {
        assertTrue(Files.isRegularFile(config));
        seconds(1);
        assertEquals("[SolarCharge] Charge: 1.5/100.0 | Cooldown: 0.0s", run("solarboost status"));
    }

    @Test
    public void chargesInDaylightUnderOpenSkyWhenAllowedUpToTheMaximum() throws Exception {
        World world = player.getWorld();
        world.setTime(13000L);
        seconds(1);
        world.setTime(0L);
        world.setStorm(true);
        seconds(1);
        Files.writeString(config, "allow-storm-charge: true\nmax-charge: 4.0\n");
        run("solarboost reload");
        seconds(1);
        world.setHighestBlockY(70);
        seconds(1);
        world.setHighestBlockY(63);
        run("solarboost off");
        seconds(1);
        run("solarboost on");
        player.setPermission("yuusolarcharge.use", false);
        seconds(1);
        // Only the second after the reload is expected to add 1.5. Night, the storm before it was
        // allowed, the block at 70 above the player's 64, switching off and the removed permission
        // each add nothing.
        assertEquals("1.5/4.0", charge());
        player.setPermission("yuusolarcharge.use", true);
        // Two more seconds would reach 4.5, but the expectation holds at the 4.0 maximum.
        seconds(2);
        assertEquals("4.0/4.0", charge());
    }

    @Test
    public void castSpendsChargeOnTheBoostThenCoolsDown() {
        assertEquals("[SolarCharge] Not enough charge. Need 20.0", run("solarboost"));
        // Fourteen seconds at 1.5 give 21.0, which covers the 20.0 cost and leaves the 1.0 checked
        // below, since no ticks pass in between.
        seconds(14);
        run("solarboost CAST");
        assertEquals(1, player.getPotionEffect(SPEED).amplifier());
        assertEquals(180, player.getPotionEffect(FAST_DIGGING).duration());
        assertEquals(0, player.getPotionEffect(DAMAGE_RESISTANCE).amplifier());
        assertTrue(run("solarboost").startsWith("[SolarCharge] Skill on cooldown: "));
        assertEquals("1.0/100.0", charge());
    }

    @Test
    public void reloadNeedsThePermission() throws Exception {
        assertEquals("0.0/100.0", charge());
        Files.writeString(config, "max-charge: 5.0\n");
        player.setPermission("yuusolarcharge.use", false);
        assertEquals("[SolarCharge] No permission.", run("solarboost reload"));
        // Status still answers without the permission; a refusal would make the third word
        // "permission.".
        assertEquals("0.0/100.0", charge());
        player.setPermission("yuusolarcharge.use", true);
        run("solarboost reload");
        assertEquals("0.0/5.0", charge());
    }

    @Test
    public void refusesTheConsoleAndUnknownWords() {
        StringBuilder console = new StringBuilder();
        server.dispatchCommand(console::append, "solarboost");
        // The console's text keeps its colour codes, hence endsWith rather than equality.
        assertTrue(console.toString().endsWith("Only players can use this command."));
        assertEquals("[SolarCharge] Usage: /solarboost [cast|status|on|off|reload]", run("solarboost foo"));
    }

    @Test
    public void disableStopsCharging() {
        plugin.onDisable();
        // No charge after a second means the timer is expected to stop with onDisable.
        seconds(1);
        assertEquals("0.0/100.0", charge());
    }
}
