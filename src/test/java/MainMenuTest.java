/*
 * Checks the main menu on a 360x640 screen: the running frame loop, what each row does, taps that
 * miss the rows, saved sound settings and how drawString wraps a long word.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MainMenuTest {

    // centre of main-menu row i: Penalty Kick, Kick-Up, Elastic Soccer, Reset, Exit
    static final int ROW_X = 180;

    /**
     * Row centre: ROW_Y 190 plus 22 of the 45 px height, plus 65 per row, so row 0 is at 212 and
     * row 4 at 472.
     */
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
        // Left running, the loop gets several 40 ms frames into 300 ms, so tick and frameTime must
        // both advance.
        Thread.sleep(300);
        assertTrue(GameCanvas2.tick > tick);
        assertTrue(GameCanvas2.frameTime > frameTime);
        // the start loaded the font, the home icon and the saved level
        assertNotNull(midlet.font);
        assertNotNull(midlet.imgHome);
        assertEquals(1, midlet.level);
        // Stops the loop so it does not keep stepping the canvas and its static fields after the
        // test.
        Phone.hold(canvas);
    }

    @Test
    public void resetSetsTheSavedLevelBackToOneAndTheKickUpBestToZero() throws Exception {
        CartoonFootBallMidlet midlet = Phone.start(true);
        midlet.verifyScore(3);
        midlet.kickuphighScore = 9;
        midlet.setKickUpHighScore();
        // Row 3 runs both resets; the fields are then overwritten and read back, so only the
        // stored values can pass.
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
        // exit must drop the canvas and clear sThread, which makes the loop return.
        assertNull(midlet.gameCanvas);
        assertNull(canvas.sThread);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void tapsOutsideTheRowsPickNothing() throws Exception {
        CartoonFootBallMidlet midlet = Phone.start(true);
        // x 40 is left of the rows, which start at x 78; row(0)+35 is y 247, 57 px into a 65 px
        // step and so in the gap; row(4)+60 is y 532, step index 5, which no case takes.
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
        // Back at the menu, loadGameMode's default case called setSettings; the overwritten array
        // shows the zeros come from the store.
        midlet.setting = new byte[] {5, 5};
        midlet.getSettings();
        assertEquals(0, midlet.setting[0]);
        assertEquals(0, midlet.setting[1]);
    }

    // the font sheet is one light colour, so a glyph shows as a lit block on black
    static boolean lit(Image image, int x, int y) {
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        return (pixel[0] & 0xffffff) != 0;
    }

    @Test
    public void aLongWordAfterASpaceNearTheRightEdgeStartsTheNextLine() throws Exception {
        CartoonFootBallMidlet midlet = Phone.start(true);
        Image plain = Image.createImage(360, 40), anchored = Image.createImage(360, 40);
        plain.getGraphics().fillRect(0, 0, 360, 40);
        anchored.getGraphics().fillRect(0, 0, 360, 40);
        // "A " ends at x 161 and the word is 100 px wide, past the 210 px limit
        GameCanvas2.drawText("A MMMMMMMMMM", plain.getGraphics(), 150, 0);
        // The five-argument form with anchor 0 must wrap as drawText does.
        midlet.drawString("A MMMMMMMMMM", anchored.getGraphics(), 150, 0, 0);
        for (Image image : new Image[] {plain, anchored}) {
            // (152, 5) is in the A; (200, 5) stays dark because the word moved down; (155, 20) is
            // on the second line.
            assertTrue(lit(image, 152, 5));
            assertFalse(lit(image, 200, 5));
            assertTrue(lit(image, 155, 20));
        }
    }
}
