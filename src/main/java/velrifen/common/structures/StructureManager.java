/*
 * Provides a single shared instance and has no other members.
 */
package velrifen.common.structures;

public class StructureManager {
    public static final StructureManager INSTANCE = new StructureManager();
}
