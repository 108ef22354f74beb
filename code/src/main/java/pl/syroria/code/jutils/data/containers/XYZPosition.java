/*
 * Immutable triple of int coordinates, set once in the constructor.
 */
package pl.syroria.code.jutils.data.containers;

public class XYZPosition {
    public final int x, y, z;

    public XYZPosition(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
