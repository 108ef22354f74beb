/*
 * Immutable pair of int coordinates, set once in the constructor.
 */
package pl.syroria.code.jutils.data.containers;

public class XYPosition {
    public final int x, y;

    public XYPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
