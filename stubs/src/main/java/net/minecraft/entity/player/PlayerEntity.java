// Stand-in for Minecraft 1.15.2: a player.
package net.minecraft.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.World;

public abstract class PlayerEntity extends Entity {
    protected final String name;

    public PlayerEntity(World world, String name) {
        super(world);
        this.name = name;
        // Offline-mode UUID from the name; Minecraft uses the profile's id.
        func_184221_a(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    public ITextComponent func_200200_C_() { return new StringTextComponent(name); }
}
