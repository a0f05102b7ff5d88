// Stand-in for Forge: marks side-only members (nothing is stripped).
package net.minecraftforge.api.distmarker;

/**
 * Without runtime retention, unlike Forge's, reflection cannot see it.
 */
public @interface OnlyIn {
    Dist value();
}
