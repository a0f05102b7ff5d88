/*
 * Adds nothing to fastutil's array-backed FIFO queue beyond naming it in this package.
 */
package velrifen.common.utils.collections;

import it.unimi.dsi.fastutil.objects.ObjectArrayFIFOQueue;

public class FIFOQueue<T> extends ObjectArrayFIFOQueue<T> {
}
