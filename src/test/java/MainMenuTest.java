import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MainMenuTest {

    // centre of main-menu row i: Penalty Kick, Kick-Up, Elastic Soccer, Reset, Exit
    static final int ROW_X = 180;

    static int row(int i) {
        return 212 + 65 * i;
    }

    @Test
    public void opensOnTheMainMenuWithItsFrameLoopRunning() throws Exception {
        CartoonFootBallMidlet midlet = Phone.start(false);
        GameCanvas2 canvas = midlet.gameCanvas;
        assertEquals(GameCanvas2.MENU, canvas.mode);
        assertTrue(canvas.isShown());
        int tick = GameCanvas2.tick;
        long frameTime = GameCanvas2.frameTime;
        Thread.sleep(300);
        assertTrue(GameCanvas2.tick > tick);
        assertTrue(GameCanvas2.frameTime > frameTime);
        // the start loaded the font, the home icon and the saved level
        assertNotNull(midlet.font);
        assertNotNull(midlet.imgHome);
        assertEquals(1, midlet.level);
        Phone.hold(canvas);
    }

    @Test
    public void resetSetsTheSavedLevelBackToOneAndTheKickUpBestToZero() throws Exception {
        CartoonFootBallMidlet midlet = Phone.start(true);
        midlet.verifyScore(3);
        midlet.kickuphighScore = 9;
        midlet.setKickUpHighScore();
        Phone.tap(midlet.gameCanvas, ROW_X, row(3));
        midlet.level = 0;
        midlet.getHighScores();
        midlet.getKickUpHighScores();
        assertEquals(1, midlet.level);
        assertEquals(0, midlet.kickuphighScore);
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        CartoonFootBallMidlet midlet = Phone.start(true);
        GameCanvas2 canvas = midlet.gameCanvas;
        Phone.tap(canvas, ROW_X, row(4));
        assertNull(midlet.gameCanvas);
        assertNull(canvas.sThread);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void tapsOutsideTheRowsPickNothing() throws Exception {
        CartoonFootBallMidlet midlet = Phone.start(true);
        Phone.tap(midlet.gameCanvas, 40, row(4));
        Phone.tap(midlet.gameCanvas, ROW_X, row(0) + 35);
        Phone.tap(midlet.gameCanvas, ROW_X, row(4) + 60);
        assertEquals(GameCanvas2.MENU, midlet.gameCanvas.mode);
        assertNotNull(midlet.gameCanvas);
    }

    @Test
    public void soundOffStartsNoPlayerAndSettingsAreSavedOnTheWayBackToTheMenu() throws Exception {
        CartoonFootBallMidlet midlet = Phone.start(true);
        midlet.setting[0] = 0;
        midlet.mp1 = null;
        midlet.startPlayer(1);
        assertNull(midlet.mp1);
        midlet.setting[0] = 2;
        midlet.startPlayer(1);
        assertNotNull(midlet.mp1);

        // Kick-Up's pause menu turns sound and vibration off, and its second row leads back
        Phone.tap(midlet.gameCanvas, ROW_X, row(1));
        midlet.gameCanvas.kickUp.showMenu();
        Phone.tap(midlet.gameCanvas, 180, 345);
        Phone.tap(midlet.gameCanvas, 180, 400);
        Phone.tap(midlet.gameCanvas, 180, 290);
        assertEquals(GameCanvas2.MENU, midlet.gameCanvas.mode);
        midlet.setting = new byte[] {5, 5};
        midlet.getSettings();
        assertEquals(0, midlet.setting[0]);
        assertEquals(0, midlet.setting[1]);
    }
}
