/*
 * Keeps the paddle sprite and the screen size in statics read across the game; each construction
 * reloads the sprite, and a failed load leaves the old one.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The player's paddle and the recorded screen size.
 */
public final class Paddle {

    static int screenWidth;
    static int screenHeight;
    static Sprite sprite;

    Paddle(GameCanvas canvas) {
        try {
            sprite = new Sprite(Image.createImage("/res/paddle.png"));
        } catch (IOException e) {
            System.out.println("Exception loadImage--Paddle " + e);
        }
    }
}
