/**
 * Trigonometry in whole degrees with 14-bit fixed-point results: 16384 is 1.0. Headings run
 * 0..359 with 0 along +x and 90 along +y, so x + d*cos, y + d*sin moves d toward the heading.
 */
public final class Trig {

    private static final int[] SIN = new int[360];

    static {
        for (int i = 0; i < 360; i++) {
            SIN[i] = (int) Math.floor(Math.sin(Math.toRadians(i)) * 16384 + 0.5);
        }
    }

    // any int angle wraps into 0..359, so -90 is 270 and 450 is 90
    public static int sin(int deg) {
        deg %= 360;
        return SIN[deg < 0 ? deg + 360 : deg];
    }

    public static int cos(int deg) {
        return sin(deg + 90);
    }

    /**
     * Heading from (x1, y1) toward (x2, y2): the whole degree whose direction lies closest to
     * the line between them. Equal points give 0.
     */
    public static int angle(int x1, int y1, int x2, int y2) {
        int best = 0;
        long bestDot = Long.MIN_VALUE;
        for (int deg = 0; deg < 360; deg++) {
            long dot = (long) (x2 - x1) * SIN[(deg + 90) % 360] + (long) (y2 - y1) * SIN[deg];
            if (dot > bestDot) {
                bestDot = dot;
                best = deg;
            }
        }
        return best;
    }

    /**
     * How far (x2, y2) lies from (x1, y1) along heading deg; negative when it lies behind.
     */
    public static int distance(int x1, int y1, int x2, int y2, int deg) {
        return (int) (((long) (x2 - x1) * cos(deg) + (long) (y2 - y1) * sin(deg)) >> 14);
    }

    /**
     * How far the player at (px, py) lies from the drag point (x, y) along heading deg.
     */
    public static int dragLength(int x, int y, int px, int py, int deg) {
        return distance(x, y, px, py, deg);
    }
}
