package game;

import java.util.TimerTask;

/**
 * Asks the canvas for a frame; its paint steps the game.
 */
public final class FrameTask extends TimerTask {

    private GameCanvas canvas;

    FrameTask(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        canvas.repaint();
    }
}
