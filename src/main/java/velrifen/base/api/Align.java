package velrifen.base.api;

public enum Align {
    START, CENTER, END;

    /** The offset of an element of the given size inside the space: 0, centered or flush with the end. */
    public int align(int space, int size) {
        // Space 100, size 20 gives 0, 40 or 80.
        return (space - size) * ordinal() / 2;
    }
}
