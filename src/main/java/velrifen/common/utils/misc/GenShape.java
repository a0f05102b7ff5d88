/*
 * Lists the two area shapes, square and circle, as enum constants.
 */
package velrifen.common.utils.misc;

public enum GenShape {
	SQUARE,
	CIRCLE
}
