// Stand-in for Minecraft 1.15.2: SaveHandler, knows the world's save folder.
package net.minecraft.world.storage;

import java.io.File;

public class SaveHandler {
    private final File worldDirectory;

    public SaveHandler(File worldDirectory) {
        this.worldDirectory = worldDirectory;
    }

    public File func_75765_b() { return worldDirectory; }
}
