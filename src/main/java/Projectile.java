/**
 * Moves a shot in a straight line: x and y hold the start point, and each step adds speed to time
 * and sets originX and originY to the start plus time times the angle's Trig cosine and sine,
 * shifted down by 14 bits. resetPosition and expire make the current point the new start and zero
 * time, and expire also sets done once lifetime is 0 or less. reset starts a fresh shot with a
 * random jitter from 0 to 11. isInField tests the current point against the camera view with a 15
 * pixel margin, and the hit tests compare that point, 12 pixels lower, against ball2's start
 * within boxes set by difficulty2 or selected.
 */
public final class Projectile {

    public int originX, originY, savedX, savedY, x, y, time, angleIndex;
    public int lifetime = 10;
    public int jitter, jitterRange = 12;
    public byte kind;
    public int age;
    public int speed = GameCanvas2.actionKick;
    public boolean done = true;

    public Projectile(int x, int y) {
        this.x = x;
        originX = x;
        this.y = y;
        originY = y;
        jitter = Math.abs(GameCanvas2.random.nextInt() % jitterRange);
    }

    public final void reset(int x, int y) {
        this.x = x;
        originX = x;
        this.y = y;
        originY = y;
        angleIndex = 0;
        time = 0;
        jitter = Math.abs(GameCanvas2.random.nextInt() % jitterRange);
        speed = GameCanvas2.actionKick;
        age = 0;
    }

    public final void resetPosition() {
        x = originX;
        y = originY;
        time = 0;
    }

    public final void restoreSaved() {
        x = originX = savedX;
        y = originY = savedY;
        time = 0;
    }

    public final void expire() {
        x = originX;
        y = originY;
        time = 0;
        if (lifetime <= 0) {
            done = true;
        }
    }

    // moves along the angle from the start point using 14-bit fixed-point trig
    public final void step() {
        time += speed;
        originX = x + (time * Trig.cos(angleIndex) >> 14);
        originY = y + (time * Trig.sin(angleIndex) >> 14);
    }

    public final boolean isInField() {
        return originY >= GameCanvas2.cameraY - 15
            && originY <= GameCanvas2.cameraY + GameCanvas2.screenHeight + 15
            && originX >= GameCanvas2.cameraX - 15
            && originX <= GameCanvas2.cameraX + GameCanvas2.screenWidth + 15;
    }

    public final boolean hitsTarget() {
        return Math.abs(originX - GameCanvas2.ball2.startX) < 20 + GameCanvas2.difficulty2 * 2
            && Math.abs(originY + 12 - GameCanvas2.ball2.startY) < 30 + GameCanvas2.difficulty2 * 5;
    }

    public final boolean hitsTargetTight() {
        boolean hit = false;
        if (GameCanvas2.selected == -1) {
            if (Math.abs(originX - GameCanvas2.ball2.startX) < 20
                    && Math.abs(originY + 12 - GameCanvas2.ball2.startY) < 20) {
                hit = true;
            }
        } else if (Math.abs(originX - GameCanvas2.ball2.startX) < 15
                && Math.abs(originY + 12 - GameCanvas2.ball2.startY) < 15) {
            hit = true;
        }
        return hit;
    }
}
