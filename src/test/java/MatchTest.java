/*
 * Plays Elastic Soccer through the main canvas with its loop held; the helpers take pitch
 * coordinates and turn them into the screen taps that GameCanvas2 turns back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Before;
import org.junit.Test;

public class MatchTest {

    CartoonFootBallMidlet midlet;
    GameCanvas2 canvas;
    MatchScreen match;

    @Before
    public void startMatch() throws Exception {
        midlet = Phone.start(true);
        canvas = midlet.gameCanvas;
        Phone.tap(canvas, MainMenuTest.ROW_X, MainMenuTest.row(2));
        match = canvas.match;
        // step() leaves frameTime alone and the held loop no longer sets it, so the match clock is
        // given the current time here.
        GameCanvas2.frameTime = System.currentTimeMillis();
    }

    // the pitch is drawn turned a quarter clockwise: pitch (x, y) lies at screen (359 - y, x)
    void press(int pitchX, int pitchY) {
        // Pitch (245, 70) becomes screen (289, 245), which GameCanvas2 maps back through (y, 359 -
        // x) to (245, 70).
        canvas.pointerPressed(359 - pitchY, pitchX);
    }

    void drag(int pitchX, int pitchY) {
        canvas.pointerDragged(359 - pitchY, pitchX);
    }

    void release(int pitchX, int pitchY) {
        canvas.pointerReleased(359 - pitchY, pitchX);
    }

    void stepUntilHeldBy(int player) throws Exception {
        for (int i = 0; i < 300 && Phone.getInt(match, "selectedPlayer") != player; i++) {
            canvas.step();
        }
        assertEquals(player, Phone.getInt(match, "selectedPlayer"));
    }

    @Test
    public void theKickOffReachesPlayerZeroAndADragBackKicksTheBall() throws Exception {
        assertEquals(GameCanvas2.MATCH, canvas.mode);
        assertEquals(1, match.state);
        stepUntilHeldBy(0);
        Phone.steps(canvas, 11);
        // player 0 stands at (241, 63); pull back 60 px behind him, away from the right goal
        press(245, 70);
        drag(211, 63);
        drag(181, 63);
        release(181, 63);
        for (int i = 0; i < 10 && Phone.getInt(match, "selectedPlayer") == 0; i++) {
            canvas.step();
        }
        assertEquals(-1, Phone.getInt(match, "selectedPlayer"));
        // The drag runs from x 181 toward the player at x 241 along +x, so the heading is 0;
        // selectedPlayer -1 means nobody holds the ball.
        assertEquals(18, Phone.getInt(match, "ballSpeed"));
        assertEquals(0, Phone.getInt(match, "ballHeading"));
    }

    @Test
    public void aPressFarFromTheHolderSetsNoAim() throws Exception {
        stepUntilHeldBy(0);
        Phone.steps(canvas, 11);
        // y 200 is 137 px from the player at y 63, so no aim is taken and player 0 keeps the ball.
        press(241, 200);
        drag(181, 200);
        release(181, 200);
        Phone.steps(canvas, 10);
        assertEquals(0, Phone.getInt(match, "selectedPlayer"));
    }

    @Test
    public void aGoalOnTheRightCountsForThePlayerAndTheOtherSideKicksOff() throws Exception {
        Phone.steps(canvas, 11);
        assertEquals(0, match.state);
        // With nobody holding it, a ball at x 625 moving along +x at speed 10 is expected to score
        // within one frame.
        Phone.set(match, "selectedPlayer", -1);
        Phone.set(match, "ballX", 625);
        Phone.set(match, "ballY", 180);
        Phone.set(match, "ballHeading", 0); // straight along the pitch
        Phone.set(match, "ballSpeed", 10);
        canvas.step();
        assertEquals(3, match.state);
        assertEquals(1, Phone.getInt(match, "scoreA"));
        assertEquals(0, Phone.getInt(match, "scoreB"));
        Phone.steps(canvas, 51);
        assertEquals(2, match.state);
        Phone.steps(canvas, 11);
        assertEquals(0, match.state);
        // Play resumes with the ball heading from the centre (320, 180) toward (406, 63).
        assertEquals(Trig.angle(320, 180, 406, 63), Phone.getInt(match, "ballHeading"));
    }

    @Test
    public void fullTimeShowsAndThenTheMainMenu() throws Exception {
        Phone.steps(canvas, 11);
        // Five minutes added to frameTime put the clock past full time, state 5; 51 frames later
        // the main menu shows.
        GameCanvas2.frameTime = System.currentTimeMillis() + 300000;
        canvas.step();
        assertEquals(5, match.state);
        Phone.steps(canvas, 51);
        assertEquals(GameCanvas2.MENU, canvas.mode);
    }

    @Test
    public void thePauseCornerOpensTheMenuWhoseSecondRowLeadsBackAndANewMatchStartsAfresh() throws Exception {
        Phone.steps(canvas, 11);
        Phone.set(match, "scoreB", 2);
        // (600, 20) is the pause corner; (320, 150) is the menu's row back to the main menu.
        press(600, 20);
        assertEquals(4, match.state);
        press(320, 150);
        assertEquals(GameCanvas2.MENU, canvas.mode);
        Phone.tap(canvas, MainMenuTest.ROW_X, MainMenuTest.row(2));
        // loadGameMode resets the existing match, so the same object returns to state 1 with the
        // score cleared.
        assertSame(match, canvas.match);
        assertEquals(1, match.state);
        assertEquals(0, Phone.getInt(match, "scoreB"));
    }

    @Test
    public void hidingTheScreenPausesTheMatch() throws Exception {
        Phone.steps(canvas, 11);
        // hideNotify in match mode calls openMenu, which gives state 4.
        canvas.hideNotify();
        assertEquals(4, match.state);
    }
}
