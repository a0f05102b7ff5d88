// Stand-in for Minecraft 1.15.2: ServerWorldLightManager, runs the queued light work on the server worker pool.
package net.minecraft.world.server;

import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.util.Util;
import net.minecraft.world.lighting.WorldLightManager;

public class ServerWorldLightManager extends WorldLightManager {
    private final AtomicBoolean scheduled = new AtomicBoolean();

    public void func_215588_z_() {
        if (func_215570_a() && scheduled.compareAndSet(false, true)) {
            Util.func_215072_e().execute(() -> {
                func_215575_a(Integer.MAX_VALUE, true, true);
                scheduled.set(false);
            });
        }
    }
}
