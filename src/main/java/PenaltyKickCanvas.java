/*
 * Runs a penalty-kick game on a 360 by 640 field. Each update call is one tick that advances
 * screenState and, during play, the kick phase in gamePhase. renderScene paints from the same
 * fields, and the input handlers only record a pending keyAction or switch screens. Ball, keeper
 * and defenders move in world coordinates, and after each move a projection method turns them into
 * the screen positions that painting and the defender hit test read. A kick runs ready, aim,
 * power, wind-up and flight, may branch into a deflection or a goal drop, and ends on a result
 * screen whose confirmation starts the next kick or, at zero kicksLeft, settles the level.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class PenaltyKickCanvas extends GameCanvas {
    public CartoonFootBallMidlet midlet;
    /**
     * Selects what update and renderScene do: 0 play, 1 pause menu, 2 try again, 3 level intro, 4
     * game over. The pause and try-again screens only scroll the ads in update, so play is frozen
     * while they show.
     */
    public byte screenState = 0;
    /**
     * Kick phase inside screen 0: 0 ready, 2 aiming, 3 power sweep, 4 kicker wind-up, 5 ball
     * flight, 6 deflected ball, 7 ball dropping in the net, 8 result waiting for fire. Only
     * setState assigns it, and it also runs each phase's entry setup, so phases must be entered
     * through setState.
     */
    public byte gamePhase = 1;
    /**
     * Pending input: 1 up, 2 down, 3 left, 4 right, 5 fire, 0 none. update clears it after acting
     * on it, and keyReleased and pointerReleased also clear it, so an action only counts if update
     * runs while it is still pending.
     */
    public byte keyAction = 0;
    /**
     * Key codes keyPressed compares against for the two soft keys. The left one resumes from the
     * pause menu and the right one opens the pause menu during play.
     */
    public int keyLeft = -6;
    public int keyRight = -7;
    public Image bottomImage;
    public Image goalImage;
    public Image arrowImage;
    public Image numbersImage;
    public Image windPowerImage;
    public Image powerImage;
    public Image newGoalImage;
    public Image ballImage;
    public Image shadowImage1;
    public Image shadowImage2;
    public Image arcImage;
    public Image pointerImage;
    public Image scoreboardImage;
    public Image playerImage;
    public Image adsImage;
    public Image blockerImage;
    public Image groundImage;
    public Image windDefaultImage;
    public Image windSelectionImage;
    public Image powerDefaultImage;
    public Image powerSelectionImage;
    public Image tryAgainImage;
    public Image pressFiveImage;
    public Image gameOverImage;
    public Image levelBoxImage;
    public Image levelTargetImage;
    public Image levelNumImage;
    public Image goal1Image;
    public Image yesImage;
    public Image noImage;
    /**
     * Indexed by keeperState, so each keeper state paints its own strip image. paintKeeper slides
     * the sprite left by one frame width per animFrame inside a clip one frame wide.
     */
    public Sprite[] goalieSprites;
    public Graphics graphics;
    public int canvasWidth;
    public int canvasHeight;
    public int fieldWidth;
    public int fieldHeight;
    public int cameraX;
    public int cameraY;
    public int halfFieldWidth;
    public int halfFieldHeight;
    public int cameraZ;
    /**
     * Projection distance handed to every Vector4.project call. The ball, keeper and defender
     * projections all use it.
     */
    public int cameraDistance = 250;
    /**
     * Read only in the constructor, where they build the two rotation matrices. Changing them
     * afterwards does not change the projection.
     */
    public int tiltAngle = -14;
    public int spinAngle = 0;
    public RotationMatrix cameraRotation;
    public RotationMatrix spinRotation;
    /**
     * World position of the ball. coords[0] is sideways x, coords[1] height above the ground and
     * coords[2] depth toward the goal. The flight code treats depth 1050 to 1150 as inside the
     * net.
     */
    public Vector4 ballPosition;
    /**
     * Screen position of the ball, rebuilt from ballPosition by updateBallShadow. Painting and the
     * defender hit test read this, not the world position, so it must be refreshed after every
     * move.
     */
    public Vector4 ballShadowPosition;
    /**
     * World and screen positions of the keeper. setupLevel replaces both objects at the start of
     * every kick, and updateKeeper sometimes writes the screen x directly to make the keeper track
     * the ball.
     */
    public Vector4 keeperPosition;
    public Vector4 keeperShadowPosition;
    /**
     * Left null on level 1, because setupLevel fills them only for levels 2 to 4. Every reader
     * first checks that level is above 1.
     */
    public Vector4[] defenderPositions;
    public Vector4[] defenderShadows;
    /**
     * Column of the current keeper strip. updateKeeper advances it each tick, and the flight code
     * sometimes sets it directly when it picks a save pose.
     */
    public int animFrame;
    public int animTimer;
    /**
     * Keeper animation state and goalieSprites index: 0 idle, 6 sidestep, 2 and 3 the mirrored
     * dives, and 1, 4 and 5 poses picked from the predicted ball height.
     */
    public int keeperState;
    /**
     * Drawn once per kick in phase 4, from 0 to 5. It sets the length of a sideways parry, and it
     * decides some saves through the tests against 1 and against 5 minus level.
     */
    public int randomKick;
    /**
     * Column of the 49-pixel ball strip. It comes from depth and stops at 11, so the ball image
     * changes as the ball travels away.
     */
    public int ballFrame;
    /**
     * Start point of the current flight segment. Positions in flight are this start plus an offset
     * computed from kickProgress, so every phase that begins a new segment copies the current
     * position here first.
     */
    public int ballStartX;
    public int ballStartY;
    public int ballStartZ;
    /**
     * Distance covered along the current segment, set back to 0 whenever a segment starts. In
     * phase 4 it holds the path length to the keeper for a moment, which heightAtKeeper is
     * computed from.
     */
    public int kickProgress;
    /**
     * Peak height of the current segment. It scales the sine term in every height formula, and in
     * rebounds it is the height the fall starts from.
     */
    public int arcHeight;
    /**
     * -1 until the power phase, then 0 to 11 from the sweep. renderScene lights power cells 0
     * through this value.
     */
    public int power = -1;
    /**
     * -1 between kicks and 4 to 14 once aiming starts. renderScene lights that many of the 14 wind
     * cells.
     */
    public int windStrength = -1;
    /**
     * -1, 0 or 1. It is multiplied by windStrength to bend shotAngle, and it places the wind
     * arrow.
     */
    public int windDirection;
    /**
     * Ground heading of the shot in degrees. Depth grows with its sine and x with its cosine, so
     * 90 goes straight at the goal and values above 90 move toward negative x.
     */
    public int shotAngle;
    /**
     * Heading used after a deflection. It is a third steeper or shallower than shotAngle,
     * depending on kickType.
     */
    public int curveAngle;
    /**
     * Shared counter whose meaning depends on the state. It holds the intro at 300 until fire,
     * counts ticks on the game-over screen, drives the power sweep and the goal-drop speed, and
     * briefly holds the old level inside setState.
     */
    public int stateTimer;
    /**
     * Length of the current segment. Once kickProgress reaches it, the segment ends and the game
     * moves to the result phase.
     */
    public int kickDistance;
    /**
     * Screen position of the aim pointer, on a circle of radius 45 around (180, 532).
     */
    public int arrowX;
    public int arrowY;
    /**
     * Screen-space aim in degrees, with 270 pointing straight up. The keys keep it between 222 and
     * 318, and dragging clamps it to 222 through 321.
     */
    public int aimAngle = 270;
    /**
     * Height at the start of a deflection, which the ball sheds in a straight line over the
     * segment. Rebounds set it to 0 because their arc formula already falls to the ground.
     */
    public int ballLift;
    public int heightAtKeeper;
    /**
     * Anchor and column of the 217 by 259 kicker strip. kickerFrame 11 hides the kicker, so only
     * columns 0 to 10 are drawn.
     */
    public int kickerX = 148;
    public int kickerY = 575;
    public int kickerFrame = 11;
    public int kickerTimer;
    public int goalsScored = 0;
    /**
     * Gap in degrees between shotAngle and keeperAngle, where 0 means straight at the keeper. The
     * save logic branches on it at 14, 15, 20 and 30.
     */
    public int keeperDistance;
    public int level;
    /**
     * Kicks remaining in the level. Fire on the result screen takes one away, and the next reset
     * checks it for 0 to end the level.
     */
    public int kicksLeft = 0;
    /**
     * Heading from the ball to the keeper, in the same degrees as shotAngle. Its sign relative to
     * shotAngle chooses the dive direction and whether the strips are mirrored.
     */
    public int keeperAngle;
    /**
     * Jump frame of the defenders, 0 to 6. It steps up while the ball flies past them and returns
     * to 0 at each reset.
     */
    public int blockerOffset;
    /**
     * Scroll of the ads banner, from 0 to 198 in steps of 2.
     */
    public int scrollOffset;
    public boolean scored = false;
    /**
     * How a deflected ball moves in phase 6: 0 rolls back toward the kicker, 1 rises onward, 2 and
     * 3 glance near the goal's edges and keep moving in depth, 4 and 5 are pushed sideways, 6 and
     * 7 come off a defender, 8 is held by the keeper. 5 is the reset value.
     */
    public byte kickType;
    /**
     * -1 normally. 0 commits the keeper to a dive for this kick, as set in phase 4 and cleared
     * only when a goal is scored.
     */
    public byte goalFlag = -1;
    public Random random;

    public PenaltyKickCanvas(CartoonFootBallMidlet midlet, int level) {
        // Passing false means game keys are not suppressed, so keyPressed and keyReleased get
        // their events.
        super(false);
        this.midlet = midlet;
        this.level = level;
        this.random = new Random();
        // Starts on the level intro. update leaves the intro only when stateTimer, set to 300
        // below, has been zeroed by fire.
        this.screenState = 3;
        this.fieldWidth = 360;
        this.fieldHeight = 640;
        this.canvasWidth = this.getWidth();
        this.canvasHeight = this.getHeight();
        // The kicker's feet sit 50 pixels above the bottom of the field, at y 590.
        this.kickerY = this.fieldHeight - 50;
        this.cameraX = this.cameraY = 0;
        // The ball starts at the spot: centre x 180, height 1 and depth 230, the same values
        // setState uses at every reset.
        this.ballPosition = new Vector4(this.fieldWidth >> 1, 1, 230);
        this.ballShadowPosition = new Vector4(this.fieldWidth >> 1, 1, 230);
        this.keeperPosition = new Vector4(this.fieldWidth >> 1, 1, 840);
        this.keeperShadowPosition = new Vector4(this.fieldWidth >> 1, 1, 840);
        this.halfFieldWidth = this.fieldWidth >> 1;
        this.halfFieldHeight = this.fieldHeight >> 1;
        this.cameraZ = 0;
        this.cameraRotation = new RotationMatrix();
        this.spinRotation = new RotationMatrix();
        // Each matrix gets its single rotation here, and the projection methods apply them tilt
        // first, then spin.
        this.cameraRotation.rotateX(this.tiltAngle);
        this.spinRotation.rotateY(this.spinAngle);
        // Images load before anything can paint. setupLevel below then sets the keeper to depth
        // 850, replacing the 840 given above.
        this.loadImages();
        // Sets kicksLeft for the starting level before the intro shows it.
        this.updateLevel();
        this.setupLevel();
        this.stateTimer = 300;
    }

    /**
     * Loads every image from the jar. If one load throws, the images after it stay null and the
     * exception is only printed. One image is loaded without being kept.
     */
    private void loadImages() {
        try {
            this.playerImage = Image.createImage("/penalty kick/player.png");
            // Seven strips, one for each keeperState value from 0 to 6.
            goalieSprites = new Sprite[7];
            goalieSprites[0] = new Sprite(Image.createImage("/penalty kick/goli0.png"));
            goalieSprites[1] = new Sprite(Image.createImage("/penalty kick/goli1.png"));
            goalieSprites[2] = new Sprite(Image.createImage("/penalty kick/goli2.png"));
            goalieSprites[3] = new Sprite(Image.createImage("/penalty kick/goli3.png"));
            goalieSprites[4] = new Sprite(Image.createImage("/penalty kick/goli4.png"));
            goalieSprites[5] = new Sprite(Image.createImage("/penalty kick/goli5.png"));
            goalieSprites[6] = new Sprite(Image.createImage("/penalty kick/goli6.png"));
            this.groundImage = Image.createImage("/penalty kick/ground_stadium.png");
            this.bottomImage = Image.createImage("/penalty kick/bottom.png");
            this.ballImage = Image.createImage("/penalty kick/ball.png");
            this.newGoalImage = Image.createImage("/penalty kick/newgoalp.png");
            this.powerImage = Image.createImage("/penalty kick/power.png");
            this.windPowerImage = Image.createImage("/penalty kick/windpower.png");
            this.arrowImage = Image.createImage("/penalty kick/arrow.png");
            this.numbersImage = Image.createImage("/penalty kick/numbers.png");
            this.goalImage = Image.createImage("/penalty kick/goal.png");
            this.goal1Image = Image.createImage("/penalty kick/goal1.png");
            this.shadowImage1 = Image.createImage("/penalty kick/shadow1.png");
            this.shadowImage2 = Image.createImage("/penalty kick/shadow2.png");
            this.scoreboardImage = Image.createImage("/penalty kick/scoreboard.png");
            this.arcImage = Image.createImage("/penalty kick/arc.png");
            this.pointerImage = Image.createImage("/penalty kick/pointer.png");
            this.blockerImage = Image.createImage("/penalty kick/blocker.png");
            this.adsImage = Image.createImage("/penalty kick/ads.png");
            this.pressFiveImage = Image.createImage("/penalty kick/press5.png");
            Image.createImage("/penalty kick/sbfont.png");
            this.tryAgainImage = Image.createImage("/penalty kick/tagain.png");
            this.gameOverImage = Image.createImage("/penalty kick/gover.png");
            this.windDefaultImage = Image.createImage("/penalty kick/wind_default.png");
            this.windSelectionImage = Image.createImage("/penalty kick/wind-selection.png");
            this.powerDefaultImage = Image.createImage("/penalty kick/power_defalult.png");
            this.powerSelectionImage = Image.createImage("/penalty kick/power_selection.png");
            this.levelTargetImage = Image.createImage("/penalty kick/level_target.png");
            this.levelBoxImage = Image.createImage("/penalty kick/level-box.png");
            this.levelNumImage = Image.createImage("/penalty kick/level-num.png");
            this.yesImage = Image.createImage("/penalty kick/yes.png");
            this.noImage = Image.createImage("/penalty kick/No.png");
        } catch(Exception ex) {
            System.out.println("err is  " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * Enters a phase and runs that phase's setup. Several setups copy the ball's current position
     * into ballStart, so the new segment starts where the old one stopped.
     */
    private void setState(byte state) {
        this.gamePhase = state;
        if(this.gamePhase == 0) {
            // Returns the ball to the spot and clears every per-kick value, so nothing from the
            // last kick carries into the next aim.
            this.ballPosition.set(this.fieldWidth >> 1, 1, 230);
            this.ballShadowPosition.set(this.fieldWidth >> 1, 1, 230);
            this.ballStartX = this.ballPosition.coords[0];
            this.ballStartY = this.ballPosition.coords[1];
            this.ballStartZ = this.ballPosition.coords[2];
            this.ballFrame = 0;
            this.kickProgress = 0;
            this.power = -1;
            this.windStrength = -1;
            this.windDirection = 0;
            this.stateTimer = 0;
            this.kickType = 5;
            this.scored = false;
            this.heightAtKeeper = 0;
            this.keeperState = 0;
            this.animFrame = 0;
            this.curveAngle = 0;
            this.kickerFrame = 11;
            this.keeperDistance = 0;
            this.animTimer = 0;
            this.blockerOffset = 0;
            // kicksLeft reaching 0 ends the level.
            // stateTimer briefly holds the old level so the next lines can tell whether
            // updateLevel advanced it.
            if(this.kicksLeft == 0) {
                this.stateTimer = this.level;
                this.updateLevel();
                this.midlet.verifyScore(this.level);
                // The goal count belongs to one level, so it restarts whether or not the level
                // advanced.
                this.goalsScored = 0;
                if(this.level < 6) {
                    // If the level advanced to 2..4, the intro shows and is held by stateTimer 300
                    // until fire. If it reached 5, the game-over screen starts its 50-tick count
                    // from 0. Otherwise the try-again screen shows. updateLevel has already reset
                    // kicksLeft for the level now in play.
                    this.screenState = (byte)(this.level > this.stateTimer ? (this.level != 5 ? 3 : 4) : 2);
                    this.stateTimer = (this.level > this.stateTimer ? (this.level != 5 ? 300 : 0) : 0);
                }
            }
            // Runs before every kick, not only when the level changes. The defender layout is
            // drawn again at random and the keeper goes back to his starting spot, undoing any
            // move from the last save.
            this.setupLevel();
            // Projects the reset ball and keeper, so the first frame painted shows the new
            // positions.
            this.updateBallShadow();
            this.updateKeeperPosition();
        } else if(this.gamePhase == 2) {
            // Gives 4 to 14, which fits the 14 cells of the wind bar.
            this.windStrength = 4 + Math.abs(this.random.nextInt() % 11);
            // The remainder runs from -7 to 7 and is squeezed to -1, 0 or 1. Only a remainder of
            // exactly 0 means no wind, about one kick in eight.
            this.windDirection = this.random.nextInt() % 8;
            if(this.windDirection < 0) {
                this.windDirection = -1;
            } else if(this.windDirection > 0) {
                this.windDirection = 1;
            }
            // Aim starts straight up. The pointer's 4-degree offset matches the right-key handler.
            this.aimAngle = 270;
            this.arrowX = 180 + (45 * Trig.cos(this.aimAngle + 4) >> 14);
            this.arrowY = 532 + (45 * Trig.sin(this.aimAngle + 4) >> 14);
        } else if(this.gamePhase == 3) {
            this.stateTimer = 10;
            // Wind turns the screen aim into a ground heading. An aim of 270 with no wind gives
            // 90, straight ahead. With wind direction 1 at strength 10 it gives 80, which drifts
            // the shot toward positive x.
            this.shotAngle = 360 - this.aimAngle - this.windDirection * this.windStrength;
        } else if(this.gamePhase == 4) {
            // Drawn once per kick, before any save or parry code reads it.
            this.randomKick = Math.abs(this.random.nextInt() % 6);
            this.keeperAngle = Trig.angle(this.ballPosition.coords[0] - 24, this.ballPosition.coords[2], this.keeperPosition.coords[0] - 22, this.keeperPosition.coords[2]);
            if(this.level == 1) {
                // goalFlag 0 makes the keeper dive (state 3) and skips the defender and save
                // checks in phase 5 for this kick. Only phase 7 sets it back to -1. On level 1 it
                // fires when (1 + kicksLeft) % 4 == 0, for example with 7 or 3 kicks left.
                if((this.level + this.kicksLeft) % (this.level + 3) == 0) {
                    this.goalFlag = 0;
                    System.out.println("<-----------11111 goal possiblity 111--------->");
                }
            } else {
                if(this.level == 2) {
                    if((this.level + this.kicksLeft) % (this.level + 2) == 0) {
                        this.goalFlag = 0;
                        System.out.println("<-----------11111 goal possiblity 111--------->");
                    }
                } else if((this.level + this.kicksLeft) % (this.level + 1) == 0) {
                    this.goalFlag = 0;
                    System.out.println("<-----------11111 goal possiblity 111--------->");
                }
            }
            this.keeperDistance = Math.abs(this.shotAngle - this.keeperAngle);
            // Frame 0 makes the kicker visible and starts the wind-up that update plays in phase
            // 4.
            this.kickerFrame = 0;
            // kickDistance is the ground path of the shot and arcHeight the peak of its arc.
            // Power runs 0..11, so power 0..3 gives 1050 + 70*power and power 4..11 gives 850 +
            // 70*power. For example, power 10 gives 1550 with an arc peak of 387.
            this.kickDistance = (this.power > 18 ? 1100 : (this.power > 3 ? 850 : (this.power > 7 ? 750 : 1050))) + this.power * 70;
            this.arcHeight = this.kickDistance / 4;
            this.kickProgress = 0;
            this.kickProgress = (Trig.distance(this.ballPosition.coords[0] - 24, this.ballPosition.coords[2], this.keeperPosition.coords[0] - 22, this.keeperPosition.coords[2] + 65, 90) << 14) / Trig.cos(Math.abs(90 - this.shotAngle));
            // heightAtKeeper is the ball's predicted height when it reaches the keeper, from the
            // same arc formula used in flight. It is set once per kick, and every save choice
            // below reads it.
            this.heightAtKeeper = this.arcHeight * Trig.sin(180 * this.kickProgress / this.kickDistance) >> 14;
        } else if(this.gamePhase == 5) {
            // The path length kept for heightAtKeeper is no longer needed, so flight starts from 0
            // at the spot.
            this.kickProgress = 0;
        } else if(this.gamePhase == 6) {
            // A deflection opens a new segment from the current spot. Only the distance left over
            // from the old segment is kept, then each kickType rescales it. For example, a 1550
            // kick deflected at progress 720 keeps 830.
            this.ballStartX = this.ballPosition.coords[0];
            this.ballStartY = this.ballPosition.coords[1];
            this.ballStartZ = this.ballPosition.coords[2];
            this.ballLift = this.ballStartY;
            this.kickDistance -= this.kickProgress;
            this.kickProgress = 0;
            this.stateTimer = 0;
            switch(this.kickType) {
                default: {
                    break;
                }
                case 7: 
                case 3: {
                    // Continuing the example, 830 becomes 622 with an arc of 155, and a shotAngle
                    // of 90 turns to 60.
                    this.kickDistance = this.kickDistance * 3 >> 2;
                    this.curveAngle = this.shotAngle - this.shotAngle / 3;
                    this.arcHeight = this.kickDistance >> 2;
                    break;
                }
                case 6: 
                case 2: {
                    // Here 830 becomes 1245 with an arc of 311, and a shotAngle of 90 turns to
                    // 120.
                    this.kickDistance = this.kickDistance * 3 >> 1;
                    this.curveAngle = this.shotAngle + this.shotAngle / 3;
                    this.arcHeight = this.kickDistance >> 2;
                    break;
                }
                case 1: {
                    this.kickDistance = this.kickDistance * 3 >> 2;
                    this.arcHeight = this.kickDistance >> 2;
                    break;
                }
                // A rebound starts its fall from the current height, so arcHeight takes that
                // height and ballLift is cleared. Power below 12 fixes the distance at 400 first,
                // so the rebound runs 133.
                case 0: {
                    if(this.power < 12) {
                        this.kickDistance = 400;
                    }
                    this.arcHeight = this.ballStartY;
                    this.ballLift = 0;
                    this.kickDistance /= 3;
                    break;
                }
                case 4: {
                    // A sideways push ignores the shot's leftover length. randomKick 0 to 5 gives
                    // 300 to 800, with an arc of one sixteenth, for example 31 for 500. kickType 8
                    // needs no setup and falls to the default case.
                    this.kickDistance = 300 + this.randomKick * 100;
                    this.curveAngle = this.shotAngle + this.shotAngle / 3;
                    this.arcHeight = this.kickDistance >> 4;
                    break;
                }
                case 5: {
                    this.kickDistance = 300 + this.randomKick * 100;
                    this.curveAngle = this.shotAngle - this.shotAngle / 3;
                    this.arcHeight = this.kickDistance >> 4;
                }
            }
        } else if(this.gamePhase == 7) {
            // A goal is recorded here, before the drop animation. goalFlag goes back to -1 so the
            // next kick starts without a forced dive.
            this.scored = true;
            this.stateTimer = 0;
            this.ballStartX = this.ballPosition.coords[0];
            this.ballStartY = this.ballPosition.coords[1];
            this.ballStartZ = this.ballPosition.coords[2];
            this.goalFlag = -1;
        } else if(this.gamePhase == 8) {
            // Plays sound 1 with a vibration after a goal and sound 2 otherwise. Fire on the
            // result screen stops the same player number.
            if(this.scored) {
                this.midlet.startPlayer(1);
                this.midlet.vibrate();
            } else {
                this.midlet.startPlayer(2);
            }
            this.stateTimer = 0;
            this.ballStartX = this.ballPosition.coords[0];
            this.ballStartY = this.ballPosition.coords[1];
            this.ballStartZ = this.ballPosition.coords[2];
        }
    }

    /**
     * Places the keeper for the current level and, from level 2 up, the defenders at depth 750 in
     * front of the goal. Both defender arrays are created at the same length and projected at
     * once, so paintBlockers can use them straight away. Other levels keep whatever was set
     * before.
     */
    private void setupLevel() {
        switch(this.level) {
            default: {
                break;
            }
            case 4: {
                this.defenderPositions = new Vector4[3];
                this.defenderShadows = new Vector4[3];
                // A coin flip, 0 or 1, puts the pair of defenders at x 300 and 380 or at -50 and
                // 30. A third defender always stands at -130.
                if(Math.abs(this.random.nextInt() % 2) == 1) {
                    this.defenderPositions[0] = new Vector4(300, 1, 750);
                } else {
                    this.defenderPositions[0] = new Vector4(-50, 1, 750);
                }
                this.defenderShadows[0] = new Vector4(this.defenderPositions[0].coords[0], this.defenderPositions[0].coords[1], this.defenderPositions[0].coords[2]);
                this.defenderPositions[1] = new Vector4(this.defenderPositions[0].coords[0] + 80, 1, 750);
                this.defenderShadows[1] = new Vector4(this.defenderPositions[1].coords[0], this.defenderPositions[1].coords[1], this.defenderPositions[1].coords[2]);
                this.defenderPositions[2] = new Vector4(-130, 1, 750);
                this.defenderShadows[2] = new Vector4(this.defenderPositions[2].coords[0], this.defenderPositions[2].coords[1], this.defenderPositions[2].coords[2]);
                this.updateDefenderShadows();
                // The keeper stands opposite the pair. With the pair at -50 he is at x 280,
                // otherwise at x 105.
                if(this.defenderPositions[0].coords[0] == -50) {
                    this.keeperPosition = new Vector4((this.fieldWidth >> 1) + 100, 1, 850);
                    this.keeperShadowPosition = new Vector4((this.fieldWidth >> 1) + 100, 1, 850);
                } else {
                    this.keeperPosition = new Vector4((this.fieldWidth >> 1) - 75, 1, 850);
                    this.keeperShadowPosition = new Vector4((this.fieldWidth >> 1) - 75, 1, 850);
                }
                break;
            }
            case 3: {
                this.defenderPositions = new Vector4[2];
                this.defenderShadows = new Vector4[2];
                if(Math.abs(this.random.nextInt() % 2) == 1) {
                    this.defenderPositions[0] = new Vector4(300, 1, 750);
                } else {
                    this.defenderPositions[0] = new Vector4(-100, 1, 750);
                }
                this.defenderShadows[0] = new Vector4(this.defenderPositions[0].coords[0], this.defenderPositions[0].coords[1], this.defenderPositions[0].coords[2]);
                this.defenderPositions[1] = new Vector4(this.defenderPositions[0].coords[0] + 80, 1, 750);
                this.defenderShadows[1] = new Vector4(this.defenderPositions[1].coords[0], this.defenderPositions[1].coords[1], this.defenderPositions[1].coords[2]);
                this.updateDefenderShadows();
                // Same pattern with two defenders. A pair at -100 and -20 puts the keeper at 230,
                // and a pair at 300 and 380 puts him at 80.
                if(this.defenderPositions[0].coords[0] == -100) {
                    this.keeperPosition = new Vector4((this.fieldWidth >> 1) + 50, 1, 850);
                    this.keeperShadowPosition = new Vector4((this.fieldWidth >> 1) + 50, 1, 850);
                } else {
                    this.keeperPosition = new Vector4((this.fieldWidth >> 1) - 100, 1, 850);
                    this.keeperShadowPosition = new Vector4((this.fieldWidth >> 1) - 100, 1, 850);
                }
                break;
            }
            case 2: {
                this.defenderPositions = new Vector4[2];
                this.defenderShadows = new Vector4[2];
                this.defenderPositions[0] = new Vector4(-(3 + Math.abs(this.random.nextInt() % 2)) * 25, 1, 750);
                this.defenderPositions[0] = new Vector4(-100, 1, 750);
                this.defenderShadows[0] = new Vector4(this.defenderPositions[0].coords[0], this.defenderPositions[0].coords[1], this.defenderPositions[0].coords[2]);
                // 7 or 8 times 45 places the second defender at x 315 or 360. The keeper stays
                // centred on this level.
                this.defenderPositions[1] = new Vector4((7 + Math.abs(this.random.nextInt() % 2)) * 45, 1, 750);
                this.defenderShadows[1] = new Vector4(this.defenderPositions[1].coords[0], this.defenderPositions[1].coords[1], this.defenderPositions[1].coords[2]);
                this.updateDefenderShadows();
                this.keeperPosition = new Vector4(this.fieldWidth >> 1, 1, 850);
                this.keeperShadowPosition = new Vector4(this.fieldWidth >> 1, 1, 850);
                break;
            }
            // Level 1 has no defenders, only the centred keeper.
            case 1: {
                this.keeperPosition = new Vector4(this.fieldWidth >> 1, 1, 850);
                this.keeperShadowPosition = new Vector4(this.fieldWidth >> 1, 1, 850);
            }
        }
    }

    /**
     * World to screen. Subtracts half the field width and height and cameraZ, applies the tilt
     * then the spin rotation, and projects with cameraDistance. The result overwrites
     * ballShadowPosition.
     */
    private void updateBallShadow() {
        this.ballShadowPosition.set(this.ballPosition.coords[0], this.ballPosition.coords[1], this.ballPosition.coords[2]);
        this.ballShadowPosition.translate(-this.halfFieldWidth, -this.halfFieldHeight, -this.cameraZ);
        this.ballShadowPosition.transform(this.cameraRotation);
        this.ballShadowPosition.transform(this.spinRotation);
        this.ballShadowPosition.project(this.cameraDistance);
    }

    /**
     * Same projection for the keeper. It overwrites any screen x that updateKeeper set to make the
     * keeper track the ball.
     */
    private void updateKeeperPosition() {
        this.keeperShadowPosition.set(this.keeperPosition.coords[0], this.keeperPosition.coords[1], this.keeperPosition.coords[2]);
        this.keeperShadowPosition.translate(-this.halfFieldWidth, -this.halfFieldHeight, -this.cameraZ);
        this.keeperShadowPosition.transform(this.cameraRotation);
        this.keeperShadowPosition.transform(this.spinRotation);
        this.keeperShadowPosition.project(this.cameraDistance);
    }

    /**
     * Projects each defender into the shadow slot with the same index. This relies on setupLevel
     * creating both arrays with the same length.
     */
    private void updateDefenderShadows() {
        for(int i = 0; i < this.defenderPositions.length; ++i) {
            this.defenderShadows[i].set(this.defenderPositions[i].coords[0], this.defenderPositions[i].coords[1], this.defenderPositions[i].coords[2]);
            this.defenderShadows[i].translate(-this.halfFieldWidth, -this.halfFieldHeight, -this.cameraZ);
            this.defenderShadows[i].transform(this.cameraRotation);
            this.defenderShadows[i].transform(this.spinRotation);
            this.defenderShadows[i].project(this.cameraDistance);
        }
    }

    /**
     * Advances the level once goalsScored reaches its target: 6, 10, 15 and 18 for levels 1 to 4.
     * It then refills kicksLeft as 5 plus 5 per level, so 10, 15, 20 or 25. Passing level 4 goes
     * to level 5 and switches straight to game over, and level 5 gets no refill. For example,
     * level 2 with 11 goals becomes level 3 with 20 kicks.
     */
    private void updateLevel() {
        if(this.level == 1) {
            this.level = (this.goalsScored >= 6 ? 2 : 1);
        } else if(this.level == 2) {
            this.level = (this.goalsScored >= 10 ? 3 : 2);
        } else if(this.level == 3) {
            this.level = (this.goalsScored >= 15 ? 4 : 3);
        } else if(this.level == 4 && this.goalsScored >= 18) {
            this.level = 5;
            this.stateTimer = 0;
            this.screenState = 4;
        }
        if(this.level < 5) {
            this.kicksLeft = 5 + this.level * 5;
        }
    }

    /**
     * Steps the keeper animation for the current keeperState. update calls it at the start of
     * every play tick in every phase, so the keeper keeps moving while the player aims and on the
     * result screen.
     */
    private void updateKeeper() {
        switch(this.keeperState) {
            // Idle loop: a frame every 4 ticks up to 9, since animTimer restarts after each step.
            // Frame 9 is then held until the timer reaches 44. One loop takes 36 plus 44, or 80,
            // ticks.
            case 0: {
                ++this.animTimer;
                if((this.animTimer & 3) == 0) {
                    if(this.animFrame < 9) {
                        ++this.animFrame;
                        this.animTimer = 0;
                    }
                    if(this.animTimer > 40) {
                        this.animFrame = 0;
                        this.animTimer = 0;
                    }
                }
                break;
            }
            // For a shot straight at him the keeper waits more than 15 ticks, then moves a frame
            // every other tick up to 9. Otherwise he moves every other tick at once. From frame 4
            // on, his screen x follows the ball's.
            case 1: {
                ++this.animTimer;
                if(this.keeperDistance == 0) {
                    if(this.animTimer > 15 && (this.animTimer & 1) == 0) {
                        if(this.animFrame >= 9) {
                            this.animTimer = 0;
                        } else {
                            ++this.animFrame;
                        }
                    }
                } else if((this.animTimer & 1) == 0 && this.animFrame < 9) {
                    ++this.animFrame;
                }
                if(this.animFrame > 3) {
                    this.keeperShadowPosition.coords[0] = this.ballShadowPosition.coords[0];
                    break;
                }
                break;
            }
            // A predicted height below 251 pins the frame to 5, 6 or 7 on every tick, while higher
            // balls run on to frame 8. From frame 7 on, the keeper's screen x follows the ball.
            case 5: {
                ++this.animTimer;
                if(this.animFrame < 8) {
                    ++this.animFrame;
                    this.animTimer = 0;
                }
                if(this.heightAtKeeper < 190) {
                    this.animFrame = 5;
                } else if(this.heightAtKeeper < 210) {
                    this.animFrame = 6;
                } else if(this.heightAtKeeper < 251) {
                    this.animFrame = 7;
                }
                if(this.animFrame > 6) {
                    this.keeperShadowPosition.coords[0] = this.ballShadowPosition.coords[0];
                    break;
                }
                break;
            }
            case 2: {
                // animTimer is raised before the test, so the test always passes. The 14-frame
                // strip plays one frame per tick and holds on frame 13.
                ++this.animTimer;
                if(this.animTimer > 0 && this.animFrame < 13) {
                    ++this.animFrame;
                    this.animTimer = 0;
                }
                break;
            }
            case 3: {
                // The 13-frame strip plays one frame per tick and holds on frame 12.
                ++this.animTimer;
                if(this.animTimer > 0 && this.animFrame < 12) {
                    ++this.animFrame;
                    this.animTimer = 0;
                }
                break;
            }
            case 4: {
                // After a step toward 8, the frame settles by predicted height: 6 below 120, 7
                // from 120 to 129, and 8 at 130 or more.
                ++this.animTimer;
                if(this.animFrame < 8) {
                    ++this.animFrame;
                    this.animTimer = 0;
                }
                if(this.heightAtKeeper < 120 && this.animFrame > 6) {
                    this.animFrame = 6;
                    break;
                }
                if(this.heightAtKeeper < 130 && this.animFrame > 7) {
                    this.animFrame = 7;
                    break;
                }
                this.animFrame = 8;
                break;
            }
            case 6: {
                // On a wide gap the keeper takes nine one-pixel sidesteps toward the shot, then a
                // 45 step and a dive. A shotAngle below keeperAngle means higher x. On a smaller
                // gap he repeats 10-unit steps while the timer stays within the gap.
                if(this.keeperDistance > 20) {
                    if(this.animFrame < 9) {
                        ++this.animFrame;
                        if(this.shotAngle < this.keeperAngle) {
                            ++this.keeperShadowPosition.coords[0];
                        } else {
                            --this.keeperShadowPosition.coords[0];
                        }
                    } else {
                        this.animFrame = 0;
                        this.keeperPosition.coords[0] += (this.shotAngle > this.keeperAngle ? -45 : 45);
                        this.updateKeeperPosition();
                        this.keeperState = 3;
                    }
                } else if(this.animTimer <= this.keeperDistance) {
                    if(this.animFrame < 9) {
                        ++this.animFrame;
                        if(this.shotAngle < this.keeperAngle) {
                            ++this.keeperShadowPosition.coords[0];
                        } else {
                            --this.keeperShadowPosition.coords[0];
                        }
                    } else {
                        this.animFrame = 3;
                        this.keeperPosition.coords[0] += (this.shotAngle > this.keeperAngle ? -10 : 10);
                        this.updateKeeperPosition();
                    }
                }
                // Counting after the move means the small-gap branch runs for keeperDistance plus
                // one ticks. A gap of 10 gives 11 ticks.
                ++this.animTimer;
            }
        }
    }

    /**
     * One game tick. The ads scroll on every screen. Play runs the keeper and the current phase,
     * game over counts down, and the intro waits. The pause and try-again screens change nothing
     * else.
     */
    public final void update() {
        // Three copies of the banner sit 200 pixels apart, so wrapping at 200 keeps the scroll
        // seamless.
        this.scrollOffset += 2;
        this.scrollOffset %= 200;
        switch(this.screenState) {
            case 0: {
                this.updateKeeper();
                switch(this.gamePhase) {
                    case 0: {
                        // Fire on the ready ball starts aiming, which draws the wind.
                        if(this.keyAction == 5) {
                            this.keyAction = 0;
                            this.setState((byte)2);
                        }
                        break;
                    }
                    case 2: {
                        // Each left press takes 4 degrees off the aim while it is above 225. From
                        // 270 the last step lands on 222, and the right key likewise stops at 318.
                        if(this.keyAction == 3) {
                            if(this.aimAngle > 225) {
                                this.aimAngle -= 4;
                                this.arrowX = 180 + (45 * Trig.cos(this.aimAngle - 4) >> 14);
                                this.arrowY = 532 + (45 * Trig.sin(this.aimAngle - 4) >> 14);
                            }
                            this.keyAction = 0;
                            break;
                        }
                        if(this.keyAction == 4) {
                            if(this.aimAngle < 317) {
                                this.aimAngle += 4;
                                this.arrowX = 180 + (45 * Trig.cos(this.aimAngle + 4) >> 14);
                                this.arrowY = 532 + (45 * Trig.sin(this.aimAngle + 4) >> 14);
                            }
                            this.keyAction = 0;
                            break;
                        }
                        // Fire locks the aim and starts the power sweep, which turns the aim into
                        // shotAngle.
                        if(this.keyAction == 5) {
                            this.keyAction = 0;
                            this.arrowX = 0;
                            this.setState((byte)3);
                        }
                        break;
                    }
                    case 3: {
                        // Entry sets the timer to 10, so the sweep reads 11 to 22, then 0 to 10,
                        // every 23 ticks. Power climbs from 0 to 11, stays at 11 for two ticks and
                        // falls back, and fire takes whatever value is showing.
                        ++this.stateTimer;
                        this.stateTimer %= 23;
                        this.power = Math.abs(this.stateTimer - 11);
                        if(this.keyAction == 5) {
                            this.keyAction = 0;
                            this.setState((byte)4);
                        }
                        break;
                    }
                    case 4: {
                        // The wind-up moves a frame every 2 ticks. The step to frame 4 launches
                        // the ball, and later phases play frames 4 to 10 at one frame every 4
                        // ticks.
                        ++this.kickerTimer;
                        if(this.kickerTimer % 2 == 0) {
                            this.kickerTimer = 0;
                            ++this.kickerFrame;
                            if(this.kickerFrame > 3) {
                                this.setState((byte)5);
                            }
                        }
                        break;
                    }
                    case 5: {
                        // Once the ball is past depth 439 the defenders jump one frame every other
                        // tick, up to 6. kickProgress is always a multiple of 60, so it is
                        // divisible by 120 only on alternate ticks.
                        if(this.ballPosition.coords[2] > 439 && this.blockerOffset < 6 && this.kickProgress % 120 == 0) {
                            ++this.blockerOffset;
                        }
                        this.kickProgress += 60;
                        // Per tick, x and z move 60 along shotAngle and the height follows
                        // arcHeight * sin(180 * progress / distance), peaking halfway. For
                        // example, with distance 1200 and speed 300 the ball is 300 above its
                        // start at progress 600. Running past kickDistance without a goal is a
                        // miss (phase 8).
                        if(this.kickProgress < this.kickDistance) {
                            this.ballPosition.coords[0] = this.ballStartX + (this.kickProgress * Trig.cos(this.shotAngle) >> 14);
                            this.ballPosition.coords[2] = this.ballStartZ + (this.kickProgress * Trig.sin(this.shotAngle) >> 14);
                            this.ballPosition.coords[1] = this.ballStartY + (this.arcHeight * Trig.sin(180 * this.kickProgress / this.kickDistance) >> 14);
                            // A straight shot moves 60 in depth per tick from 230, so it is inside
                            // this window at 350 and 410. Here the keeper picks a reaction.
                            // Straight shots go by height: above 251 state 1, from 181 to 251
                            // state 5. A gap of 15 to 30 gives a low dive below 181 and a high one
                            // otherwise. Other gaps give a sidestep, whose timer restarts only on
                            // entry. animFrame is zeroed each tick so the chosen strip starts at
                            // its first column.
                            if(this.ballPosition.coords[2] > 325 && this.ballPosition.coords[2] < 430) {
                                this.animFrame = 0;
                                if(this.keeperDistance == 0) {
                                    if(this.heightAtKeeper > 251) {
                                        this.keeperState = 1;
                                    } else if(this.heightAtKeeper > 180) {
                                        this.keeperState = 5;
                                    }
                                } else if(this.keeperDistance > 30) {
                                    if(this.keeperState != 6) {
                                        this.animTimer = 0;
                                    }
                                    this.keeperState = 6;
                                } else if(this.keeperDistance > 14) {
                                    this.keeperState = (this.heightAtKeeper < 181 ? 2 : 3);
                                } else {
                                    if(this.keeperState != 6) {
                                        this.animTimer = 0;
                                    }
                                    this.keeperState = 6;
                                }
                                if(this.goalFlag == 0) {
                                    this.keeperState = 3;
                                    System.out.println("<----------- goal possiblity--------->");
                                }
                            } else if(this.ballPosition.coords[2] > 439 && this.ballPosition.coords[2] < 481) {
                                if(this.goalFlag == 0) {
                                    this.keeperState = 3;
                                    System.out.println("<----------- goal possiblity--------->");
                                }
                            } else if(this.ballPosition.coords[2] > 651 && this.ballPosition.coords[2] < 771) {
                                if(this.level > 1 && this.goalFlag == -1 && this.ballPosition.coords[1] < 280) {
                                    for(int i = 0; i < this.defenderPositions.length; ++i) {
                                        if(this.ballShadowPosition.coords[0] + 14 > 10 + this.defenderShadows[i].coords[0] && this.ballShadowPosition.coords[0] + 14 < 10 + this.defenderShadows[i].coords[0] + 32) {
                                            this.kickType = (byte)(this.ballShadowPosition.coords[0] + 14 >= 22 + this.defenderShadows[i].coords[0] ? 7 : 6);
                                            this.setState((byte)6);
                                        }
                                    }
                                }
                            } else if(this.ballPosition.coords[2] > 780 && this.ballPosition.coords[2] < 880) {
                                if(this.goalFlag == -1) {
                                    if(this.keeperDistance == 0) {
                                        if(this.heightAtKeeper < 140) {
                                            this.animFrame = 4;
                                            this.keeperState = 4;
                                            if(this.power < 4) {
                                                this.keeperPosition.coords[2] -= 60;
                                                this.updateKeeperPosition();
                                            }
                                        }
                                    } else if(this.keeperDistance < 15) {
                                        if(this.heightAtKeeper < 160) {
                                            this.keeperPosition.coords[0] += (this.shotAngle > this.keeperAngle ? -this.keeperDistance : this.keeperDistance) * 5;
                                            this.keeperPosition.coords[2] -= 40;
                                            this.animFrame = 3;
                                            this.keeperState = 4;
                                        } else if(this.heightAtKeeper <= 221) {
                                            this.keeperPosition.coords[0] += (this.shotAngle > this.keeperAngle ? -this.keeperDistance * 6 : this.keeperDistance * (Math.abs(90 - this.keeperAngle) > 6 ? 5 : 6));
                                            this.animFrame = 5;
                                            this.keeperState = 5;
                                        } else if(this.heightAtKeeper < 251) {
                                            this.keeperPosition.coords[0] += (this.shotAngle > this.keeperAngle ? -this.keeperDistance : this.keeperDistance) * 5;
                                            this.animFrame = 8;
                                            this.keeperState = 5;
                                        } else {
                                            this.keeperPosition.coords[0] += (this.shotAngle > this.keeperAngle ? -this.keeperDistance : this.keeperDistance) * 5;
                                            this.animFrame = 3;
                                            this.keeperState = 1;
                                        }
                                        this.updateKeeperPosition();
                                    }
                                }
                            } else if(this.ballPosition.coords[2] >= 880 && this.ballPosition.coords[2] <= 980) {
                                if(this.goalFlag == -1) {
                                    if(this.keeperDistance < 15) {
                                        if(this.heightAtKeeper < 240) {
                                            this.kickType = (byte)(this.heightAtKeeper < 210 ? 8 : 0);
                                            this.setState((byte)6);
                                        } else if(this.heightAtKeeper < 371) {
                                            if(this.heightAtKeeper >= 329) {
                                                if(this.randomKick > 1) {
                                                    this.kickType = 1;
                                                    this.ballPosition.coords[1] += 10;
                                                    this.updateBallShadow();
                                                    this.setState((byte)6);
                                                } else {
                                                    this.keeperState = 3;
                                                    System.out.println("gk action 33333333");
                                                }
                                            } else {
                                                this.kickType = 0;
                                                this.setState((byte)6);
                                            }
                                        }
                                    } else if(this.keeperDistance < 30) {
                                        if(this.heightAtKeeper < 240 && this.ballPosition.coords[2] >= 780) {
                                            if(this.randomKick > 5 - this.level) {
                                                this.kickType = (byte)(this.shotAngle > this.keeperAngle ? 4 : 5);
                                                this.setState((byte)6);
                                            }
                                        } else if(this.heightAtKeeper < 291 && this.randomKick > 5 - this.level) {
                                            this.ballPosition.coords[1] += 25;
                                            this.updateBallShadow();
                                            this.kickType = 1;
                                            this.setState((byte)6);
                                        }
                                    }
                                    this.updateKeeperPosition();
                                }
                            } else if(this.ballPosition.coords[2] >= 980 && this.ballPosition.coords[2] <= 1050) {
                                if(this.ballPosition.coords[1] <= 306) {
                                    if(this.ballPosition.coords[0] >= -245 && this.ballPosition.coords[0] <= -221 || this.ballPosition.coords[0] >= 591 && this.ballPosition.coords[0] < 612) {
                                        this.kickType = 2;
                                        this.setState((byte)6);
                                    } else if(this.ballPosition.coords[0] >= -220 && this.ballPosition.coords[0] <= -205 || this.ballPosition.coords[0] >= 612 && this.ballPosition.coords[0] < 658) {
                                        this.kickType = 3;
                                        this.setState((byte)6);
                                    }
                                } else if(this.ballPosition.coords[1] <= 350) {
                                    if(this.ballPosition.coords[0] >= -221 && this.ballPosition.coords[0] <= 615) {
                                        this.kickType = 0;
                                        this.setState((byte)6);
                                    }
                                } else if(this.ballPosition.coords[1] <= 360 && this.ballPosition.coords[0] >= -221 && this.ballPosition.coords[0] <= 615) {
                                    this.kickType = 1;
                                    this.setState((byte)6);
                                }
                            } else if(this.ballPosition.coords[2] >= 1050 && this.ballPosition.coords[2] <= 1150 && this.ballPosition.coords[1] <= 320 && this.ballPosition.coords[0] >= -229 && this.ballPosition.coords[0] <= 660) {
                                ++this.goalsScored;
                                this.setState((byte)7);
                            }
                        } else {
                            // Running out of distance without a goal or a deflection counts as a
                            // miss.
                            this.setState((byte)8);
                        }
                        // Depth divided by 75 selects the ball column. Depth 600 gives 8, and any
                        // depth from 825 on stays at 11.
                        this.ballFrame = this.ballPosition.coords[2] / 75;
                        this.ballFrame = (this.ballFrame >= 11 ? 11 : this.ballFrame);
                        // The kicker's follow-through moves a frame every 4 ticks until frame 11
                        // hides him.
                        if(this.kickerFrame < 11) {
                            ++this.kickerTimer;
                            if((this.kickerTimer & 3) == 0) {
                                this.kickerTimer = 0;
                                ++this.kickerFrame;
                            }
                        }
                        // Reprojects the ball so the paint and the next tick's defender test see
                        // where it moved.
                        this.updateBallShadow();
                        break;
                    }
                    case 6: {
                        this.ballFrame = this.ballPosition.coords[2] / 75;
                        this.ballFrame = (this.ballFrame >= 11 ? 11 : this.ballFrame);
                        switch(this.kickType) {
                            case 0: {
                                // A rebound coming back uses depth divided by 100 for its column
                                // and moves 25 per tick. Its height falls from arcHeight to 0 as
                                // the sine angle goes from 90 to 180.
                                this.ballFrame = this.ballPosition.coords[2] / 100;
                                this.ballFrame = (this.ballFrame >= 11 ? 11 : this.ballFrame);
                                this.kickProgress += 25;
                                if(this.kickProgress < this.kickDistance) {
                                    this.ballPosition.coords[0] = this.ballStartX + (this.kickProgress * Trig.cos(this.shotAngle) >> 14);
                                    this.ballPosition.coords[2] = this.ballStartZ - (this.kickProgress * Trig.sin(this.shotAngle) >> 14);
                                    this.ballPosition.coords[1] = (this.arcHeight * Trig.sin(90 + 90 * this.kickProgress / this.kickDistance) >> 14);
                                    break;
                                }
                                this.setState((byte)8);
                                break;
                            }
                            case 1: {
                                // Moves 45 per tick along the original heading, and the arc's peak
                                // grows by 40 each tick.
                                this.kickProgress += 45;
                                this.arcHeight += 40;
                                if(this.kickProgress < this.kickDistance + 40) {
                                    this.ballPosition.coords[0] = this.ballStartX + (this.kickProgress * Trig.cos(this.shotAngle) >> 14);
                                    this.ballPosition.coords[2] = this.ballStartZ + (this.kickProgress * Trig.sin(this.shotAngle) >> 14);
                                    // The baseline sinks linearly from the start height to 0 while
                                    // arcHeight, growing by 40 each tick, lifts the ball. The run
                                    // ends 40 past kickDistance.
                                    this.ballPosition.coords[1] = this.ballStartY - this.ballLift * this.kickProgress / this.kickDistance + (this.arcHeight * Trig.sin(180 * this.kickProgress / this.kickDistance) >> 14);
                                    break;
                                }
                                this.setState((byte)8);
                                break;
                            }
                            case 2: 
                            case 3: 
                            case 6: 
                            case 7: {
                                // Moves 35 per tick along curveAngle. Only the edge glances, types
                                // 2 and 3, also move in depth and can still score. Defender
                                // deflections change only x and height.
                                this.kickProgress += 35;
                                if(this.kickProgress < this.kickDistance) {
                                    this.ballPosition.coords[0] = this.ballStartX + (this.kickProgress * Trig.cos(this.curveAngle) >> 14);
                                    if(this.kickType < 4) {
                                        this.ballPosition.coords[2] = this.ballStartZ + (this.kickProgress * Trig.sin(this.curveAngle) >> 14);
                                        this.checkGoalShot();
                                    }
                                    this.ballPosition.coords[1] = this.ballStartY + (this.arcHeight * Trig.sin(180 * this.kickProgress / this.kickDistance) >> 14) - this.ballLift * this.kickProgress / this.kickDistance;
                                    break;
                                }
                                this.setState((byte)8);
                                break;
                            }
                            case 4: 
                            case 5: {
                                // A sideways push moves 70 per tick in x and height only, and
                                // checkGoalShot sees the depth it had when pushed.
                                this.kickProgress += 70;
                                if(this.kickProgress < this.kickDistance) {
                                    this.ballPosition.coords[0] = this.ballStartX + (this.kickProgress * Trig.cos(this.curveAngle) >> 14);
                                    this.ballPosition.coords[1] = this.ballStartY + (this.arcHeight * Trig.sin(180 * this.kickProgress / this.kickDistance) >> 14) - this.ballLift * this.kickProgress / this.kickDistance;
                                    this.checkGoalShot();
                                    break;
                                }
                                this.setState((byte)8);
                                break;
                            }
                            case 8: {
                                // A held ball keeps the keeper's screen x on the ball. Progress
                                // rises by 2 each tick and passes 30 on the 16th tick, which moves
                                // on to the result.
                                this.keeperShadowPosition.coords[0] = this.ballShadowPosition.coords[0];
                                this.kickProgress += 2;
                                if(this.kickProgress > 30) {
                                    this.kickProgress = 0;
                                    this.setState((byte)8);
                                }
                            }
                        }
                        if(this.kickerFrame < 11) {
                            ++this.kickerTimer;
                            if((this.kickerTimer & 3) == 0) {
                                this.kickerTimer = 0;
                                ++this.kickerFrame;
                            }
                        }
                        this.updateBallShadow();
                        break;
                    }
                    case 7: {
                        // The drop speeds up by 4 each tick: 6, 10, 14 and so on. From a height of
                        // 200 the ball falls 6, 16, 30, 48, 70, 96, 126, 160, 198 and drops below
                        // 5 on the ninth tick.
                        this.stateTimer += 4;
                        this.ballPosition.coords[1] -= 2 + this.stateTimer;
                        this.updateBallShadow();
                        if(this.ballPosition.coords[1] < 5) {
                            this.setState((byte)8);
                        }
                        if(this.kickerFrame < 11) {
                            ++this.kickerTimer;
                            if((this.kickerTimer & 3) == 0) {
                                this.kickerTimer = 0;
                                ++this.kickerFrame;
                                break;
                            }
                        }
                        break;
                    }
                    case 8: {
                        // The result hides the kicker. Fire spends a kick, stops the result sound
                        // and resets to ready, and that reset ends the level when kicksLeft
                        // reaches 0.
                        if(this.kickerFrame < 11) {
                            this.kickerFrame = 11;
                        }
                        if(this.keyAction == 5) {
                            this.keyAction = 0;
                            --this.kicksLeft;
                            this.midlet.stopPlayer(this.scored ? 1 : 2);
                            this.setState((byte)0);
                        }
                    }
                }
                break;
            }
            case 4: {
                // The game-over screen returns to the menu after 50 ticks, or on the next tick
                // after fire sets the counter to 50.
                ++this.stateTimer;
                if(this.stateTimer >= 50) {
                    GameCanvas2.tick = 0;
                    GameCanvas2.menuState = 0;
                    this.midlet.gameCanvas.loadGameMode(GameCanvas2.MENU);
                    this.screenState = 3;
                }
                break;
            }
            case 3: {
                // The intro holds until stateTimer is 0, then starts play with a full reset.
                if(this.stateTimer == 0) {
                    this.screenState = 0;
                    this.setState((byte)0);
                }
            }
        }
    }

    public final void showNotify() {
    }

    /**
     * Public, so that GameCanvas2's frame loop can render into this canvas's buffer.
     */
    public final Graphics getGraphics() {
        return super.getGraphics();
    }

    /**
     * Stops all three sound players and opens the pause menu during play. The level intro, the
     * try-again and the game-over screens stay as they are.
     */
    public final void hideNotify() {
        this.midlet.stopPlayer(0);
        this.midlet.stopPlayer(1);
        this.midlet.stopPlayer(2);
        if(this.screenState == 0) {
            this.screenState = 1;
        }
    }

    /**
     * Uses the same goal box as the flight phase, for balls that are already deflected. It counts
     * the goal and starts the drop.
     */
    private void checkGoalShot() {
        if(this.ballPosition.coords[2] >= 1050 && this.ballPosition.coords[2] <= 1150 && this.ballPosition.coords[1] <= 320 && this.ballPosition.coords[0] >= -229 && this.ballPosition.coords[0] <= 660) {
            ++this.goalsScored;
            this.setState((byte)7);
        }
    }

    /**
     * Paints back to front. The goal, keeper and blockers are painted again over the ball once it
     * is deep enough to be behind them.
     */
    public final void renderScene(Graphics graphics) {
        this.graphics = graphics;
        // The black fill covers any area beyond the 360 by 640 field on a larger screen before the
        // field is drawn.
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
        graphics.translate(this.cameraX, this.cameraY);
        graphics.drawImage(this.groundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(this.scoreboardImage, this.fieldWidth >> 1, 20, Graphics.TOP | Graphics.HCENTER);
        graphics.drawImage(this.midlet.imgHome, this.fieldWidth - 12, 12, Graphics.TOP | Graphics.RIGHT);
        // drawScore lays digits leftward from x 198, so the goals count grows to the left.
        this.drawScore(this.goalsScored, 198, 105);
        graphics.drawImage(this.adsImage, 4 - this.scrollOffset, 295, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(this.adsImage, 4 - this.scrollOffset + 200, 295, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(this.adsImage, 4 - this.scrollOffset + 402, 295, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(this.newGoalImage, this.fieldWidth >> 1, 250, Graphics.TOP | Graphics.HCENTER);
        // While the ball is in front of the goal, the keeper and blockers are painted first, so
        // the ball covers them.
        if(this.ballPosition.coords[2] < 1050) {
            this.paintKeeper();
        }
        try {
            this.paintBlockers();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        switch(this.gamePhase) {
            default: {
                break;
            }
            case 8: {
                // The ball image is a strip of 49-pixel columns. The clip keeps the 49 by 49
                // square centred on the ball's screen position, and the image shifts left by 49
                // for each ballFrame.
                graphics.setClip(this.ballShadowPosition.coords[0] - 25, this.ballShadowPosition.coords[1] - 25, 49, 49);
                graphics.drawImage(this.ballImage, this.ballShadowPosition.coords[0] - 25 - this.ballFrame * 49, this.ballShadowPosition.coords[1] - 25, Graphics.TOP | Graphics.LEFT);
                graphics.setClip(0, 0, this.fieldWidth, this.fieldHeight);
                // The result banner depends on scored.
                if(this.scored) {
                    graphics.drawImage(this.goalImage, this.fieldWidth >> 1, 38, Graphics.TOP | Graphics.HCENTER);
                    break;
                }
                graphics.drawImage(this.goal1Image, this.fieldWidth >> 1, 37, Graphics.TOP | Graphics.HCENTER);
                break;
            }
            case 6: 
            case 7: {
                graphics.setClip(this.ballShadowPosition.coords[0] - 25, this.ballShadowPosition.coords[1] - 25, 49, 49);
                graphics.drawImage(this.ballImage, this.ballShadowPosition.coords[0] - 25 - this.ballFrame * 49, this.ballShadowPosition.coords[1] - 25, Graphics.TOP | Graphics.LEFT);
                break;
            }
            case 5: {
                graphics.setClip(this.ballShadowPosition.coords[0] - 25, this.ballShadowPosition.coords[1] - 25, 49, 49);
                graphics.drawImage(this.ballImage, this.ballShadowPosition.coords[0] - 25 - this.ballFrame * 49, this.ballShadowPosition.coords[1] - 25, Graphics.TOP | Graphics.LEFT);
                graphics.setClip(0, 0, this.fieldWidth, this.fieldHeight);
                if(this.ballPosition.coords[2] < 1050) {
                    // The shadow is drawn lower by the current arc height, which keeps it close to
                    // the ground line under the rising ball.
                    graphics.drawImage(this.shadowImage2, this.ballShadowPosition.coords[0] - 12, this.ballShadowPosition.coords[1] - 12 + (this.arcHeight * Trig.sin(180 * this.kickProgress / this.kickDistance) >> 14), Graphics.TOP | Graphics.LEFT);
                    break;
                }
                break;
            }
            case 2: {
                graphics.setClip(0, 0, this.fieldWidth, this.fieldHeight);
                // While aiming, the arc and the pointer are drawn before the ball.
                graphics.drawImage(this.arcImage, this.fieldWidth >> 1, 479, Graphics.TOP | Graphics.HCENTER);
                graphics.drawImage(this.pointerImage, this.arrowX, this.arrowY, Graphics.HCENTER | Graphics.VCENTER);
                graphics.setClip(this.ballShadowPosition.coords[0] - 25, this.ballShadowPosition.coords[1] - 25, 49, 49);
                graphics.drawImage(this.ballImage, this.ballShadowPosition.coords[0] - 25 - this.ballFrame * 49, this.ballShadowPosition.coords[1] - 25, Graphics.TOP | Graphics.LEFT);
                break;
            }
            case 0: 
            case 3: 
            case 4: {
                graphics.drawImage(this.shadowImage1, this.ballShadowPosition.coords[0], this.ballShadowPosition.coords[1] + 10, Graphics.HCENTER | Graphics.VCENTER);
                graphics.setClip(this.ballShadowPosition.coords[0] - 25, this.ballShadowPosition.coords[1] - 25, 49, 49);
                graphics.drawImage(this.ballImage, this.ballShadowPosition.coords[0] - 25 - this.ballFrame * 49, this.ballShadowPosition.coords[1] - 25, Graphics.TOP | Graphics.LEFT);
                break;
            }
        }
        graphics.setClip(0, 0, this.fieldWidth, this.fieldHeight);
        // Once the ball is inside the net depth, the keeper and blockers are painted again over
        // it.
        if(this.ballPosition.coords[2] >= 1050 && this.ballPosition.coords[2] <= 1150) {
            this.paintKeeper();
            this.paintBlockers();
        }
        // The net is also redrawn once the ball is past the goal, or when a rising type 1 ball is
        // past half of its distance plus 40. For a distance of 600 that happens after progress
        // 320.
        if(this.ballPosition.coords[2] > 1150 || this.kickType == 1 && this.kickProgress > this.kickDistance + 40 >> 1) {
            graphics.drawImage(this.newGoalImage, this.fieldWidth >> 1, 250, Graphics.TOP | Graphics.HCENTER);
            this.paintKeeper();
            this.paintBlockers();
        }
        graphics.setClip(0, 0, this.fieldWidth, this.fieldHeight);
        // The kicker strip is clipped to one 217 by 259 column, with its bottom at kickerY.
        if(this.kickerFrame < 11) {
            graphics.setClip(this.kickerX, this.kickerY - 259, 217, 259);
            graphics.drawImage(this.playerImage, this.kickerX - this.kickerFrame * 217, this.kickerY - 259, Graphics.TOP | Graphics.LEFT);
        }
        graphics.setClip(0, 0, this.fieldWidth, this.fieldHeight);
        // The kicks-left count is drawn right-aligned from x 212.
        this.drawScore(this.kicksLeft, 212, 147);
        graphics.drawImage(this.bottomImage, 0, this.fieldHeight, Graphics.BOTTOM | Graphics.LEFT);
        // The try-again screen hides the wind and power bars.
        if(this.screenState != 2) {
            graphics.drawImage(this.windPowerImage, 10, this.fieldHeight - 12, Graphics.BOTTOM | Graphics.LEFT);
            // 14 wind cells 8 pixels apart, with the first windStrength cells lit. A strength of
            // -1 lights none.
            for(int i = 0; i < 14; ++i) {
                graphics.drawImage(this.windDefaultImage, 15 + i * 8, this.fieldHeight - 16, Graphics.BOTTOM | Graphics.LEFT);
                if(this.windStrength <= -1 || i >= this.windStrength) continue;
                graphics.drawImage(this.windSelectionImage, 15 + i * 8, this.fieldHeight - 16, Graphics.BOTTOM | Graphics.LEFT);
            }
            // The arrow moves 40 pixels per wind direction, to x 14, 54 or 94.
            graphics.drawImage(this.arrowImage, 54 + this.windDirection * 40, this.fieldHeight - 35, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawImage(this.powerImage, this.fieldWidth - 10, this.fieldHeight - 12, Graphics.BOTTOM | Graphics.RIGHT);
            // 12 power cells 11 pixels apart, with cells 0 through power lit.
            int i = 11;
            while(i >= 0) {
                graphics.drawImage(this.powerDefaultImage, this.fieldWidth - (5 + this.powerImage.getWidth()) + i * 11, this.fieldHeight - 15, Graphics.BOTTOM | Graphics.LEFT);
                if(this.power > -1 && i <= this.power) {
                    graphics.drawImage(this.powerSelectionImage, this.fieldWidth - (5 + this.powerImage.getWidth()) + i * 11, this.fieldHeight - 15, Graphics.BOTTOM | Graphics.LEFT);
                }
                --i;
            }
        }
        graphics.setClip(0, 0, this.fieldWidth, this.fieldHeight);
        switch(this.screenState) {
            default: {
                break;
            }
            case 0: {
                // On the result phase the blockers are painted again above everything else, then
                // the prompt to press 5.
                if(this.gamePhase != 8) break;
                this.paintBlockers();
                graphics.drawImage(this.pressFiveImage, this.fieldWidth >> 1, 400, Graphics.TOP | Graphics.HCENTER);
                break;
            }
            case 3: {
                graphics.setClip(0, 0, this.fieldWidth, this.fieldHeight);
                graphics.drawImage(this.levelBoxImage, this.fieldWidth >> 1, this.fieldHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                int targetHeight = this.levelTargetImage.getHeight();
                int targetWidth = this.levelTargetImage.getWidth();
                // The target is looked up by level minus 1. Index 4 repeats the level 4 target, so
                // level 5 also reads 18.
                byte[] levelTargets = new byte[]{6, 10, 15, 18, 18};
                // Each 20-pixel row of the target-label image is shown 40 pixels below the one
                // before, by clipping to 20 pixels and shifting the image up by 20 per row.
                for(int i = 0; i < 3; ++i) {
                    graphics.setClip(this.fieldWidth - targetWidth - 40 - 10 >> 1, (this.fieldHeight - targetHeight - 30 >> 1) + i * 40, targetWidth, 20);
                    graphics.drawImage(this.levelTargetImage, this.fieldWidth - targetWidth - 40 - 10 >> 1, (this.fieldHeight - targetHeight - 30 >> 1) - i * 20 + i * 40, Graphics.TOP | Graphics.LEFT);
                }
                graphics.setClip(0, 0, this.fieldWidth, this.fieldHeight);
                // The three numbers line up with the labels: level, kicksLeft and the goal target.
                // Level 2, for example, shows 2, 15 and 10.
                this.drawLevelNumber(this.level, this.fieldWidth - targetWidth + 40 - 20, (this.fieldHeight - targetHeight - 30 >> 1) - 2);
                this.drawLevelNumber(this.kicksLeft, this.fieldWidth - targetWidth + 40 - 20, (this.fieldHeight - targetHeight - 30 >> 1) + 40 + 3);
                this.drawLevelNumber(levelTargets[this.level - 1], this.fieldWidth - targetWidth + 40 - 20, (this.fieldHeight - targetHeight - 30 >> 1) + 80);
                break;
            }
            case 4: {
                graphics.drawImage(this.gameOverImage, this.fieldWidth >> 1, (this.fieldHeight >> 1) + 100, Graphics.HCENTER | Graphics.VCENTER);
                break;
            }
            case 2: {
                graphics.drawImage(this.tryAgainImage, this.fieldWidth >> 1, 410, Graphics.TOP | Graphics.HCENTER);
                graphics.drawImage(this.yesImage, 10, this.fieldHeight - 10, Graphics.BOTTOM | Graphics.LEFT);
                graphics.drawImage(this.noImage, this.fieldWidth - 10, this.fieldHeight - 10, Graphics.BOTTOM | Graphics.RIGHT);
                break;
            }
            case 1: {
                // The band image is drawn twice through two clips, forming the top and bottom
                // halves behind the menu.
                graphics.setClip(0, 0, this.fieldWidth, (this.fieldHeight >> 1) + 50);
                graphics.drawImage(this.midlet.gameCanvas.bandImage, this.fieldWidth >> 1, (this.fieldHeight >> 1) - 43, Graphics.HCENTER | Graphics.VCENTER);
                graphics.setClip(0, 328, this.fieldWidth, 300);
                graphics.drawImage(this.midlet.gameCanvas.bandImage, this.fieldWidth >> 1, (this.fieldHeight >> 1) + 37, Graphics.HCENTER | Graphics.VCENTER);
                graphics.setClip(0, 0, this.fieldWidth, this.fieldHeight);
                // The buttons start at x 78, 55 pixels apart at y 216, 271, 326 and 381.
                // pointerPressed tests those rows.
                graphics.drawImage(this.midlet.gameCanvas.resumeImage, this.fieldWidth - 203 >> 1, (this.fieldHeight >> 1) - 104, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.midlet.gameCanvas.mainMenuImage, this.fieldWidth - 203 >> 1, (this.fieldHeight >> 1) - 104 + 55, Graphics.TOP | Graphics.LEFT);
                // The icon index follows the setting: 1 when it is at least 1, otherwise 0.
                if(this.midlet.setting[0] >= 1) {
                    graphics.drawImage(this.midlet.gameCanvas.soundIcons[1], this.fieldWidth - 203 >> 1, (this.fieldHeight >> 1) - 104 + 110, Graphics.TOP | Graphics.LEFT);
                } else {
                    graphics.drawImage(this.midlet.gameCanvas.soundIcons[0], this.fieldWidth - 203 >> 1, (this.fieldHeight >> 1) - 104 + 110, Graphics.TOP | Graphics.LEFT);
                }
                if(this.midlet.setting[1] >= 1) {
                    graphics.drawImage(this.midlet.gameCanvas.vibrationIcons[1], this.fieldWidth - 203 >> 1, (this.fieldHeight >> 1) - 104 + 165, Graphics.TOP | Graphics.LEFT);
                    break;
                }
                graphics.drawImage(this.midlet.gameCanvas.vibrationIcons[0], this.fieldWidth - 203 >> 1, (this.fieldHeight >> 1) - 104 + 165, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Paints column animFrame of the keeperState strip at the keeper's screen position, with his
     * feet on the screen y. Frame sizes: state 0 is 44 by 64, 1 is 36 by 98, 2 is 146 by 75, 3 is
     * 161 by 79, 4 is 41 by 66, 5 is 30 by 74, 6 is 33 by 62. It always leaves the clip set to the
     * whole field.
     */
    private void paintKeeper() {
        switch(this.keeperState) {
            default: {
                break;
            }
            case 6: {
                if(this.shotAngle > this.keeperAngle) {
                    this.graphics.setClip(this.keeperShadowPosition.coords[0] - 20, this.keeperShadowPosition.coords[1] - 62, 33, 62);
                    // The same Sprite serves both directions, so the transform is set on every
                    // paint. TRANS_MIRROR reverses the strip order, which is why the index
                    // becomes last frame minus frame.
                    this.goalieSprites[this.keeperState].setTransform(Sprite.TRANS_NONE);
                    goalieSprites[this.keeperState].setPosition(this.keeperShadowPosition.coords[0] - 20 - this.animFrame * 33, this.keeperShadowPosition.coords[1] - 62);
                } else {
                    this.graphics.setClip(this.keeperShadowPosition.coords[0] - 16, this.keeperShadowPosition.coords[1] - 62, 33, 62);
                    this.goalieSprites[this.keeperState].setTransform(Sprite.TRANS_MIRROR);
                    goalieSprites[this.keeperState].setPosition(this.keeperShadowPosition.coords[0] - 16 - (9 - this.animFrame) * 33, this.keeperShadowPosition.coords[1] - 62);
                }
                this.goalieSprites[this.keeperState].paint(this.graphics);
                break;
            }
            case 5: {
                this.graphics.setClip(this.keeperShadowPosition.coords[0] - 15, this.keeperShadowPosition.coords[1] - 74, 30, 74);
                goalieSprites[this.keeperState].setPosition(this.keeperShadowPosition.coords[0] - 15 - this.animFrame * 30, this.keeperShadowPosition.coords[1] - 74);
                this.goalieSprites[this.keeperState].paint(this.graphics);
                break;
            }
            case 4: {
                this.graphics.setClip(this.keeperShadowPosition.coords[0] - 20, this.keeperShadowPosition.coords[1] - 66, 41, 66);
                goalieSprites[this.keeperState].setPosition(this.keeperShadowPosition.coords[0] - 20 - this.animFrame * 41, this.keeperShadowPosition.coords[1] - 66);
                this.goalieSprites[this.keeperState].paint(this.graphics);
                break;
            }
            case 3: {
                if(this.shotAngle > this.keeperAngle) {
                    this.graphics.setClip(this.keeperShadowPosition.coords[0] - 134, this.keeperShadowPosition.coords[1] - 79, 161, 79);
                    this.goalieSprites[this.keeperState].setTransform(Sprite.TRANS_NONE);
                    goalieSprites[this.keeperState].setPosition(this.keeperShadowPosition.coords[0] - 134 - this.animFrame * 161, this.keeperShadowPosition.coords[1] - 79);
                    this.goalieSprites[this.keeperState].paint(this.graphics);
                } else {
                    try {
                        // Mirroring moves the anchor from 134 to 28 pixels left of the keeper, so
                        // the 161-pixel dive frame spreads to the other side: 28 left and 133
                        // right instead of 134 left and 27 right.
                        this.graphics.setClip(this.keeperShadowPosition.coords[0] - 28, this.keeperShadowPosition.coords[1] - 79, 161, 79);
                        this.goalieSprites[this.keeperState].setTransform(Sprite.TRANS_MIRROR);
                        goalieSprites[this.keeperState].setPosition(this.keeperShadowPosition.coords[0] - 28 - (12 - this.animFrame) * 161, this.keeperShadowPosition.coords[1] - 79);
                        this.goalieSprites[this.keeperState].paint(this.graphics);
                    } catch(Exception ex) {
                        System.out.println("exception : " + ex.toString());
                    }
                }
                break;
            }
            case 2: {
                if(this.shotAngle > this.keeperAngle) {
                    this.graphics.setClip(this.keeperShadowPosition.coords[0] - 126, this.keeperShadowPosition.coords[1] - 75, 146, 75);
                    this.goalieSprites[this.keeperState].setTransform(Sprite.TRANS_NONE);
                    goalieSprites[this.keeperState].setPosition(this.keeperShadowPosition.coords[0] - 126 - this.animFrame * 146, this.keeperShadowPosition.coords[1] - 75);
                } else {
                    this.graphics.setClip(this.keeperShadowPosition.coords[0] - 16, this.keeperShadowPosition.coords[1] - 75, 146, 75);
                    this.goalieSprites[this.keeperState].setTransform(Sprite.TRANS_MIRROR);
                    goalieSprites[this.keeperState].setPosition(this.keeperShadowPosition.coords[0] - 16 - (13 - this.animFrame) * 146, this.keeperShadowPosition.coords[1] - 75);
                }
                this.goalieSprites[this.keeperState].paint(this.graphics);
                break;
            }
            case 1: {
                this.graphics.setClip(this.keeperShadowPosition.coords[0] - 18, this.keeperShadowPosition.coords[1] - 98, 36, 98);
                goalieSprites[this.keeperState].setPosition(this.keeperShadowPosition.coords[0] - 18 - this.animFrame * 36, this.keeperShadowPosition.coords[1] - 98);
                this.goalieSprites[this.keeperState].paint(this.graphics);
                break;
            }
            case 0: {
                this.graphics.setClip(this.keeperShadowPosition.coords[0] - 22, this.keeperShadowPosition.coords[1] - 64, 44, 64);
                goalieSprites[this.keeperState].setPosition(this.keeperShadowPosition.coords[0] - 22 - this.animFrame * 44, this.keeperShadowPosition.coords[1] - 64);
                this.goalieSprites[this.keeperState].paint(this.graphics);
            }
        }
        this.graphics.setClip(0, 0, this.fieldWidth, this.fieldHeight);
    }

    /**
     * Draws column blockerOffset of the 27 by 80 blocker strip with its bottom on each defender's
     * screen position. There are two defenders from level 2 up, and the third only on level 4.
     */
    private void paintBlockers() {
        if(this.level > 1) {
            this.graphics.setClip(this.defenderShadows[0].coords[0], this.defenderShadows[0].coords[1] - 80, 27, 80);
            this.graphics.drawImage(this.blockerImage, this.defenderShadows[0].coords[0] - this.blockerOffset * 27, this.defenderShadows[0].coords[1], Graphics.BOTTOM | Graphics.LEFT);
            this.graphics.setClip(this.defenderShadows[1].coords[0], this.defenderShadows[1].coords[1] - 80, 27, 80);
            this.graphics.drawImage(this.blockerImage, this.defenderShadows[1].coords[0] - this.blockerOffset * 27, this.defenderShadows[1].coords[1], Graphics.BOTTOM | Graphics.LEFT);
            if(this.level == 4) {
                this.graphics.setClip(this.defenderShadows[2].coords[0], this.defenderShadows[2].coords[1] - 80, 27, 80);
                this.graphics.drawImage(this.blockerImage, this.defenderShadows[2].coords[0] - this.blockerOffset * 27, this.defenderShadows[2].coords[1], Graphics.BOTTOM | Graphics.LEFT);
            }
        }
        this.graphics.setClip(0, 0, this.fieldWidth, this.fieldHeight);
    }

    /**
     * Draws digits from right to left, 21 pixels apart, from an 18 by 19 digit strip. The do-while
     * draws a single 0 for a value of 0, and 123 puts 3 at x, 2 at x-21 and 1 at x-42.
     */
    private void drawScore(int value, int x, int y) {
        do {
            int digit = value % 10;
            this.graphics.setClip(x, y, 18, 19);
            this.graphics.drawImage(this.numbersImage, x - digit * 18, y, Graphics.TOP | Graphics.LEFT);
            x -= 21;
            value /= 10;
        } while(value != 0);
        this.graphics.setClip(0, 0, this.fieldWidth, this.fieldHeight);
    }

    /**
     * Same right-to-left layout, but the digit strip runs vertically. Each digit is 15 by 22 and
     * they are spaced 17 apart.
     */
    private void drawLevelNumber(int value, int x, int y) {
        do {
            int digit = value % 10;
            this.graphics.setClip(x, y, 15, 22);
            this.graphics.drawImage(this.levelNumImage, x, y - digit * 22, Graphics.TOP | Graphics.LEFT);
            x -= 17;
            value /= 10;
        } while(value != 0);
        this.graphics.setClip(0, 0, this.fieldWidth, this.fieldHeight);
    }

    /**
     * Maps keys to keyAction or to screen changes. Keys that match no number key are turned into
     * game actions and passed back in as the matching number key, which returns before it can
     * recurse again.
     */
    public final void keyPressed(int keyCode) {
        if(keyCode == this.keyLeft) {
            switch(this.screenState) {
                default: {
                    break;
                }
                case 1: {
                    this.screenState = 0;
                    break;
                }
                case 0: {
                    break;
                }
            }
            return;
        }
        if(keyCode == this.keyRight) {
            switch(this.screenState) {
                case 0: {
                    this.screenState = 1;
                    break;
                }
            }
            return;
        }
        if(keyCode == KEY_NUM2) {
            this.keyAction = 1;
            return;
        }
        if(keyCode == KEY_NUM8) {
            this.keyAction = 2;
            return;
        }
        if(keyCode == KEY_NUM4) {
            this.keyAction = 3;
            return;
        }
        if(keyCode == KEY_NUM6) {
            this.keyAction = 4;
            return;
        }
        if(keyCode == KEY_NUM5) {
            // Fire also dismisses overlays. Zeroing stateTimer ends the intro on the next update,
            // try-again goes straight back to play, and game over leaves on the next update.
            if(this.screenState == 3) {
                this.stateTimer = 0;
            } else if(this.screenState == 2) {
                this.screenState = 0;
            } else if(this.screenState == 4) {
                this.stateTimer = 50;
            }
            this.keyAction = 5;
            return;
        }
        if(keyCode == KEY_NUM1) {
            return;
        }
        if(keyCode == KEY_NUM7) {
            return;
        }
        if(keyCode == KEY_STAR) {
            ++this.goalsScored;
            return;
        }
        // Other keys map through their game action to the matching number key, which returns
        // before reaching here again.
        int gameAction = this.getGameAction(keyCode);
        switch(gameAction) {
            case UP: {
                this.keyPressed(KEY_NUM2);
                break;
            }
            case LEFT: {
                this.keyPressed(KEY_NUM4);
                break;
            }
            case DOWN: {
                this.keyPressed(KEY_NUM8);
                break;
            }
            case RIGHT: {
                this.keyPressed(KEY_NUM6);
                break;
            }
            case FIRE: {
                this.keyPressed(KEY_NUM5);
            }
        }
    }

    /**
     * Any release clears the pending action, whatever key was pressed.
     */
    public final void keyReleased(int keyCode) {
        this.keyAction = 0;
    }

    /**
     * Turns a tap into the matching key press or menu action, depending on the screen. Any
     * exception is caught and printed.
     */
    public final void pointerPressed(int x, int y) {
        try {
            if(this.screenState == 1) {
                // The button column spans x 79 to 280. The rows for resume, main menu, sound and
                // vibration lie within a couple of pixels of the painted buttons at y 216, 271,
                // 326 and 381.
                if(x > this.fieldWidth - 203 >> 1 && x < (this.fieldWidth - 203 >> 1) + 203) {
                    if(y > 214 && y < 259) {
                        this.screenState = 0;
                    } else if(y > 269 && y < 314) {
                        GameCanvas2.tick = 0;
                        GameCanvas2.menuState = 0;
                        this.midlet.gameCanvas.loadGameMode(GameCanvas2.MENU);
                        this.screenState = 3;
                    } else if(y > 324 && y < 369) {
                        if(this.midlet.setting[0] == 0) {
                            this.midlet.setting[0] = 1;
                        } else {
                            this.midlet.setting[0] = 0;
                        }
                    } else if(y > 379 && y < 424) {
                        if(this.midlet.setting[1] == 0) {
                            this.midlet.setting[1] = 1;
                        } else {
                            this.midlet.setting[1] = 0;
                        }
                    }
                } else if(this.gamePhase == 8) {
                    this.screenState = 0;
                    this.keyPressed(KEY_NUM5);
                }
            } else if(this.screenState == 0 && (this.gamePhase < 5 || this.gamePhase >= 8) && x > this.fieldWidth - 100 && x < this.fieldWidth && y > 0 && y < 100) {
                this.keyPressed(this.keyRight);
            } else if(this.screenState == 2) {
                // The yes and no areas match where renderScene draws the two images in the bottom
                // corners.
                if(x > 0 && x < 60 && y > this.fieldHeight - 40 && y < this.fieldHeight) {
                    this.keyPressed(KEY_NUM5);
                } else if(x > this.fieldWidth - 50 && x < this.fieldWidth && y > this.fieldHeight - 40 && y < this.fieldHeight) {
                    GameCanvas2.tick = 0;
                    GameCanvas2.menuState = 0;
                    this.midlet.gameCanvas.loadGameMode(GameCanvas2.MENU);
                    this.screenState = 3;
                }
            } else if(x > 0 && x < this.fieldWidth && y > 0 && y < this.fieldHeight - 140 && this.gamePhase == 2) {
                if(x > 0 && x < (this.fieldWidth >> 1) - 50) {
                    this.keyPressed(KEY_NUM4);
                } else if(x < this.fieldWidth && x > (this.fieldWidth >> 1) + 50) {
                    this.keyPressed(KEY_NUM6);
                }
            } else if(this.screenState == 3) {
                if(x > 283 && x < 338 && y > 185 && y < 240) {
                    this.keyPressed(KEY_NUM5);
                }
            } else if(this.screenState == 4) {
                // Taps on the game-over screen are ignored for its first 10 ticks.
                if(this.stateTimer > 10) {
                    GameCanvas2.tick = 0;
                    GameCanvas2.menuState = 0;
                    this.midlet.gameCanvas.loadGameMode(GameCanvas2.MENU);
                    this.screenState = 3;
                }
            } else {
                this.keyPressed(KEY_NUM5);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void pointerReleased(int x, int y) {
        this.keyAction = 0;
    }

    /**
     * Aims at the finger. The angle from the pivot (180, 532) to the touch is clamped to 222 to
     * 321, and the pointer is placed 45 pixels out along it with no offset.
     */
    public final void pointerDragged(int x, int y) {
        if(this.gamePhase == 2) {
            this.aimAngle = Trig.angle(180, 532, x, y);
            if(this.aimAngle < 222) {
                this.aimAngle = 222;
            } else if(this.aimAngle > 321) {
                this.aimAngle = 321;
            }
            this.arrowX = 180 + (45 * Trig.cos(this.aimAngle) >> 14);
            this.arrowY = 532 + (45 * Trig.sin(this.aimAngle) >> 14);
        }
    }

    /**
     * Drops the references to these images and goalieSprites, then asks for a garbage collection
     * and pauses 20 ms.
     */
    public final void freeResources() {
        try {
            this.bottomImage = null;
            this.goalImage = null;
            this.arrowImage = null;
            this.numbersImage = null;
            this.windPowerImage = null;
            this.powerImage = null;
            this.newGoalImage = null;
            this.ballImage = null;
            this.shadowImage1 = null;
            this.shadowImage2 = null;
            this.arcImage = null;
            this.pointerImage = null;
            this.scoreboardImage = null;
            this.playerImage = null;
            this.adsImage = null;
            this.blockerImage = null;
            this.goalieSprites = null;
            this.tryAgainImage = null;
            this.pressFiveImage = null;
            this.gameOverImage = null;
        } catch(Exception ex) {
        }
        System.gc();
        try {
            Thread.sleep(20L);
        } catch(Exception ex) {
        }
    }
}
