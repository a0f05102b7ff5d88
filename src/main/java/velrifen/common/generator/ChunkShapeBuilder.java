/*
 * Lists the chunk positions of a square, circle or ring around a center, region file by region
 * file, counting each candidate chunk on the preparation's progress.
 */
package velrifen.common.generator;

import it.unimi.dsi.fastutil.longs.*;

import net.minecraft.util.math.ChunkPos;

import velrifen.common.manager.IProcess.PrepaireProgress;

/**
 * A shape of radius r lies in [center-r, center+r) on both axes, walked one region file (32x32) after
 * another. A chunk lies in a circle when its centre does.
 */
public class ChunkShapeBuilder {

    interface Shape {
        boolean contains(int dx, int dz);
    }

    public static LongList getSquareShape(int x, int z, int radius, PrepaireProgress progress) {
        return build(x, z, radius, progress, (dx, dz) -> true);
    }

    public static LongList getCircleShape(int x, int z, int radius, PrepaireProgress progress) {
        return build(x, z, radius, progress, (dx, dz) -> inCircle(dx, dz, radius));
    }

    public static LongList getSquareExpansionShape(int x, int z, int minRadius, int maxRadius, PrepaireProgress progress) {
        // The inner square [-minRadius, minRadius) is left out.
        return build(x, z, maxRadius, progress, (dx, dz) -> dx < -minRadius || dx >= minRadius || dz < -minRadius || dz >= minRadius);
    }

    public static LongList getCircleExpansionShape(int x, int z, int minRadius, int maxRadius, PrepaireProgress progress) {
        return build(x, z, maxRadius, progress, (dx, dz) -> inCircle(dx, dz, maxRadius) && !inCircle(dx, dz, minRadius));
    }

    public static boolean inCircle(long dx, long dz, int radius) {
        // Doubling puts the chunk centre on whole numbers: with radius 1 the four chunks at dx and
        // dz of -1 or 0 give 2 <= 4, while dx = 1, dz = 0 gives 10.
        return (2 * dx + 1) * (2 * dx + 1) + (2 * dz + 1) * (2 * dz + 1) <= 4L * radius * radius;
    }

    /** How many chunks getCircleShape yields, counted row by row. */
    public static long getCircleSize(int radius) {
        long total = 0;
        for (long dz = -radius; dz < radius; dz++) {
            // For radius 1 both rows give s = 1 and two chunks each, matching the four chunks
            // inCircle accepts.
            long s = (long) Math.sqrt(4L * radius * radius - (2 * dz + 1) * (2 * dz + 1));
            total += 2 * ((s + 1) / 2); // the odd 2dx+1 within [-s, s]
        }
        return total;
    }

    static LongList build(int x, int z, int radius, PrepaireProgress progress, Shape shape) {
        LongList list = new LongArrayList();
        // Regions covering [z - radius, z + radius - 1]: z = 0 and radius 40 give regions -2 to 1.
        for (int rz = (z - radius) >> 5; rz <= (z + radius - 1) >> 5; rz++) {
            for (int rx = (x - radius) >> 5; rx <= (x + radius - 1) >> 5; rx++) {
                // Once the progress is no longer alive, no more chunks are added.
                for (int i = 0; i < 1024 && progress.isAlive(); i++) {
                    int dx = (rx << 5) + (i & 31) - x, dz = (rz << 5) + (i >> 5) - z;
                    // Chunks of the region outside the square are neither counted nor listed.
                    if (dx < -radius || dx >= radius || dz < -radius || dz >= radius) continue;
                    progress.growValue(1);
                    if (shape.contains(dx, dz)) list.add(ChunkPos.func_77272_a(x + dx, z + dz));
                }
            }
        }
        return list;
    }
}
