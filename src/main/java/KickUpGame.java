/*
 * Runs a keep-the-ball-up mini game on a 360x640 screen. The ball falls under gravity, a touch
 * that overlaps it kicks it up and sideways, and each kick adds to a streak that ends when the
 * ball reaches the ground, where the best streak is kept. The caller drives it by calling tick
 * each frame and then paint. While state is 0, tick runs the ball physics and the pointer handlers
 * test touches against the ball; state 1 freezes the ball and shows a pause menu whose buttons are
 * hit-tested by y band. frameIndex picks both the sprite sheet and its frame, and is shared by the
 * physics, the painting and the collision test.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class KickUpGame {

    public CartoonFootBallMidlet midlet;
    public Random random;
    public int state = 0;
    /**
     * frameCounter goes up on every tick, is set back to 0 by each kick, and decides when rolling
     * friction is applied.
     */
    private int screenWidth = 360, screenHeight = 640, frameCounter = 0;
    private Image groundImage, hitMask, numbersImage, homeImage;
    private Sprite[] ballFrames;
    /**
     * The four speeds are all kept as positive magnitudes: bounceSpeed moves the ball up,
     * fallSpeed moves it down, and leftSpeed or rightSpeed moves it sideways in the direction
     * given by cos(angle).
     */
    private float bounceSpeed = 0.0F,
            fallSpeed = 1.0F,
            leftSpeed = 0.0F,
            rightSpeed = 0.0F;
    /**
     * ballX and ballY are the ball's centre in pixels; launchAngle is 90 while falling (sin = 1, y
     * grows) and 270 while rising (sin = -1, y shrinks).
     */
    private double ballX, ballY, angle, launchAngle;
    /**
     * frameIndex runs over 0 to 2 * frameCount - 1 across both sheets, so 0..8 is the first sheet
     * and 9..17 the second; groundY is the lowest y the centre can reach.
     */
    public int frameWidth, frameHeight, frameIndex, groundY;
    /**
     * hit carries a press's result on to the release so one touch cannot kick twice; bounced makes
     * the landing vibration fire once per kick.
     */
    private boolean hit, bounced;
    private int bounceCount, bestScore;
    /**
     * level scales gravity, kick strength, wall rebound and the touch box size.
     */
    private byte frameCount = 9;
    private byte level = 1;

    public KickUpGame(CartoonFootBallMidlet midlet) {
        this.midlet = midlet;
        random = new Random();
        ballX = screenWidth >> 1;
        ballY = screenHeight >> 1;
        angle = 0.0;
        launchAngle = 90.0;
        try {
            ballFrames = new Sprite[2];
            Image image = Image.createImage("/kickup/ball1.png");
            // Each sheet is a single row of frameCount frames; the second sheet's size overwrites
            // the first, so both are expected to share one frame size.
            frameWidth = image.getWidth() / frameCount;
            frameHeight = image.getHeight();
            ballFrames[0] = new Sprite(image, frameWidth, frameHeight);
            image = Image.createImage("/kickup/ball2.png");
            frameWidth = image.getWidth() / frameCount;
            frameHeight = image.getHeight();
            ballFrames[1] = new Sprite(image, frameWidth, frameHeight);
            groundImage = Image.createImage("/kickup/ground.png");
            numbersImage = Image.createImage("/kickup/nums.png");
            homeImage = Image.createImage("/kickup/home.png");
            // blank image used as the touch area for collision with the ball
            hitMask = Image.createImage(15 + level * 5, 15 + level * 5);
            // For example, a 60 pixel frame gives 640 - 30 - 40 = 570.
            groundY = screenHeight - (frameHeight >> 1) - 40;
            // Loads the stored score into midlet.kickuphighScore before it is read on the next
            // line.
            midlet.getKickUpHighScores();
            bestScore = midlet.kickuphighScore;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void reset() {
        ballX = screenWidth >> 1;
        ballY = screenHeight >> 1;
        angle = 0.0;
        launchAngle = 90.0;
        bounceSpeed = 0.0F;
        leftSpeed = 0.0F;
        rightSpeed = 0.0F;
        fallSpeed = 1.0F;
        bounceCount = 0;
        // frameIndex, state, hit and bounced are left as they were.
        bestScore = midlet.kickuphighScore;
    }

    private void updateBall() {
        if (bounceSpeed > 0.0F) {
            // At level 1 the rise slows by 2.5 per tick, so a kick of about 36 climbs for about 15
            // ticks before bounceSpeed reaches 0 and the fall begins.
            bounceSpeed -= 2 + level - 0.5;
            fallSpeed = 0.0F;
            launchAngle = 270.0;
        } else {
            launchAngle = 90.0;
            // At level 1 the fall speeds up by 2 per tick: 2, 4, 6 and so on.
            fallSpeed += 1 + level;
        }
        if (bounceSpeed > 0.0F) {
            ballY += bounceSpeed * Math.sin(Math.toRadians(launchAngle));
        }
        if (fallSpeed > 0.0F) {
            ballY += fallSpeed * Math.sin(Math.toRadians(launchAngle));
        }
        if (leftSpeed > 0.0F) {
            ballX += leftSpeed * Math.cos(Math.toRadians(angle));
            // Moving with leftSpeed steps the frames backwards and wraps from 0 to 17, so the ball
            // spins the other way.
            if (--frameIndex < 0) {
                frameIndex = frameCount + frameCount - 1;
            }
            if (ballY >= groundY) {
                // rolling friction every 16 frames
                if ((frameCounter & 0xf) == 0) {
                    // The speed can drop below 0, which ends this branch; for example, 11 becomes
                    // 9, 7, 5, 3, 1 and then -1.
                    leftSpeed -= 2.0F;
                }
            }
        } else if (rightSpeed > 0.0F) {
            ballX += rightSpeed * Math.cos(Math.toRadians(angle));
            if (++frameIndex > frameCount + frameCount - 1) {
                frameIndex = 0;
            }
            if (ballY >= groundY) {
                if ((frameCounter & 0xf) == 0) {
                    rightSpeed -= 2.0F;
                }
            }
        } else if (bounceSpeed > 0.0F || fallSpeed > 0.0F && ballY < groundY) {
            if (++frameIndex > frameCount + frameCount - 1) {
                frameIndex = 0;
            }
        }
        // On the ground, a wall halves the rolling speed (10 becomes 5). In the air, the rebound
        // is 5 + level plus a tenth of each vertical speed, so at level 1 with fallSpeed 20 it is
        // 8. angle 0 then gives cos = 1, moving right.
        if (ballX < frameWidth >> 1) {
            ballX = frameWidth >> 1;
            if (ballY >= groundY) {
                rightSpeed = leftSpeed / 10.0F * 5.0F;
            } else {
                rightSpeed = 5 + level + bounceSpeed / 10.0F + fallSpeed / 10.0F;
            }
            leftSpeed = 0.0F;
            angle = 0.0;
        } else if (ballX > screenWidth - (frameWidth >> 1)) {
            ballX = screenWidth - (frameWidth >> 1);
            if (ballY >= groundY) {
                leftSpeed = rightSpeed / 10.0F * 5.0F;
            } else {
                leftSpeed = 5 + level + bounceSpeed / 10.0F + fallSpeed / 10.0F;
            }
            rightSpeed = 0.0F;
            // angle 180 gives cos = -1, so the positive leftSpeed moves the ball left.
            angle = 180.0;
        }
        if (ballY < frameHeight >> 1) {
            ballY = frameHeight >> 1;
            // At the ceiling, all the upward speed becomes downward speed, because the /5*5
            // cancels.
            fallSpeed = bounceSpeed / 5.0F * 5.0F;
            bounceSpeed = 0.0F;
        } else if (ballY > groundY) {
            ballY = groundY;
            // The /2*2 cancels, so a landing at fallSpeed 30 bounces back up at 25. At 5 or less
            // the result is not positive, so the ball rests on the ground and is clamped again on
            // each later tick.
            bounceSpeed = fallSpeed / 2.0F * 2.0F - 5.0F;
            fallSpeed = 0.0F;
            if (!bounced) {
                bounced = true;
                midlet.vibrate();
            }
            // Reaching the ground ends the streak, so the best score is updated before bounceCount
            // goes back to 0.
            if (bounceCount > bestScore) {
                bestScore = bounceCount;
            }
            bounceCount = 0;
        }
        // Sprite positions are top-left corners, so half a frame is taken off the centre.
        if (frameIndex < frameCount) {
            ballFrames[0].setFrame(frameIndex);
            ballFrames[0].setPosition((int) (ballX - (frameWidth >> 1)), (int) (ballY - (frameHeight >> 1)));
        } else {
            ballFrames[1].setFrame(frameIndex - frameCount);
            ballFrames[1].setPosition((int) (ballX - (frameWidth >> 1)), (int) (ballY - (frameHeight >> 1)));
        }
    }

    public final void tick() {
        frameCounter++;
        switch (state) {
            case 0:
                updateBall();
                break;
            case 1:
                // In state 1 nothing moves, so the ball stays frozen under the menu.
                System.gc();
                break;
        }
    }

    /**
     * x is the left edge of the ones digit. The strip holds glyph 0 to 9 at 63 pixel steps, and
     * each digit clips a 63x86 window and shifts the strip left by d*63 so glyph d fills it. With
     * 47, a 7 is drawn at x and a 4 at x - 65, and 0 still draws one digit because of the
     * do-while.
     */
    private void drawDigits(int score, Graphics g, int x, int y) {
        int oldClip[] = {
                g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()
        };
        int d = 0;
        // digits are drawn right to left from a horizontal strip of glyphs
        do {
            d = score % 10;
            g.setClip(x, y, 63, 86);
            g.drawImage(numbersImage, x - d * 63, y, Graphics.TOP | Graphics.LEFT);
            x -= 65;
        } while ((score /= 10) != 0);
        g.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
    }

    public final void paint(Graphics g) {
        g.drawImage(groundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        GameCanvas2.drawText("HIGH SCORE: " + bestScore, g, 10, 10);
        // The ones digit's x moves right as digits are added: 148, 181 or 213, which keeps the
        // number near the screen centre. Streaks of 1000 or more draw no digits.
        if (bounceCount < 10) {
            drawDigits(bounceCount, g, (screenWidth >> 1) - 63 + 31, (screenHeight >> 1) + 38);
        } else if (bounceCount < 100) {
            drawDigits(bounceCount, g, (screenWidth >> 1) - 63 + 64, (screenHeight >> 1) + 38);
        } else if (bounceCount < 1000) {
            drawDigits(bounceCount, g, (screenWidth >> 1) - 63 + 96, (screenHeight >> 1) + 38);
        }
        g.drawImage(homeImage, screenWidth - 50, 5, Graphics.TOP | Graphics.LEFT);
        if (frameIndex < frameCount) {
            ballFrames[0].paint(g);
        } else {
            ballFrames[1].paint(g);
        }
        switch (state) {
            case 0:
                break;
            case 1:
                // The band image is drawn twice with different clips to make the menu backdrop.
                // screenWidth - 203 >> 1 is (360 - 203) >> 1 = 78, because minus binds tighter
                // than shift, so the buttons start at y = 216, 271, 326 and 381.
                g.setClip(0, 0, screenWidth, (screenHeight >> 1) + 50);
                g.drawImage(midlet.gameCanvas.bandImage, screenWidth >> 1, (screenHeight >> 1) - 43, Graphics.HCENTER | Graphics.VCENTER);
                g.setClip(0, 328, screenWidth, 300);
                g.drawImage(midlet.gameCanvas.bandImage, screenWidth >> 1, (screenHeight >> 1) + 37, Graphics.HCENTER | Graphics.VCENTER);
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawImage(midlet.gameCanvas.resumeImage, screenWidth - 203 >> 1, (screenHeight >> 1) - 104, Graphics.TOP | Graphics.LEFT);
                g.drawImage(midlet.gameCanvas.mainMenuImage, screenWidth - 203 >> 1, (screenHeight >> 1) - 104 + 55, Graphics.TOP | Graphics.LEFT);
                // The icon at index 0 is used when the setting is below 1, otherwise the one at
                // index 1.
                g.drawImage(midlet.gameCanvas.soundIcons[midlet.setting[0] < 1 ? 0 : 1], screenWidth - 203 >> 1, (screenHeight >> 1) - 104 + 110, Graphics.TOP | Graphics.LEFT);
                g.drawImage(midlet.gameCanvas.vibrationIcons[midlet.setting[1] < 1 ? 0 : 1], screenWidth - 203 >> 1, (screenHeight >> 1) - 104 + 165, Graphics.TOP | Graphics.LEFT);
                break;
        }
    }

    private void kick(int x) {
        // nextFloat is in [0, 1), so at level 1 bounceSpeed lands in [36, 37) and the sideways
        // speed in [11, 12).
        bounceSpeed = 35 + level + Math.abs(random.nextFloat() % 30.0F);
        fallSpeed = 0.0F;
        // A touch to the right of the ball sends it left, and one at or left of its centre sends
        // it right.
        if (x > ballX) {
            leftSpeed = 10 + level + Math.abs(random.nextFloat() % 25.0F);
            rightSpeed = 0.0F;
            // The angle swings 5 degrees per pixel of horizontal distance. A touch 18 pixels to
            // the right gives 180 and full speed left; 4 pixels gives 250, so cos is about -0.34
            // and the ball drifts slowly left. A touch exactly on centre gives 270, so cos is 0
            // and there is no sideways motion.
            angle = 270.0 - Math.abs(ballX - x) * 5.0;
        } else {
            rightSpeed = 10 + level + Math.abs(random.nextFloat() % 25.0F);
            leftSpeed = 0.0F;
            angle = 270.0 + Math.abs(ballX - x) * 5.0;
        }
        bounceCount++;
        bounced = false;
        // Restarts the friction count so that the 16-tick steps are measured from this kick.
        frameCounter = 0;
        // Every tenth kick in a streak starts player 1 from a new thread.
        if (bounceCount % 10 == 0) {
            new Thread() {

                public final void run() {
                    midlet.startPlayer(1);
                }
            }.start();
        }
    }

    public final void onPointerPressed(int x, int y) {
        switch (state) {
            case 0:
                // collidesWith puts hitMask's top-left at the touch point, so at level 1 a 20x20
                // box extending right and down from the touch is tested against the ball's frame.
                // The test is by bounds: MicroEmulator's pixel-level test looks for any frame but
                // the first of a one-row sheet outside the image and throws.
                hit = frameIndex < frameCount ? ballFrames[0].collidesWith(hitMask, x, y, false) : ballFrames[1].collidesWith(hitMask, x, y, false);
                if (hit) {
                    kick(x);
                }
                break;
            case 1:
                // These y bands match the four images in paint. The second band stores bestScore
                // and switches mode; the third and fourth toggle setting[0] and setting[1] between
                // 0 and 1.
                if (x > screenWidth - 203 >> 1 && x < (screenWidth - 203 >> 1) + 203) {
                    // The first band resumes play.
                    if (y > 214 && y < 259) {
                        state = 0;
                    } else if (y > 269 && y < 314) {
                        midlet.kickuphighScore = bestScore;
                        midlet.setKickUpHighScore();
                        // The shared canvas tick and menu state are reset before the menu mode is
                        // loaded.
                        GameCanvas2.tick = 0;
                        GameCanvas2.menuState = 0;
                        midlet.gameCanvas.loadGameMode(GameCanvas2.MENU);
                    } else if (y > 324 && y < 369) {
                        midlet.setting[0] = (byte) (midlet.setting[0] == 0 ? 1 : 0);
                    } else if (y > 379 && y < 424) {
                        midlet.setting[1] = (byte) (midlet.setting[1] == 0 ? 1 : 0);
                    }
                }
                break;
        }
    }

    public final void onPointerReleased(int x, int y) {
        switch (state) {
            case 0:
                // A press that missed can still kick on release, while a press that hit leaves hit
                // true so the release does not kick again.
                if (!hit) {
                    hit = frameIndex < frameCount ? ballFrames[0].collidesWith(hitMask, x, y, false) : ballFrames[1].collidesWith(hitMask, x, y, false);
                    if (hit) {
                        kick(x);
                    }
                }
                // home button in the top right corner opens the menu
                if (x > screenWidth - 50 && y < 50) {
                    // The area x > 310, y < 50 covers the home image drawn at screenWidth - 50, 5.
                    state = 1;
                }
                break;
        }
    }

    public final void showMenu() {
        // Lets outside code pause the game, for example when the app loses focus.
        state = 1;
    }
}
