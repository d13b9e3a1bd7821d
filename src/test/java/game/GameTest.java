/*
 * Plays the game in the emulator's headless mode: setup starts the Midlet, polls until its
 * GameCanvas is current, lets the frame timer run until items fall, then cancels the timer, so
 * every test drives frames itself with step and press. Private GameCanvas fields are read by
 * reflection, and the canvas, the statics and the record store carry state from test to test.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * What the game does, played through GameCanvas as the Midlet starts it in the emulator's headless mode.
 */
public class GameTest {

    private static GameCanvas canvas;
    private static boolean timerPlayed;
    /**
     * Texts of the emulator's messages, appended by the listener and consumed by opened.
     */
    private static Vector messages = new Vector();

    @BeforeClass
    public static void startMidlet() throws Exception {
        // The emulator shows each platformRequest as a message.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                messages.addElement(text);
            }
        });
        // The system class loader gives the MIDlet the same classes as this test, so
        // Midlet.instance and the other statics are shared.
        Headless.main(new String[] {"--appclassloader", "system", "game.Midlet"});
        // At most 200 polls of 50 ms; if the canvas never shows, it stays null and the reflective
        // reads below throw.
        for (int i = 0; i < 200 && canvas == null; i++) {
            Thread.sleep(50);
            if (Midlet.instance != null && Display.getDisplay(Midlet.instance).getCurrent() instanceof GameCanvas) {
                canvas = (GameCanvas) Display.getDisplay(Midlet.instance).getCurrent();
            }
        }
        // The frame timer ends the ready phase and the items start to fall; from then on the tests
        // step the game themselves.
        Sprite item = ((Button[]) field("buttons"))[0].getSprite();
        // Play counts as started once the ready phase is over and item 0 is visible below the top.
        for (int i = 0; i < 200 && !timerPlayed; i++) {
            Thread.sleep(50);
            timerPlayed = !((Boolean) field("showReady")).booleanValue() && item.isVisible() && item.getY() > 0;
        }
        ((Timer) field("timer")).cancel();
    }

    /**
     * Primitive fields come back boxed, hence the casts at the callers.
     */
    private static Object field(String name) throws Exception {
        Field field = GameCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(canvas);
    }

    private static int bar() throws Exception {
        return ((Integer) field("lengthBomb")).intValue();
    }

    /**
     * repaint queues a paint and serviceRepaints waits for it, so each iteration is one paint and
     * thus one game step.
     */
    private static void step(int frames) {
        for (int i = 0; i < frames; i++) {
            canvas.repaint();
            canvas.serviceRepaints();
        }
    }

    /** A key press; the canvas repaints, which is one step. */
    private static void press(int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.serviceRepaints();
    }

    /**
     * 42 steps carry the game past the ready image, as the paddle test shows.
     */
    private static void newGame() {
        canvas.reset();
        step(42);
    }

    /**
     * The 60 extra steps let the game's end take effect before the caller checks the state.
     */
    private static void playUntilOver() throws Exception {
        for (int i = 0; i < 2000 && !((Boolean) field("gameOver")).booleanValue(); i++) {
            step(1);
        }
        step(60);
    }

    /**
     * Waits up to 40 × 50 ms for a message ending in url and removes it, so a later check needs a
     * new request.
     */
    private static boolean opened(String url) throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            for (int j = 0; j < messages.size(); j++) {
                if (((String) messages.elementAt(j)).endsWith(url)) {
                    messages.removeElementAt(j);
                    return true;
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void startedGameLeavesTheReadyImageAndPlays() {
        assertTrue(timerPlayed);
    }

    @Test
    public void paddleStartsCentredStepsAndStopsAtTheEdges() {
        // A key let go during the ready image leaves the paddle still once play starts.
        canvas.reset();
        press(Canvas.KEY_NUM4);
        canvas.keyReleased(Canvas.KEY_NUM4);
        step(42);
        int x = Paddle.sprite.getX();
        assertEquals((canvas.screenWidth - Paddle.sprite.getWidth()) / 2, x);
        press(Canvas.KEY_NUM6);
        canvas.keyReleased(Canvas.KEY_NUM6);
        // One press moves one step of screenWidth / 40, 6 pixels on a 240-wide screen.
        assertEquals(x + canvas.screenWidth / 40, Paddle.sprite.getX());

        press(Canvas.KEY_NUM4);
        // Forty held steps cover the whole width, so the paddle must end clamped at 0.
        step(40);
        assertEquals(0, Paddle.sprite.getX());
        canvas.keyReleased(Canvas.KEY_NUM4);

        canvas.pointerPressed(canvas.screenWidth - 30, canvas.screenHeight / 3);
        step(40);
        assertEquals(canvas.screenWidth, Paddle.sprite.getX() + Paddle.sprite.getWidth());
        canvas.pointerReleased(canvas.screenWidth - 30, canvas.screenHeight / 3);
        canvas.pointerPressed(10, canvas.screenHeight / 3);
        step(1);
        canvas.pointerReleased(10, canvas.screenHeight / 3);
        x = Paddle.sprite.getX();
        step(5);
        assertEquals(x, Paddle.sprite.getX());
        assertTrue(x + Paddle.sprite.getWidth() < canvas.screenWidth);
    }

    @Test
    public void fireSendsUpToFourBulletsUpFromThePaddle() throws Exception {
        newGame();
        // Five presses against the bullets: afterwards every one must be active, above its start
        // at the paddle's top and centred on the paddle.
        for (int i = 0; i < 5; i++) {
            press(Canvas.KEY_NUM5);
        }
        Hud[] huds = (Hud[]) field("huds");
        boolean[] active = (boolean[]) field("bulletActive");
        for (int i = 0; i < huds.length; i++) {
            assertTrue(active[i]);
            Sprite bullet = huds[i].getSprite();
            assertTrue(bullet.getY() < Paddle.sprite.getY() - bullet.getHeight());
            assertEquals(Paddle.sprite.getX() + Paddle.sprite.getWidth() / 2, bullet.getX() + bullet.getWidth() / 2);
        }
        // Each step lifts a bullet screenHeight / 40 + 1 pixels, 9 on a 320-high screen, so 40
        // steps take all of them past the top.
        step(40);
        for (int i = 0; i < huds.length; i++) {
            assertFalse(active[i]);
        }
    }

    @Test
    public void itemsFallAnimatedAndAMissShortensTheBar() throws Exception {
        newGame();
        int bar = bar();
        step(1);
        Button[] buttons = (Button[]) field("buttons");
        int frame = buttons[0].getSprite().getFrame();
        step(2);
        assertTrue(buttons[0].getSprite().getFrame() != frame);
        for (int i = 0; i < 200 && bar() == bar; i++) {
            step(1);
        }
        // The four items fall together, so they are missed together.
        assertEquals(bar - 4 * (canvas.screenHeight / 32), bar());
        assertFalse(buttons[0].getSprite().isVisible());
        assertEquals(0, buttons[0].getSprite().getY());
    }

    @Test
    public void aHitScoresTenAndTheMarkerShowsForThreeSteps() throws Exception {
        newGame();
        step(1);
        Sprite item = ((Button[]) field("buttons"))[1].getSprite();
        Sprite marker = ((Board) field("board")).getSprite();
        // Puts the paddle's centre under item 1 so the bullet rises through that lane.
        Paddle.sprite.setPosition(item.getX() + (item.getWidth() - Paddle.sprite.getWidth()) / 2, Paddle.sprite.getY());
        press(Canvas.KEY_NUM5);
        for (int i = 0; i < 60 && canvas.score == 0; i++) {
            step(1);
        }
        assertEquals(10, (int) canvas.score);
        assertFalse(item.isVisible());
        assertTrue(marker.isVisible());
        assertEquals(item.getX(), marker.getX());
        step(3);
        assertFalse(marker.isVisible());
    }

    @Test
    public void bannersOpenTheirLinks() throws Exception {
        newGame();
        // A tap in the bottom-left corner brings up the pause screen and must not open the bottom
        // banner's link.
        canvas.pointerPressed(1, canvas.screenHeight - 1);
        canvas.pointerReleased(1, canvas.screenHeight - 1);
        assertTrue(((Boolean) field("pauseShown")).booleanValue());
        assertFalse(opened(Hud.bottomAdUrl));
        press(-1);
        press(-5);
        assertTrue(opened(Hud.topAdUrl));
        canvas.pointerPressed(canvas.screenWidth / 2, canvas.screenHeight - 5);
        assertTrue(opened(Hud.bottomAdUrl));
    }

    @Test
    public void scaleImageResamplesToTheAskedSize() throws Exception {
        // Worked: 2 x 1 to 4 x 2; pixel 5 is x 1, y 1, mapping to source x 1*2/4 = 0, red; pixel 6
        // is x 2, source x 1, blue with its 0x80 alpha kept.
        Image scaled = Button.scaleImage(Image.createRGBImage(new int[] {0xffff0000, 0x800000ff}, 2, 1, true), 4, 2);
        int[] pixels = new int[8];
        scaled.getRGB(pixels, 0, 4, 0, 0, 4, 2);
        assertEquals(0xffff0000, pixels[5]);
        assertEquals(0x800000ff, pixels[6]);
        Image paused = (Image) field("Image_Paused");
        assertEquals(canvas.screenWidth * 5 / 8, paused.getWidth());
        assertEquals((int) (canvas.screenHeight * 0.4166666666666667D), paused.getHeight());
    }

    @Test
    public void aGameEndsThroughThePromptToTheExitScreenAndBackStartsAnother() throws Exception {
        newGame();
        press(-7);
        assertFalse(((Boolean) field("showReady")).booleanValue());

        playUntilOver();
        assertEquals(GameCanvas.stateOver, GameCanvas.currentState);
        // -4 moves the prompt's selection from yes to no and -5 answers it, so the rating is not
        // saved.
        press(-4);
        press(-5);
        assertNull(Dialog.instance);
        step(1);
        assertTrue(((Boolean) field("exitShown")).booleanValue());
        assertEquals("", Storage.load("SF_Rated"));
        // After the game, -7 starts another: ready image, score 0 and the bar back to screenHeight
        // / 4.
        press(-7);
        assertTrue(((Boolean) field("showReady")).booleanValue());
        assertEquals(0, (int) canvas.score);
        assertEquals(canvas.screenHeight / 4, bar());

        step(42);
        playUntilOver();
        assertNotNull(Dialog.instance);
        // A tap on the left half, just below mid-height, falls in Dialog.answerAt's band and
        // answers yes, which saves the rating and opens rateUrl.
        canvas.pointerReleased(canvas.screenWidth / 4, canvas.screenHeight / 2 + 5);
        assertTrue(opened(Board.rateUrl));
        step(1);
        assertTrue(((Boolean) field("exitShown")).booleanValue());

        // Once rated, a game goes straight from "game over" to the exit screen.
        canvas.pointerPressed(canvas.screenWidth - 1, canvas.screenHeight - 1);
        step(42);
        playUntilOver();
        // With the rating saved, the game must end back in play state with the exit screen, never
        // on the prompt.
        assertEquals(GameCanvas.stateGame, GameCanvas.currentState);
        assertTrue(((Boolean) field("exitShown")).booleanValue());
    }

    @Test
    public void aHighScoreIsKeptAndALowerScoreLeavesIt() throws Exception {
        newGame();
        String stored = Storage.load("SF_HighScore");
        // Ten above whatever an earlier run stored, so the score is a new high.
        double high = (stored.length() == 0 ? 0 : Double.parseDouble(stored)) + 10;
        canvas.score = high;
        step(1);
        assertEquals(high + "", Storage.load("SF_HighScore"));
        newGame();
        step(1);
        assertEquals(high + "", Storage.load("SF_HighScore"));
        assertEquals(high, ((Double) field("highScoreV")).doubleValue(), 0);
    }

    @Test
    public void storageGivesEmptyForAnUnknownKeyAndReplacesOnSave() {
        assertEquals("", Storage.load("SF_Unknown"));
        Storage.save("SF_Test", "1");
        // The second save overwrites record 1 rather than adding one, so load returns 22.
        Storage.save("SF_Test", "22");
        assertEquals("22", Storage.load("SF_Test"));
    }
}

