/**
 * Holds a paddle's position, start point, saved point and counters in public fields. reset returns
 * it to 500, 460 with two balls left, and save moves it to its start and zeroes the ball count and
 * the shared bar limit.
 */
public final class Paddle {

    public int startX, startY, savedX, savedY, x, y;
    public int extra, timer, ballsLeft = 2;
    public int lastHit = -1;
    public int bonus;

    public Paddle() {
        startX = 500;
        x = 500;
        startY = 460;
        y = 460;
    }

    public final void save() {
        x = savedX = startX;
        y = savedY = startY;
        timer = 0;
        ballsLeft = 0;
        GameCanvas2.barLimit = 0;
    }

    public final void reset() {
        startX = 500;
        x = 500;
        startY = 460;
        y = 460;
        ballsLeft = 2;
        lastHit = -1;
        timer = 0;
    }
}
