// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player implements CommandSender {
    private final UUID uuid = UUID.randomUUID();
    private final World world;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final List<String> messages = new ArrayList<>();
    private final Map<PotionEffectType, PotionEffect> effects = new HashMap<>();

    public Player(World world) {
        this.world = world;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public boolean hasPermission(String name) {
        return permissions.getOrDefault(name, false);
    }

    public void setPermission(String name, boolean value) {
        permissions.put(name, value);
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        // The height is always 64 here, one above the stub world's default ground at 63, unlike
        // Bukkit's real position.
        return new Location(64);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    public List<String> getMessages() {
        return messages;
    }

    public void addPotionEffect(PotionEffect effect) {
        effects.put(effect.type(), effect);
    }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }
}
