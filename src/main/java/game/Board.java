package game;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The hit marker, the paddle's steering and the end of a game: the rating prompt and back.
 */
public final class Board {

    static String rateUrl = "http://localhost/rate";
    private GameCanvas canvas;
    // GameCanvas creates the prompt before the board; it is handed back at each game's end.
    private Dialog dialog = Dialog.instance;
    private Sprite sprite;
    private int x;
    private int y;
    private int selected;
    private boolean ended;

    Board(GameCanvas canvas) {
        this.canvas = canvas;
    }

    Sprite getSprite() {
        return sprite;
    }

    /**
     * Places the hit marker; the position is kept until the sprite exists.
     */
    void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        if (sprite != null) {
            sprite.setPosition(x, y);
        }
    }

    void createSprites() {
        try {
            sprite = new Sprite(Image.createImage("/res/marker.png"));
            sprite.setPosition(x, y);
        } catch (IOException e) {
            System.out.println("Exception loadImage--Board " + e);
        }
    }

    void setActive(boolean active) {
        sprite.setVisible(active);
    }

    void paint(Graphics g) {
        if (GameCanvas.currentState == GameCanvas.stateOver) {
            dialog.paint(g, canvas.screenWidth, canvas.screenHeight, selected);
        } else {
            sprite.paint(g);
        }
    }

    /**
     * Readies a round: the paddle centred in the row above the bottom banner.
     */
    void init() {
        Paddle.sprite.setPosition((canvas.screenWidth - Paddle.sprite.getWidth()) / 2,
                canvas.screenHeight - GameCanvas.bannerHeight - Paddle.sprite.getHeight());
    }

    /**
     * In a game, -1 or +1 moves the paddle one step; on the prompt, a raw key code.
     */
    void handleInput(int keyCode) {
        if (GameCanvas.currentState == GameCanvas.stateGame) {
            int step = canvas.screenWidth / 40;
            Paddle.sprite.setPosition(Math.max(0, Math.min(canvas.screenWidth - Paddle.sprite.getWidth(),
                    Paddle.sprite.getX() + keyCode * step)), Paddle.sprite.getY());
        } else if (keyCode == -5 || keyCode == Canvas.KEY_NUM5) {
            answer(selected == 0);
        } else if (keyCode <= -1 && keyCode >= -4) {
            selected = 1 - selected;
        }
    }

    void onPointerReleased(int x, int y) {
        int answer = dialog.answerAt(x, y, canvas.screenWidth, canvas.screenHeight);
        if (answer >= 0) {
            answer(answer == 0);
        }
    }

    /**
     * Called once when a game ends: the prompt follows unless the rating was already given.
     */
    void checkRateMe() {
        ended = true;
        selected = 0;
        Dialog.instance = Storage.load("SF_Rated").length() > 0 ? null : dialog;
    }

    private void answer(boolean yes) {
        Dialog.instance = null;
        GameCanvas.currentState = GameCanvas.stateGame;
        if (yes) {
            Storage.save("SF_Rated", "true");
            try {
                Midlet.instance.platformRequest(rateUrl);
            } catch (Exception e) {
                System.out.println("Exception rate--Board " + e);
            }
        }
    }

    /**
     * The back action: once a game has ended, a new one starts.
     */
    void refresh() {
        if (ended) {
            ended = false;
            GameCanvas.currentState = GameCanvas.stateGame;
            canvas.reset();
        }
    }
}
