/**
 * Builds 4x4 rotation matrices in fixed point, where 16384 is 1.0. rotateX and rotateY each
 * rebuild the whole matrix with 16384 on the diagonal and then place the Trig cosine and sine in
 * the two axes they turn, so each call replaces the previous rotation rather than adding to it.
 * The constructor leaves a plain identity with 1 on the diagonal.
 */
public final class RotationMatrix {

    public int matrix[][];

    public RotationMatrix() {
        matrix = new int[4][4];
        identity();
    }

    private void identity() {
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                matrix[i][j] = i == j ? 1 : 0;
            }
        }
    }

    // fixed-point matrix, 16384 represents 1.0
    public final void rotateX(int angle) {
        int sin = Trig.sin(angle);
        int cos = Trig.cos(angle);
        identity();
        for (int i = 0; i < 4; i++) {
            matrix[i][i] = 16384;
        }
        matrix[1][1] = cos;
        matrix[2][2] = cos;
        matrix[1][2] = -sin;
        matrix[2][1] = sin;
    }

    public final void rotateY(int angle) {
        int sin = Trig.sin(angle);
        int cos = Trig.cos(angle);
        identity();
        for (int i = 0; i < 4; i++) {
            matrix[i][i] = 16384;
        }
        matrix[0][0] = cos;
        matrix[2][2] = cos;
        matrix[0][2] = sin;
        matrix[2][0] = -sin;
    }
}
