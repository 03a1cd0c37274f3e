/*
 * Runs one football match on a 640 by 360 touch screen, with ten players standing at fixed spots,
 * five per team, and a ball that bounces between them, the walls and two goalkeepers. update does
 * the per-frame work and paint draws the result; onPress, onDrag and onRelease only change the
 * shared fields that update reads on its next call. update drives a small state machine held in
 * state: 0 is play, 1 and 2 are kick-offs toward player 0 or player 5, 3 is the goal pause, 4 is
 * the pause menu and 5 is full time. tick counts frames since the last transition and serves both
 * as a delay for kick-offs and banners and as a lockout after grabs and kicks. Players 0 to 4 aim
 * and charge kicks by touch, players 5 to 9 turn, charge and kick by themselves, and the
 * 300-second clock advances only during play.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Keeps every piece of match state in fields shared by update, the pointer handlers and paint, so
 * a change to one field's meaning must be checked in all of them.
 */
public final class MatchScreen {

    /**
     * Drives kick-off speeds, keeper deflections, computer shoot or pass choices and the screen
     * shake. nextInt() % n can be negative, so some callers wrap it in Math.abs and others use the
     * signed range on purpose.
     */
    public Random random;
    //---------ITEMS----------------------
    public int state = 0;
    /**
     * Indexed as [team][pose]. The team is player index / 5, and the pose is animFrame (0 to 2)
     * for the player holding the ball and 0 for everyone else.
     */
    private Sprite[][] playerSprites;
    private Sprite ball;
    /**
     * Drawn around the selected player and rotated to that player's facing in the same way as the
     * player sprites.
     */
    private Sprite ring;
    private Image ground;
    private Image[] goalposts;
    private Image timeBand;
    private Image[] goalies;
    public static Image[] sharedImages;

    //--------player's info----------------------
    private int[] posX, posY;
    /**
     * Facing of each player in degrees, expected to be in 0..359 because paint picks a quadrant
     * with angle / 90.
     */
    private int[] angles;

    /**
     * Drawn position of the selected player, pulled back from posX/posY opposite its facing while
     * a kick is wound up.
     */
    private int targetX, targetY;
    private int moveAngle;

    /**
     * Centre of the ball in screen pixels.
     */
    private int ballX, ballY;
    /**
     * ballHeading is in degrees and ballSpeed is the step length per tick before the trig scale is
     * removed. A speed of 0 freezes the ball while a player holds it.
     */
    private int ballHeading, ballSpeed;

    /**
     * Speed the ball gets when a charge runs out: 10, 14 or 18 for a touch kick and 15 to 19 for a
     * computer kick.
     */
    private int kickSpeed;


    /**
     * Above maxSpeed the ball slows down, and at or below it the ball keeps a constant speed and
     * is drawn toward nearby players. paint uses shakeSpeed as the marker that a shake is in
     * progress.
     */
    private int maxSpeed = 4, shakeSpeed = 2;

    /**
     * Keeper X never changes after placePlayers; Y is moved each even tick and clamped to 126..241
     * for the keeper on the ball's half.
     */
    private int[] goalkeeperX, goalkeeperY;

    /**
     * Row selectedPlayer - 5 lists the team-mates a computer player may pass to, each entry being
     * a player index from 5 to 9.
     */
    public int passTargets[][] = {
        {6, 8, 9},
        {5, 7, 9},
        {6, 9},
        {5, 9},
        {5, 6, 7, 8}
    };

    /**
     * All layout values, including the goal mouth, the menu buttons and the keeper lines, are
     * worked out from these two values or written as pixel constants for this size.
     */
    private int screenWidth = 640;
    private int screenHeight = 360;
    /**
     * Frames since the last reset of the counter. Many branches wait for tick > 10 (or > 50 for
     * banners), so resetting it restarts those delays.
     */
    private int tick = 0;
    /**
     * Holds 1 or 2, the kick-off state to enter; each goal flips it, so kick-offs alternate
     * regardless of who scored.
     */
    private int teamTurn;
    /**
     * Player who made the last kick. That player cannot take the ball back until tick passes 10,
     * which stops the ball from being caught by its own kicker.
     */
    private int lastPlayer;
    /**
     * selectedPlayer is -1 while no one holds the ball; otherwise it is the holder's index, 0..4
     * for touch control and 5..9 for the computer.
     */
    private int passTarget, selectedPlayer;
    /**
     * Kick wind-up pose from 0 to 2. It also acts as the charge countdown, dropping by one per
     * tick while charging.
     */
    private int animFrame;
    private boolean charging = false;
    /**
     * True when pointer drag has started but not released yet.
     */
    private boolean aimSet = false;
    /**
     * scoreA rises when the ball goes in on the right side and scoreB when it goes in on the left.
     */
    private int scoreA, scoreB;
    /**
     * Extra pixels added to each keeper step of 1; keepers move only on even ticks, so the speed
     * is (1 + keeperSpeed) pixels every two frames.
     */
    public static byte keeperSpeed;
    //game time
    private long timeLeft;
    /**
     * elapsedTime is in whole seconds and equals pausedElapsed plus the seconds since startTime.
     * Saving it into pausedElapsed and resetting startTime is how the clock is frozen and resumed.
     */
    private long elapsedTime;
    private long startTime;
    private long pausedElapsed;
    public CartoonFootBallMidlet midlet;

    //-----------Constructor---------------------------
    public MatchScreen(CartoonFootBallMidlet midlet) {
        // If any image fails to load, the trace is printed and the constructor returns with the
        // later fields left unassigned and state still 0.
        try {
            this.midlet = midlet;
            random = new Random();

            // The ball strip is split into 33 by 33 frames, which update cycles through with
            // nextFrame on every play tick.
            ball = new Sprite(Image.createImage("/elastic soccer/ball.png"), 33, 33);
            playerSprites = new Sprite[2][];
            playerSprites[0] = new Sprite[3];
            Image img = Image.createImage("/elastic soccer/player0_0.png");
            // Team 0 strips are cut into 19 equal frames and team 1 strips and the ring into 18.
            // paint only ever asks for frames 0 to 17, one per 5 degrees of a quarter turn.
            playerSprites[0][0] = new Sprite(img, img.getWidth() / 19, img.getHeight());
            img = Image.createImage("/elastic soccer/player0_1.png");
            playerSprites[0][1] = new Sprite(img, img.getWidth() / 19, img.getHeight());
            img = Image.createImage("/elastic soccer/player0_2.png");
            playerSprites[0][2] = new Sprite(img, img.getWidth() / 19, img.getHeight());
            playerSprites[1] = new Sprite[3];
            img = Image.createImage("/elastic soccer/player1_0.png");
            playerSprites[1][0] = new Sprite(img, img.getWidth() / 18, img.getHeight());
            img = Image.createImage("/elastic soccer/player1_1.png");
            playerSprites[1][1] = new Sprite(img, img.getWidth() / 18, img.getHeight());
            img = Image.createImage("/elastic soccer/player1_2.png");
            playerSprites[1][2] = new Sprite(img, img.getWidth() / 18, img.getHeight());
            img = Image.createImage("/elastic soccer/ring.png");
            ring = new Sprite(img, img.getWidth() / 18, img.getHeight());
            goalies = new Image[2];
            goalies[0] = Image.createImage("/elastic soccer/golie0.png");
            goalies[1] = Image.createImage("/elastic soccer/golie1.png");
            ground = Image.createImage("/elastic soccer/ground.png");
            goalposts = new Image[2];
            goalposts[0] = Image.createImage("/elastic soccer/goalpost0.png");
            goalposts[1] = Image.createImage("/elastic soccer/goalpost1.png");
            timeBand = Image.createImage("/elastic soccer/timeBand.png");

            // Centre spot, here (320, 180).
            ballX = screenWidth >> 1;
            ballY = screenHeight >> 1;

            // Indices 0 to 4 are the touch-controlled team and 5 to 9 the computer team. These
            // spots are the only writes to posX/posY in this class, so players never move.
            posX = new int[10];
            posY = new int[10];
            angles = new int[10];

            posX[0] = 241;
            posY[0] = 63;
            posX[1] = 85;
            posY[1] = 90;
            posX[2] = 85;
            posY[2] = screenHeight - 90;
            posX[3] = 406;
            posY[3] = screenHeight - 57;
            posX[4] = screenWidth - 170;
            posY[4] = screenHeight >> 1;

            posX[5] = 406;
            posY[5] = 63;
            posX[6] = 553;
            posY[6] = 90;
            posX[7] = 553;
            posY[7] = screenHeight - 90;
            posX[8] = 241;
            posY[8] = screenHeight - 57;
            posX[9] = 170;
            posY[9] = screenHeight >> 1;

            goalkeeperX = new int[2];
            goalkeeperY = new int[2];
            // Leaving state at 1 makes the first update calls wait 10 ticks and then kick off
            // toward player 0.
            placePlayers();
            state = 1;
            startTime = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Starts a new match: clears scores and clock and returns to the state 1 kick-off with a fresh
     * 10-tick delay. teamTurn is left as it was.
     */
    public final void reset() {
        placePlayers();
        elapsedTime = 0;
        startTime = System.currentTimeMillis();
        pausedElapsed = 0;
        timeLeft = 0;
        scoreA = 0;
        scoreB = 0;
        state = 1;
        tick = 0;
    }

    /**
     * Resets facings (team 0 to 0, team 1 to 180), drops any kick being charged, puts the keepers
     * back at mid-height and the ball on the centre spot. Player positions are left as they are.
     */
    private void placePlayers() {
        // -1 hands the ball back to the free-play branch of update so the next player it touches
        // can take it.
        selectedPlayer = -1;
        charging = false;
        animFrame = 0;

        angles[0] = 0;
        angles[1] = 0;
        angles[2] = 0;
        angles[3] = 0;
        angles[4] = 0;
        angles[5] = 180;
        angles[6] = 180;
        angles[7] = 180;
        angles[8] = 180;
        angles[9] = 180;
        // Keepers stand 40 px in from each side line at mid-height, here x 40 and 600, y 180.
        goalkeeperX[0] = 40;
        goalkeeperY[0] = screenHeight >> 1;
        goalkeeperX[1] = screenWidth - 40;
        goalkeeperY[1] = screenHeight >> 1;
        ballX = screenWidth >> 1;
        ballY = screenHeight >> 1;
    }

    //=========================================================================================
    public final void update() {
        // Advances the match by one frame according to state. tick is bumped first, so every state
        // sees a count that includes this frame.
        tick++;
        switch (state) {
            case 1://kick off
                // After a 10-frame pause the ball is rolled from the centre toward player 0 at a
                // speed of 10 to 19. The clock is restarted from the stored elapsed seconds so the
                // time spent in the kick-off and goal states is not counted.
                if (tick > 10) {
                    selectedPlayer = -1;
                    lastPlayer = -1;
                    teamTurn = 1;
                    ballHeading = Trig.angle(ballX, ballY, posX[0], posY[0]);
                    ballSpeed = 10 + Math.abs(random.nextInt() % 10);
                    state = 0;
                    pausedElapsed = elapsedTime;
                    startTime = System.currentTimeMillis();
                }
                break;
            case 2://kick off
                // Same as state 1 but the ball is rolled toward player 5 and teamTurn becomes 2.
                if (tick > 10) {
                    selectedPlayer = -1;
                    lastPlayer = -1;
                    teamTurn = 2;
                    ballHeading = Trig.angle(ballX, ballY, posX[5], posY[5]);
                    ballSpeed = 10 + Math.abs(random.nextInt() % 10);
                    state = 0;
                    pausedElapsed = elapsedTime;
                    startTime = System.currentTimeMillis();
                }
                break;
            case 0://play
                ball.nextFrame();
                if (ballSpeed > 0) {
                    // Above maxSpeed the ball loses 1 every 4 ticks, so a kick of 18 needs 14
                    // steps, or 56 ticks, to settle at 4. After that the speed stays constant.
                    if (ballSpeed > maxSpeed) {//slow down
                        if (tick % 4 == 0) {
                            ballSpeed--;
                        }
                    }
                    // The product is shifted right by 14 to remove the 2^14 scale of the Trig
                    // values. A speed of 10 along heading 0 therefore moves about 10 px.
                    ballX += (ballSpeed * Trig.cos(ballHeading)) >> 14;
                    ballY += (ballSpeed * Trig.sin(ballHeading)) >> 14;
                    // The goal checks apply only in the band 101..262 and within 20 px of a side
                    // line. A goal needs a heading toward that side and a Y in the mouth 127..240;
                    // anything else flips the vertical direction with 360 - heading and nudges a
                    // slow ball up toward maxSpeed.
                    if (ballY > 100 && ballY < 263) {
                        //================GOAL===========
                        if (ballX < 20) {
                            // Leftward travel means a heading of 101..259. The left goal counts
                            // for team B, and tick is cleared so state 3 holds the goal banner for
                            // 50 frames.
                            if (ballHeading > 100 && ballHeading < 260 && ballY > 126 && ballY < 241) {
                                tick = 0;
                                state = 3;
                                scoreB++;
                                midlet.startPlayer(1);
                            } else {
                                ballHeading = 360 - ballHeading;
                                if (ballSpeed < maxSpeed) {
                                    ballSpeed++;
                                }
                            }
                        } else if (ballX > screenWidth - 20) {
                            // The right goal needs rightward travel: heading 281..359 or 0..79.
                            if (((ballHeading > 280 && ballHeading < 360) || (ballHeading >= 0 && ballHeading < 80)) && ballY > 126 && ballY < 241) {
                                tick = 0;
                                state = 3;
                                scoreA++;
                                midlet.startPlayer(1);
                            } else {
                                ballHeading = 360 - ballHeading;
                                if (ballSpeed < maxSpeed) {
                                    ballSpeed++;
                                }
                            }
                        }
                    }

                    // Near the left line, a ball within 10 px and outside the mouth is clamped and
                    // reflected horizontally. For example heading 200 becomes 540 - 200 = 340 and
                    // heading 150 becomes 180 - 150 = 30. In the band 81..99 only the vertical
                    // direction flips.
                    if (ballX < 35) {
                        if (ballX < 10 && (ballY < 126 || ballY > 241)) {
                            ballX = 10;
                            ballHeading = ((ballHeading > 180) ? (540) : (180)) - ballHeading;
                        } else if (ballY > 80 && ballY < 100) {
                            ballHeading = 360 - ballHeading;
                        }
                    } else if (ballX > screenWidth - 35) {
                        // Mirror of the left side. Heading 30 becomes 180 - 30 = 150 and heading
                        // 300 becomes 540 - 300 = 240. The vertical-only flip band here is
                        // 246..274.
                        if (ballX > screenWidth - 10 && (ballY < 126 || ballY > 241)) {
                            ballX = screenWidth - 10;
                            ballHeading = ((ballHeading < 90) ? (180) : (540)) - ballHeading;
                        } else if (ballY > 245 && ballY < 275) {
                            ballHeading = 360 - ballHeading;
                        }
                    }

                    // Top and bottom walls clamp the ball 10 px inside and flip its vertical
                    // direction, so heading 270 becomes 90.
                    if (ballY < 10) {
                        ballY = 10;
                        ballHeading = 360 - ballHeading;
                    } else if (ballY > screenHeight - 10) {
                        ballY = screenHeight - 10;
                        ballHeading = 360 - ballHeading;
                    }
                    //handle keeper
                    if (Math.abs(ballX - goalkeeperX[0]) < 20 && Math.abs(ballY - goalkeeperY[0]) < 20) {
                        ballHeading = (random.nextInt() % 90);
                        if (ballHeading < 0) {
                            ballHeading = (360 + ballHeading);
                        }
                        ballSpeed += 2;
                    } else if (Math.abs(ballX - goalkeeperX[1]) < 20 && Math.abs(ballY - goalkeeperY[1]) < 20) {
                        // Keeper 1 returns the ball leftward on a heading of 91..269.
                        ballHeading = 180 + (random.nextInt() % 90);
                        ballSpeed += 2;
                    }

                }
                //========move keepers===================
                if ((tick & 0x01) == 0) {
                    if (ballX < screenWidth >> 1) {
                        if (goalkeeperY[0] > ballY) {
                            goalkeeperY[0] -= 1 + keeperSpeed;
                        } else {
                            goalkeeperY[0] += 1 + keeperSpeed;
                        }
                        if (goalkeeperY[0] < 126) {
                            goalkeeperY[0] = 126;
                        } else if (goalkeeperY[0] > 241) {
                            goalkeeperY[0] = 241;
                        }
                        if (goalkeeperY[1] < screenHeight >> 1) {
                            goalkeeperY[1] += 1 + keeperSpeed;
                        } else {
                            goalkeeperY[1] -= 1 + keeperSpeed;
                        }
                    } else {
                        if (goalkeeperY[1] > ballY) {
                            goalkeeperY[1] -= 1 + keeperSpeed;
                        } else {
                            goalkeeperY[1] += 1 + keeperSpeed;
                        }
                        if (goalkeeperY[1] < 126) {
                            goalkeeperY[1] = 126;
                        } else if (goalkeeperY[1] > 241) {
                            goalkeeperY[1] = 241;
                        }
                        if (goalkeeperY[0] < screenHeight >> 1) {
                            goalkeeperY[0] += 1 + keeperSpeed;
                        } else {
                            goalkeeperY[0] -= 1 + keeperSpeed;
                        }
                    }
                }
                //=======handle selection=====
                if (selectedPlayer == -1) {
                    // Scans players in index order. The first one within 20 px stops the scan with
                    // break, even if it is the locked-out last kicker and does not take the ball.
                    for (byte b = 0; b < posX.length; b++) {
                        if (Math.abs(posX[b] - ballX) < 20 && Math.abs(posY[b] - ballY) < 20) {
                            if (b != lastPlayer || tick > 10) {
                                selectedPlayer = b;
                                ballSpeed = 0;
                                tick = 0;
                            }
                            if (selectedPlayer > -1) {
                                // The holder faces against the incoming ball: a ball arriving on
                                // heading 30 makes the player face 210, with the ball parked 30 px
                                // in front and its heading set to that facing.
                                angles[selectedPlayer] = (ballHeading + 180) % 360;
                                ballX = posX[selectedPlayer] + ((30 * Trig.cos(angles[selectedPlayer])) >> 14);
                                ballY = posY[selectedPlayer] + ((30 * Trig.sin(angles[selectedPlayer])) >> 14);
                                ballHeading = angles[selectedPlayer];
                                targetX = posX[selectedPlayer];
                                targetY = posY[selectedPlayer];
                            }
                            //======FOR COMPUTER-PASS/KICK======
                            if (selectedPlayer > 4) {
                                // The random value is 0..9, so values 6..9 give a 4 in 10 chance
                                // to shoot at keeper 0's side at a height of 180 ± 49. Otherwise
                                // the player passes to a random team-mate from its passTargets
                                // row.
                                if (Math.abs(random.nextInt() % 10) > 5) {//shooting
                                    ballHeading = Trig.angle(ballX, ballY, goalkeeperX[0], (screenHeight >> 1) + (random.nextInt() % 50));
                                } else {//passing
                                    passTarget = passTargets[selectedPlayer - 5][Math.abs(random.nextInt() % passTargets[selectedPlayer - 5].length)];
                                    //if passTarget is myself
                                    if (selectedPlayer == passTarget) {
                                        passTarget = (passTarget + 1) % 10;
                                        if (passTarget < 5) {
                                            passTarget += 5;
                                        }
                                    }
                                    ballHeading = Trig.angle(ballX, ballY, posX[passTarget], posY[passTarget]);
                                }
                                kickSpeed = 15 + Math.abs(random.nextInt() % 5);
                            }
                            break;
                        }
                        // A slow ball within 70 px of a player is steered toward that player.
                        // Because later players in the scan overwrite the heading, the
                        // highest-index player in range wins.
                        if (ballSpeed <= maxSpeed && Math.abs(posX[b] - ballX) < 70 && Math.abs(posY[b] - ballY) < 70) {
                            ballHeading = Trig.angle(ballX, ballY, posX[b], posY[b]);
                        }
                    }
                } else {
                    // The drawn player is pulled back opposite its facing by 5 px per pose step,
                    // so pose 2 sits 10 px behind posX/posY.
                    moveAngle = (angles[selectedPlayer] + 180) % 360;
                    targetX = posX[selectedPlayer] + (animFrame * 5 * Trig.cos(moveAngle) >> 14);
                    targetY = posY[selectedPlayer] + (animFrame * 5 * Trig.sin(moveAngle) >> 14);
                    // A holder does nothing for the first 10 ticks after a grab, which also lets
                    // paint show the grab before any kick.
                    if (tick > 10) {
                        if (selectedPlayer < 5) {
                            //manual control
                            if (charging) {
                                // Charging unwinds animFrame by one per tick. At 0 the ball leaves
                                // at kickSpeed, and the catch lockout for this player begins.
                                if (animFrame > 0) {
                                    animFrame--;
                                } else {
                                    // The ball leaves on the heading set while aiming. tick is
                                    // cleared so that lastPlayer's 10-tick catch lockout starts
                                    // now.
                                    lastPlayer = selectedPlayer;
                                    ballSpeed = kickSpeed;
                                    tick = 0;
                                    selectedPlayer = -1;
                                    charging = false;
                                }
                            }
                        } else {
                            if (charging) {
                                if (animFrame > 0) {
                                    animFrame--;
                                } else {
                                    // The facing is snapped to ballHeading so the kicker is drawn
                                    // pointing exactly where the ball goes.
                                    lastPlayer = selectedPlayer;
                                    ballSpeed = kickSpeed;
                                    angles[lastPlayer] = ballHeading;
                                    tick = 0;
                                    charging = false;
                                    selectedPlayer = -1;
                                }
                            } else {

                                // The computer player turns its facing in 5-degree steps, always
                                // increasing, until it is within 5 degrees of the chosen heading.
                                // It then raises its pose to 2 and starts charging, which unwinds
                                // in the branch above.
                                if (Math.abs(ballHeading - angles[selectedPlayer]) > 5) {
                                    angles[selectedPlayer] = (angles[selectedPlayer] + 5) % 360;
                                    ballX = posX[selectedPlayer] + ((30 * Trig.cos(angles[selectedPlayer])) >> 14);
                                    ballY = posY[selectedPlayer] + ((30 * Trig.sin(angles[selectedPlayer])) >> 14);
                                } else if (animFrame < 2) {
                                    animFrame++;
                                } else {
                                    charging = true;
                                }
                            }
                        }//end if
                    } //end if
                }//end if
                //=========update time============
                elapsedTime = pausedElapsed + (GameCanvas2.frameTime - startTime) / 1000;
                // The match lasts 300 seconds. Reaching zero moves to state 5 with a fresh tick
                // for the 50-frame full-time banner.
                timeLeft = 300 - elapsedTime;
                if (timeLeft <= 0) {
                    state = 5;
                    tick = 0;
                }
                break;
            case 3://goal scored
                // After 50 frames the players are reset and kick-off goes to the other turn, so
                // after a state 1 kick-off the next goal leads to state 2.
                if (tick > 50) {
                    placePlayers();
                    teamTurn = teamTurn == 1 ? 2 : 1;
                    state = teamTurn;
                    tick = 0;
                }
                break;
            case 5://full time
                // After 50 frames the clock and formation are reset and the canvas is switched to
                // the menu. The scores are not cleared here; reset does that.
                if (tick > 50) {
                    timeLeft = 0;
                    startTime = System.currentTimeMillis();
                    pausedElapsed = 0;
                    tick = 0;
                    state = teamTurn;

                    placePlayers();
                    //go to main menu
                    GameCanvas2.tick = 0;
                    GameCanvas2.menuState = 0;
                    GameCanvas2.midlet.gameCanvas.loadGameMode(GameCanvas2.MENU);
                }
                break;
        }
    }

//=============================================================================================
    public final void onPress(int x, int y) {
        // Handles a touch at (x, y). In play the top-right 100 by 50 corner pauses the game, a
        // touch near a held touch-team player starts aiming, and the SHAKE corner nudges a free
        // ball.
        switch (state) {
            case 0://MANUAL
                if (x > screenWidth - 100 && y < 50) {//pause menu
                    tick = 0;
                    pausedElapsed = elapsedTime;
                    state = 4;
                } else {
                    // Aiming needs a touch-team holder past its 10-tick hold, no charge in
                    // progress, and a touch inside a 100 by 100 box around that player. aimSet
                    // then lets onDrag and onRelease act.
                    if (tick > 10 && selectedPlayer > -1 && selectedPlayer < 5 && !charging) {
                        if (Math.abs(posX[selectedPlayer] - x) < 50 && Math.abs(posY[selectedPlayer] - y) < 50) {
                            //set aim from current press point
                            angles[selectedPlayer] = Trig.angle(x, y, posX[selectedPlayer], posY[selectedPlayer]);
                            ballX = posX[selectedPlayer] + ((30 * Trig.cos(angles[selectedPlayer])) >> 14);
                            ballY = posY[selectedPlayer] + ((30 * Trig.sin(angles[selectedPlayer])) >> 14);
                            ballHeading = angles[selectedPlayer];
                            aimSet = true;
                        }
                    }
                    //give shake screen to help kick off
                    if (selectedPlayer == -1 && tick > 4) {
                        // The shake hotspot is the bottom-left corner under the SHAKE box drawn in
                        // paint. It works only while no one holds the ball.
                        if (x < 100 && y > screenHeight - 40) {//shake
                            // Setting the speed to shakeSpeed is what paint checks to jitter the
                            // field, and clearing tick limits the jitter to the next 10 frames.
                            // The heading is turned by up to 19 degrees either way.
                            ballSpeed = shakeSpeed;
                            ballHeading += (random.nextInt() % 20);
                            tick = 0;
                            // setting[1] is the vibration switch toggled in the pause menu, and
                            // Display.vibrate takes a duration in milliseconds.
                            if (midlet.setting[1] == 1) {
                                midlet.display.vibrate(25);
                            }
                        }
                    }
                }
                break;

            case 4://GAME MENU
                // The menu column spans x 219..420. Its four 55 px rows match where paint draws
                // resume, main menu, sound and vibration, and a Y on a row boundary such as 122
                // hits nothing.
                if (x > (screenWidth - 203) >> 1 && x < ((screenWidth - 203) >> 1) + 203) {
                    if (y > 67 && y < 122) {
                        //player wants to continue
                        startTime = System.currentTimeMillis();
                        state = 0;
                    } else if (y > 122 && y < 177) {
                        GameCanvas2.tick = 0;
                        GameCanvas2.menuState = 0;
                        midlet.gameCanvas.loadGameMode(GameCanvas2.MENU);
                    } else if (y > 177 && y < 232) {//sound
                        midlet.setting[0] = midlet.setting[0] == 0 ? (byte) 1 : (byte) 0;
                    } else if (y > 232 && y < 287) {//vibration
                        midlet.setting[1] = midlet.setting[1] == 0 ? (byte) 1 : (byte) 0;
                    }
                }
                break;
        }
    }

    /**
     * Ending a touch after aiming starts the charge. The kick speed comes from the drag pose: pose
     * 0, 1 or 2 gives 10, 14 or 18.
     */
    public final void onRelease() {
        switch (state) {
            case 0:
                if (tick > 10 && selectedPlayer > -1 && selectedPlayer < 5 && !charging && aimSet) {
                    charging = true;
                    aimSet = false;
                    kickSpeed = 10 + animFrame * 4;
                }
                break;
            case 4:
                break;
        }
    }

    /**
     * Dragging while aiming turns the holder toward the pointer angle, keeps the ball 30 px out
     * along it, and sets the pose from the drag length. For example a Trig.dragLength of 45 gives
     * 45 / 20 = 2 and 30 gives 1, with larger values capped at 2.
     */
    public final void onDrag(int x, int y) {
        switch (state) {
            case 0:
                if (tick > 10 && selectedPlayer > -1 && selectedPlayer < 5 && !charging && aimSet) {
                    angles[selectedPlayer] = Trig.angle(x, y, posX[selectedPlayer], posY[selectedPlayer]);
                    ballX = posX[selectedPlayer] + ((30 * Trig.cos(angles[selectedPlayer])) >> 14);
                    ballY = posY[selectedPlayer] + ((30 * Trig.sin(angles[selectedPlayer])) >> 14);
                    animFrame = Trig.dragLength(x, y, posX[selectedPlayer], posY[selectedPlayer], angles[selectedPlayer]) / 20;
                    if (animFrame > 2) {
                        animFrame = 2;
                    }
                    ballHeading = angles[selectedPlayer];
                }
                break;
        }

    }

    /**
     * Pauses without touching startTime, so the resume button must restart the clock from the
     * saved elapsed seconds.
     */
    public final void openMenu() {
        pausedElapsed = elapsedTime;
        state = 4;
    }

    public final void paint(Graphics g) {
        switch (state) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 5:
            case 4:
                int shiftX, shiftY;
                // A shake moves only the field image, by a random -9..9 px on each axis. (0, 0) is
                // replaced by (8, 4) so the shake always shows, and translating back keeps
                // everything drawn later in place.
                if (ballSpeed == shakeSpeed && tick < 10) {
                    shiftX = random.nextInt() % 10;
                    shiftY = random.nextInt() % 10;
                    if (shiftX == 0 && shiftY == 0) {
                        shiftX = 8;
                        shiftY = 4;
                    }
                    g.translate(shiftX, shiftY);
                    g.drawImage(ground, 0, 0, Graphics.TOP | Graphics.LEFT);
                    g.translate(-shiftX, -shiftY);
                } else {
                    g.drawImage(ground, 0, 0, Graphics.TOP | Graphics.LEFT);
                }

                g.setColor(0x000000);
                g.fillRect(0, screenHeight - 39, 90, 38);
                g.setColor(0xffffff);
                g.drawRect(0, screenHeight - 39, 90, 38);
                GameCanvas2.drawText("SHAKE", g, 5, screenHeight - 32);
                if (selectedPlayer > -1) {
                    // angle / 90 picks a quadrant. Each quadrant reuses the same 18 frames of a
                    // 90-degree sweep, rotated by TRANS_NONE, TRANS_ROT90, TRANS_ROT180 or
                    // TRANS_ROT270. An angle outside 0..359 matches no case and keeps the previous
                    // transform and frame.
                    switch (angles[selectedPlayer] / 90) {
                        case 0:
                            ring.setTransform(Sprite.TRANS_NONE);
                            ring.setFrame(angles[selectedPlayer] / 5);
                            break;
                        case 1:
                            ring.setTransform(Sprite.TRANS_ROT90);
                            ring.setFrame((angles[selectedPlayer] - 90) / 5);
                            break;
                        case 2:
                            ring.setTransform(Sprite.TRANS_ROT180);
                            ring.setFrame((angles[selectedPlayer] - 180) / 5);
                            break;
                        case 3:
                            ring.setTransform(Sprite.TRANS_ROT270);
                            ring.setFrame((angles[selectedPlayer] - 270) / 5);
                            break;
                    }
                    // The ring is centred on the selected player's logical position, not on the
                    // pulled-back targetX/targetY.
                    ring.setPosition(posX[selectedPlayer] - (ring.getWidth() >> 1), posY[selectedPlayer] - (ring.getHeight() >> 1));
                    ring.paint(g);
                }

                ball.setPosition(ballX - (ball.getWidth() >> 1), ballY - (ball.getHeight() >> 1));
                ball.paint(g);
                g.drawImage(goalies[0], goalkeeperX[0], goalkeeperY[0], Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(goalies[1], goalkeeperX[1], goalkeeperY[1], Graphics.HCENTER | Graphics.VCENTER);
                // The five players of a team share one Sprite per pose, so its transform, frame
                // and position are set just before each paint and must stay in that order.
                for (byte b = 0; b < posX.length; b++) {
                    switch (angles[b] / 90) {
                        case 0:
                            // The same quadrant scheme as the ring: for example facing 200 uses
                            // TRANS_ROT180 and frame (200 - 180) / 5 = 4.
                            if (b == selectedPlayer) {
                                playerSprites[b / 5][animFrame].setTransform(Sprite.TRANS_NONE);
                                playerSprites[b / 5][animFrame].setFrame(angles[b] / 5);
                            } else {
                                playerSprites[b / 5][0].setTransform(Sprite.TRANS_NONE);
                                playerSprites[b / 5][0].setFrame(angles[b] / 5);
                            }
                            break;
                        case 1:
                            if (b == selectedPlayer) {
                                playerSprites[b / 5][animFrame].setTransform(Sprite.TRANS_ROT90);
                                playerSprites[b / 5][animFrame].setFrame((angles[b] - 90) / 5);
                            } else {
                                playerSprites[b / 5][0].setTransform(Sprite.TRANS_ROT90);
                                playerSprites[b / 5][0].setFrame((angles[b] - 90) / 5);
                            }
                            break;
                        case 2:
                            if (b == selectedPlayer) {
                                playerSprites[b / 5][animFrame].setTransform(Sprite.TRANS_ROT180);
                                playerSprites[b / 5][animFrame].setFrame((angles[b] - 180) / 5);
                            } else {
                                playerSprites[b / 5][0].setTransform(Sprite.TRANS_ROT180);
                                playerSprites[b / 5][0].setFrame((angles[b] - 180) / 5);
                            }
                            break;
                        case 3:
                            if (b == selectedPlayer) {
                                playerSprites[b / 5][animFrame].setTransform(Sprite.TRANS_ROT270);
                                playerSprites[b / 5][animFrame].setFrame((angles[b] - 270) / 5);
                            } else {
                                playerSprites[b / 5][0].setTransform(Sprite.TRANS_ROT270);
                                playerSprites[b / 5][0].setFrame((angles[b] - 270) / 5);
                            }
                            break;
                    }
                    if (b == selectedPlayer) {
                        playerSprites[b / 5][animFrame].setPosition(targetX - (playerSprites[b / 5][animFrame].getWidth() >> 1), targetY - (playerSprites[b / 5][animFrame].getHeight() >> 1));
                        playerSprites[b / 5][animFrame].paint(g);
                    } else {
                        playerSprites[b / 5][0].setPosition(posX[b] - (playerSprites[b / 5][0].getWidth() >> 1), posY[b] - (playerSprites[b / 5][0].getHeight() >> 1));
                        playerSprites[b / 5][0].paint(g);
                    }
                }
                // Goalposts are drawn after the players and ball so they cover anything passing
                // under them.
                g.drawImage(goalposts[0], 0, 106, Graphics.TOP | Graphics.LEFT);
                g.drawImage(goalposts[1], screenWidth - 32, 106, Graphics.TOP | Graphics.LEFT);

                if (state == 5) {
                    g.drawImage(GameCanvas2.bannerImage, screenWidth >> 1, (screenHeight >> 1) - 36, Graphics.HCENTER | Graphics.VCENTER);
                    // The face at full time compares the two scores: happy when scoreA leads, sad
                    // when scoreB leads, and the draw face otherwise.
                    if (scoreA > scoreB) {
                        g.drawImage(midlet.gameCanvas.faceHappyImage, screenWidth >> 1, (screenHeight >> 1) + 34, Graphics.HCENTER | Graphics.VCENTER);
                    } else if (scoreA < scoreB) {
                        g.drawImage(midlet.gameCanvas.faceSadImage, screenWidth >> 1, (screenHeight >> 1) + 34, Graphics.HCENTER | Graphics.VCENTER);
                    } else {
                        g.drawImage(midlet.gameCanvas.faceDrawImage, screenWidth >> 1, (screenHeight >> 1) + 34, Graphics.HCENTER | Graphics.VCENTER);
                    }
                } else if (state == 4) {//GAME PAUSED: SHOW GAME MENU
                    // The band image is drawn twice under two clips, first the area above y 230
                    // and then the area from y 230 down, and the full-screen clip is restored so
                    // the menu buttons and time band are not cut off.
                    g.setClip(0, 0, screenWidth, (screenHeight >> 1) + 50);
                    g.drawImage(midlet.gameCanvas.bandImage, screenWidth >> 1, (screenHeight >> 1) - 43, Graphics.HCENTER | Graphics.VCENTER);
                    g.setClip(0, 230, screenWidth, 300);
                    g.drawImage(midlet.gameCanvas.bandImage, screenWidth >> 1, (screenHeight >> 1) + 37, Graphics.HCENTER | Graphics.VCENTER);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.drawImage(midlet.gameCanvas.resumeImage, ((screenWidth - 203) >> 1), ((screenHeight >> 1) - 105), Graphics.TOP | Graphics.LEFT);
                    g.drawImage(midlet.gameCanvas.mainMenuImage, ((screenWidth - 203) >> 1), ((screenHeight >> 1) - 105) + 55, Graphics.TOP | Graphics.LEFT);
                    // Setting values below 1 show icon 0 and any other value shows icon 1.
                    g.drawImage(midlet.gameCanvas.soundIcons[midlet.setting[0] < 1 ? 0 : 1], ((screenWidth - 203) >> 1), ((screenHeight >> 1) - 105) + 110, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(midlet.gameCanvas.vibrationIcons[midlet.setting[1]<1?0:1], ((screenWidth-203)>>1), ((screenHeight>>1)-105)+165, Graphics.TOP | Graphics.LEFT);

                } else if (state == 3) {
                    g.drawImage(midlet.gameCanvas.goalBannerImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                }
                g.drawImage(GameCanvas2.homeButtonImage, screenWidth - 10, 10, Graphics.TOP | Graphics.RIGHT);
                break;
            default:
        }
        g.drawImage(timeBand, (screenWidth >> 1), 20, Graphics.HCENTER | Graphics.VCENTER);
        //timeLeft
        GameCanvas2.drawText((timeLeft / 60) < 10 ? "0" + (timeLeft / 60) : "" + (timeLeft / 60), g, 289, 8);
        g.setColor(0xffffff);
        g.fillRect(317, 14, 4, 4);
        g.fillRect(317, 22, 4, 4);
        GameCanvas2.drawText((timeLeft % 60) < 10 ? "0" + (timeLeft % 60) : "" + (timeLeft % 60), g, 325, 8);
        // A two-digit score is drawn 7 px further right than a single digit.
        GameCanvas2.drawNumber(scoreA, g, scoreA < 10 ? 257 : 264, 11);
        GameCanvas2.drawNumber(scoreB, g, scoreB < 10 ? 366 : 373, 11);
    }
}
