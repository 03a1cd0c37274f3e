/*
 * Plays Kick-Up through the main canvas with its frame loop held, so each canvas.step() is one
 * frame; private game fields are read through Phone's reflection helpers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class KickUpTest {

    CartoonFootBallMidlet midlet;
    GameCanvas2 canvas;
    KickUpGame game;

    @Before
    public void startKickUp() throws Exception {
        midlet = Phone.start(true);
        canvas = midlet.gameCanvas;
        Phone.tap(canvas, MainMenuTest.ROW_X, MainMenuTest.row(1));
        game = canvas.kickUp;
        canvas.step(); // places the ball in the middle of the screen
    }

    @Test
    public void aPressOnTheBallKicksItAndALandingBanksTheCount() throws Exception {
        assertEquals(GameCanvas2.KICKUP, canvas.mode);
        assertEquals(0, game.state);
        // (175, 315) is on the ball, which starts at y 320; the press itself counts the bounce and
        // the release adds nothing.
        canvas.pointerPressed(175, 315);
        assertEquals(1, Phone.getInt(game, "bounceCount"));
        canvas.pointerReleased(175, 315);
        assertEquals(1, Phone.getInt(game, "bounceCount"));
        double y = (Double) Phone.get(game, "ballY");
        canvas.step();
        // Screen y grows downward, so a smaller ballY means the kick sent the ball up.
        assertTrue((Double) Phone.get(game, "ballY") < y);

        // At most 200 frames for the ball to fall back to groundY, where the count is expected to
        // bank into bestScore and reset to 0.
        for (int i = 0; i < 200 && (Double) Phone.get(game, "ballY") < game.groundY; i++) {
            canvas.step();
        }
        assertEquals(0, Phone.getInt(game, "bounceCount"));
        assertEquals(1, Phone.getInt(game, "bestScore"));
    }

    @Test
    public void aPressBesideTheBallMissesIt() throws Exception {
        Phone.tap(canvas, 60, 315);
        Phone.tap(canvas, 175, 200);
        assertEquals(0, Phone.getInt(game, "bounceCount"));
    }

    @Test
    public void theMenuSavesTheBestAndTheNextStartShowsIt() throws Exception {
        Phone.tap(canvas, 175, 315);
        Phone.steps(canvas, 200);
        assertEquals(0, Phone.getInt(game, "bounceCount"));
        Phone.tap(canvas, 330, 20); // the home button
        assertEquals(1, game.state);
        Phone.tap(canvas, 180, 290);
        assertEquals(GameCanvas2.MENU, canvas.mode);
        // Clearing the field before reading the store back shows the best was saved, not only kept
        // in memory.
        midlet.kickuphighScore = 0;
        midlet.getKickUpHighScores();
        assertEquals(1, midlet.kickuphighScore);

        // loadGameMode resets the existing game rather than building one, so bestScore outlives
        // the restart while the count and the ball start over.
        Phone.tap(canvas, MainMenuTest.ROW_X, MainMenuTest.row(1));
        assertEquals(GameCanvas2.KICKUP, canvas.mode);
        assertEquals(0, game.state);
        assertEquals(1, Phone.getInt(game, "bestScore"));
        assertEquals(0, Phone.getInt(game, "bounceCount"));
        assertEquals(320.0, (Double) Phone.get(game, "ballY"), 0);
    }

    @Test
    public void hidingTheScreenOpensTheMenu() throws Exception {
        canvas.hideNotify();
        assertEquals(1, game.state);
        double y = (Double) Phone.get(game, "ballY");
        canvas.step();
        assertEquals(y, (Double) Phone.get(game, "ballY"), 0);
    }
}
