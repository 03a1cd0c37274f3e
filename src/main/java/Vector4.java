/**
 * Holds a homogeneous point (x, y, z, 1) for simple 3D drawing. transform multiplies it by a
 * RotationMatrix, dividing each term by the matrix's bottom-right entry (16384 after a rotation)
 * to undo the fixed-point scale, and works in a temporary array so no coordinate is overwritten
 * while it is still needed. project then divides by z to map the point to pixels around 180, 320,
 * and an integer z of 0 throws ArithmeticException.
 */
public final class Vector4 {

    public int coords[];

    public Vector4() {
        coords = new int[4];
        coords[0] =
        coords[1] =
        coords[2] = 0;
        coords[3] = 1;
    }

    public Vector4(int x, int y, int z) {
        coords = new int[4];
        coords[0] = x;
        coords[1] = y;
        coords[2] = z;
        coords[3] = 1;
    }

    public final void set(int x, int y, int z) {
        coords[0] = x;
        coords[1] = y;
        coords[2] = z;
        coords[3] = 1;
    }

    public final void translate(int x, int y, int z) {
        coords[0] += x;
        coords[1] += y;
        coords[2] += z;
    }

    public final void transform(RotationMatrix m) {
        int result[] = new int[4];
        for (int i = 0; i < 4; i++) {
            result[i] = 0;
            for (int j = 0; j < 4; j++) {
                result[i] += coords[j] * m.matrix[i][j] / m.matrix[3][3];
            }
        }
        for (int i = 0; i < 4; i++) {
            coords[i] = result[i];
        }
    }

    // perspective projection centred on a 360x640 screen, y axis flipped
    public final void project(int focalLength) {
        coords[0] = 180 + coords[0] * focalLength / coords[2];
        coords[1] = 320 - coords[1] * focalLength / coords[2];
        coords[2] = -1 / coords[2];
    }
}
