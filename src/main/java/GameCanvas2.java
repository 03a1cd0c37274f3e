import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * The main canvas. Its frame loop steps whichever game is shown; it draws the main menu, Kick-Up
 * and the match itself, while Penalty Kick is shown on a canvas of its own. Modes: 0 Penalty
 * Kick, 1 Kick-Up, 2 main menu, 3 Elastic Soccer.
 */
public final class GameCanvas2 extends GameCanvas implements Runnable {

    public static final int PENALTY = 0, KICKUP = 1, MENU = 2, MATCH = 3;
    /**
     * Counts frames; the games set it and menuState to 0 on their way back to the menu, whose
     * single page is menuState 0.
     */
    public static int tick;
    public static int menuState;
    /**
     * Start of the current frame, read by the match clock.
     */
    public static long frameTime;
    public static CartoonFootBallMidlet midlet;
    public static Image bannerImage, homeButtonImage;
    // read only by Projectile and Paddle, which no game creates
    public static int actionKick, cameraX, cameraY, difficulty2, barLimit;
    public static int selected = -1;
    public static int screenWidth = 360, screenHeight = 640;
    public static Random random = new Random();
    public static Paddle ball2 = new Paddle();

    /**
     * The frame loop runs while this holds it; CartoonFootBallMidlet.exit clears it.
     */
    public Thread sThread;
    public Image bandImage, resumeImage, mainMenuImage, faceHappyImage, faceSadImage, faceDrawImage, goalBannerImage;
    public Image[] soundIcons = new Image[2], vibrationIcons = new Image[2];
    public int mode = MENU;
    public PenaltyKickCanvas penalty;
    public KickUpGame kickUp;
    public MatchScreen match;
    // the match is drawn landscape into this and put on the portrait screen turned a quarter
    private Image pitch;
    private static final String[] MENU_ROWS = {"PENALTY KICK", "KICK-UP", "ELASTIC SOCCER", "RESET", "EXIT"};
    // menu rows are 203x45, 65 px apart from y 190, centred like the pause menus
    private static final int ROW_X = (360 - 203) >> 1, ROW_Y = 190, ROW_STEP = 65;

    public GameCanvas2(CartoonFootBallMidlet midlet) {
        super(false);
        setFullScreenMode(true);
        GameCanvas2.midlet = midlet;
        // loads the font that drawText uses, the home icon, the sound players and the saved level
        midlet.penaltyKickConstructor();
        try {
            midlet.number = Image.createImage("/menu/number.png");
            bandImage = Image.createImage("/menu/band.png");
            resumeImage = Image.createImage("/menu/resume.png");
            mainMenuImage = Image.createImage("/menu/main-menu.png");
            soundIcons[0] = Image.createImage("/menu/sound0.png");
            soundIcons[1] = Image.createImage("/menu/sound1.png");
            vibrationIcons[0] = Image.createImage("/menu/vibration0.png");
            vibrationIcons[1] = Image.createImage("/menu/vibration1.png");
            faceHappyImage = Image.createImage("/menu/happy.png");
            faceSadImage = Image.createImage("/menu/sad.png");
            faceDrawImage = Image.createImage("/menu/draw.png");
            goalBannerImage = Image.createImage("/menu/goal.png");
            bannerImage = Image.createImage("/menu/banner.png");
            homeButtonImage = Image.createImage("/menu/home.png");
            pitch = Image.createImage(640, 360);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showNotify() {
        if (sThread == null) {
            sThread = new Thread(this);
            sThread.start();
        }
    }

    /**
     * Pauses the game shown here; the penalty canvas pauses itself.
     */
    protected synchronized void hideNotify() {
        if (mode == KICKUP) {
            kickUp.showMenu();
        } else if (mode == MATCH) {
            match.openMenu();
        }
    }

    public void run() {
        while (true) {
            GameCanvas shown;
            synchronized (this) {
                // exit() may have cleared sThread while this frame waited
                if (sThread != Thread.currentThread()) {
                    return;
                }
                frameTime = System.currentTimeMillis();
                shown = step();
            }
            shown.flushGraphics();
            long wait = 40 - (System.currentTimeMillis() - frameTime);
            try {
                Thread.sleep(wait > 5 ? wait : 5);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * One frame: steps the game shown and draws it. Returns the canvas to flush.
     */
    synchronized GameCanvas step() {
        tick++;
        if (mode == PENALTY) {
            penalty.update();
            // game over may have left for the menu during update
            if (mode == PENALTY) {
                penalty.renderScene(penalty.getGraphics());
                return penalty;
            }
        } else if (mode == KICKUP) {
            kickUp.tick();
            kickUp.paint(getGraphics());
        } else if (mode == MATCH) {
            match.update();
            if (mode == MATCH) {
                match.paint(pitch.getGraphics());
                getGraphics().drawRegion(pitch, 0, 0, 640, 360, Sprite.TRANS_ROT90, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
        }
        if (mode == MENU) {
            paintMenu(getGraphics());
        }
        return this;
    }

    /**
     * 2 shows the main menu; the other modes start their game afresh.
     */
    public synchronized void loadGameMode(int mode) {
        if (penalty != null) {
            midlet.stopPlayer(0);
            penalty.freeResources();
            penalty = null;
        }
        this.mode = mode;
        switch (mode) {
            case PENALTY:
                penalty = new PenaltyKickCanvas(midlet, midlet.level);
                penalty.setFullScreenMode(true);
                midlet.display.setCurrent(penalty);
                midlet.startPlayer(0);
                return;
            case KICKUP:
                if (kickUp == null) {
                    kickUp = new KickUpGame(midlet);
                } else {
                    kickUp.reset();
                }
                // a game left through its menu still has the overlay open
                kickUp.state = 0;
                break;
            case MATCH:
                if (match == null) {
                    match = new MatchScreen(midlet);
                } else {
                    match.reset();
                }
                break;
            default:
                midlet.setSettings();
        }
        // setting the current screen again would hide it first, and hideNotify pauses the game
        if (midlet.display.getCurrent() != this) {
            midlet.display.setCurrent(this);
        }
    }

    private void paintMenu(Graphics g) {
        g.setColor(0x0a3d0a);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(bannerImage, screenWidth >> 1, 60, Graphics.TOP | Graphics.HCENTER);
        for (int i = 0; i < MENU_ROWS.length; i++) {
            g.setColor(0x1e1e1e);
            g.fillRect(ROW_X, ROW_Y + i * ROW_STEP, 203, 45);
            drawText(MENU_ROWS[i], g, ROW_X + 15, ROW_Y + i * ROW_STEP + 15);
        }
    }

    protected synchronized void pointerPressed(int x, int y) {
        if (mode == KICKUP) {
            kickUp.onPointerPressed(x, y);
        } else if (mode == MATCH) {
            match.onPress(y, screenWidth - 1 - x);
        } else if (mode == MENU && x >= ROW_X && x < ROW_X + 203 && y >= ROW_Y && (y - ROW_Y) % ROW_STEP < 45) {
            switch ((y - ROW_Y) / ROW_STEP) {
                case 0:
                    loadGameMode(PENALTY);
                    break;
                case 1:
                    loadGameMode(KICKUP);
                    break;
                case 2:
                    loadGameMode(MATCH);
                    break;
                case 3:
                    midlet.resetHighScore();
                    midlet.resetKickUpHighScore();
                    break;
                case 4:
                    midlet.exit();
                    break;
            }
        }
    }

    protected synchronized void pointerDragged(int x, int y) {
        if (mode == MATCH) {
            match.onDrag(y, screenWidth - 1 - x);
        }
    }

    protected synchronized void pointerReleased(int x, int y) {
        if (mode == KICKUP) {
            kickUp.onPointerReleased(x, y);
        } else if (mode == MATCH) {
            match.onRelease();
        }
    }

    public static void drawText(String text, Graphics g, int x, int y) {
        midlet.drawString(text, g, x, y);
    }

    /**
     * Draws value with its units digit at x and the others leftwards, 14 px each, from the
     * MIDlet's 14x18 digit strip.
     */
    public static void drawNumber(int value, Graphics g, int x, int y) {
        int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
        do {
            g.setClip(x, y, 14, 18);
            g.drawImage(midlet.number, x - value % 10 * 14, y, Graphics.TOP | Graphics.LEFT);
            x -= 14;
            value /= 10;
        } while (value != 0);
        g.setClip(clipX, clipY, clipW, clipH);
    }

    public synchronized void releaseResources() {
        if (penalty != null) {
            penalty.freeResources();
            penalty = null;
        }
        kickUp = null;
        match = null;
        pitch = null;
        bandImage = resumeImage = mainMenuImage = faceHappyImage = faceSadImage = faceDrawImage = goalBannerImage = null;
        soundIcons = vibrationIcons = null;
    }
}
