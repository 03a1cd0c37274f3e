/*
 * Plays Penalty Kick, which shows on its own canvas while GameCanvas2.step drives its frames, with
 * the loop held: intro, aim, power, kick, level results, game over and the pause menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

public class PenaltyKickTest {

    CartoonFootBallMidlet midlet;
    GameCanvas2 canvas;
    PenaltyKickCanvas penalty;

    @Before
    public void startPenaltyKick() throws Exception {
        midlet = Phone.start(true);
        canvas = midlet.gameCanvas;
        // Sound on, so loadGameMode's startPlayer(0) starts the music.
        midlet.setting[0] = 2;
        Phone.tap(canvas, MainMenuTest.ROW_X, MainMenuTest.row(0));
        penalty = canvas.penalty;
        // Polls up to 2 s until the display shows the penalty canvas.
        Phone.waitForCurrent(midlet, penalty);
    }

    // a tap the length of a frame, as a finger gives it
    void fire() {
        penalty.pointerPressed(180, 600);
        canvas.step();
        penalty.pointerReleased(180, 600);
    }

    void kickToResult() {
        fire(); // aim
        fire(); // power
        fire(); // kick
        for (int i = 0; i < 500 && penalty.gamePhase != 8; i++) {
            canvas.step();
        }
    }

    @Test
    public void aKickFliesAndItsResultUsesOneKick() throws Exception {
        assertSame(penalty, midlet.display.getCurrent());
        assertEquals(GameCanvas2.PENALTY, canvas.mode);
        // 400 is Player.STARTED.
        assertEquals(400, midlet.mp.getState()); // the music has started
        assertEquals(3, penalty.screenState);
        penalty.pointerPressed(300, 210); // the intro's button
        canvas.step();
        assertEquals(0, penalty.screenState);
        assertEquals(0, penalty.gamePhase);
        assertEquals(10, penalty.kicksLeft);

        fire();
        assertEquals(2, penalty.gamePhase);
        penalty.pointerDragged(100, 460);
        // The aim is the heading from (180, 532) toward the drag point.
        assertEquals(Trig.angle(180, 532, 100, 460), penalty.aimAngle);
        fire();
        assertEquals(3, penalty.gamePhase);
        fire();
        assertEquals(4, penalty.gamePhase);
        int startZ = penalty.ballPosition.coords[2];
        Phone.steps(canvas, 12); // the run-up, then the flight
        assertTrue(penalty.ballPosition.coords[2] > startZ);
        for (int i = 0; i < 500 && penalty.gamePhase != 8; i++) {
            canvas.step();
        }
        assertEquals(8, penalty.gamePhase);
        fire();
        assertEquals(0, penalty.gamePhase);
        // Firing on the result screen starts the next kick with one fewer left, 10 to 9.
        assertEquals(9, penalty.kicksLeft);
    }

    void endLevel(int goals) {
        // With stateTimer at 0, one frame is expected to leave the intro so kicks can be fired.
        penalty.stateTimer = 0;
        canvas.step();
        kickToResult();
        // One kick left and a set goal count make the next fire end the level with that count.
        penalty.kicksLeft = 1;
        penalty.goalsScored = goals;
        fire();
    }

    @Test
    public void theLastKickWithTheGoalsNeededOpensTheNextLevelAndSavesIt() throws Exception {
        // 6 goals pass level 1: level 2's intro shows with 15 kicks, and level 2 is read back from
        // the store.
        endLevel(6);
        assertEquals(3, penalty.screenState);
        assertEquals(2, penalty.level);
        assertEquals(15, penalty.kicksLeft);
        midlet.level = 0;
        midlet.getHighScores();
        assertEquals(2, midlet.level);
    }

    @Test
    public void tooFewGoalsShowTryAgain() throws Exception {
        // 5 goals give try again, screenState 2, with level 1 and its 10 kicks restored.
        endLevel(5);
        assertEquals(2, penalty.screenState);
        assertEquals(1, penalty.level);
        assertEquals(10, penalty.kicksLeft);
    }

    @Test
    public void finishingLevelFourShowsGameOverThenTheMenu() throws Exception {
        penalty.level = 4;
        // Level 4 ends in game over, screenState 4; 50 frames later the game has left for the menu
        // and the store still holds level 4.
        endLevel(18);
        assertEquals(4, penalty.screenState);
        Phone.steps(canvas, 50);
        assertLeftForTheMenu();
        midlet.getHighScores();
        assertEquals(4, midlet.level);
    }

    @Test
    public void thePauseMenuLeadsBackToTheMainMenu() throws Exception {
        penalty.stateTimer = 0;
        canvas.step();
        // (330, 40) opens the pause menu; (180, 345) turns sound off, and (180, 290) leads back.
        penalty.pointerPressed(330, 40);
        assertEquals(1, penalty.screenState);
        penalty.pointerPressed(180, 345);
        assertEquals(0, midlet.setting[0]);
        Player music = midlet.mp;
        music.stop(); // as when the tune has played to its end
        penalty.pointerPressed(180, 290);
        assertLeftForTheMenu();
        // The player stopped before leaving must still be closed.
        assertEquals(Player.CLOSED, music.getState());
    }

    void assertLeftForTheMenu() throws Exception {
        assertEquals(GameCanvas2.MENU, canvas.mode);
        assertNull(canvas.penalty);
        assertNull(penalty.ballImage); // freed
        assertNull(midlet.mp); // the music stopped
        Phone.waitForCurrent(midlet, canvas);
        assertSame(canvas, midlet.display.getCurrent());
        // With mode now MENU, step skips the penalty branch, paints the menu and returns the main
        // canvas.
        assertSame(canvas, canvas.step());
    }
}
