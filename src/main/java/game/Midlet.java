/*
 * Starts the game once: the first startApp records the MIDlet as the shared instance, stores the
 * full-screen size in Paddle, then builds and resets the GameCanvas; every call, first or resumed,
 * shows that same canvas.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that starts the game.
 */
public final class Midlet extends MIDlet {

    static Midlet instance;
    private GameCanvas canvas;

    protected void startApp() {
        if (canvas == null) {
            instance = this;
            // GameCanvas reads the full-screen size from Paddle in its field initialisers.
            Canvas fullScreen = new Canvas() {
                protected void paint(Graphics g) {
                }
            };
            // Full-screen mode is set before the size is read, so Paddle gets the full-screen
            // dimensions.
            fullScreen.setFullScreenMode(true);
            Paddle.screenWidth = fullScreen.getWidth();
            Paddle.screenHeight = fullScreen.getHeight();

            canvas = new GameCanvas(this);
            canvas.reset();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
