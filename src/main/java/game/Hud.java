package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A bullet; also holds the two banners.
 * The banners stand in for an ad service, which is not part of the game: their images are blank
 * placeholders shipped as resources and their links are plain constants.
 */
public final class Hud {

    static Image topAdImage;
    static Image bottomAdImage;
    static String topAdUrl = "http://localhost/banner/top";
    static String bottomAdUrl = "http://localhost/banner/bottom";
    private GameCanvas canvas;
    private Image image;
    private Sprite sprite;

    Hud(GameCanvas canvas) {
        this.canvas = canvas;
    }

    void loadImages() {
        try {
            topAdImage = Button.scaleImage(Image.createImage("/res/topad.png"),
                    canvas.screenWidth, GameCanvas.bannerHeight);
            bottomAdImage = Button.scaleImage(Image.createImage("/res/bottomad.png"),
                    canvas.screenWidth, GameCanvas.bannerHeight);
            image = Image.createImage("/res/bullet.png");
        } catch (IOException e) {
            System.out.println("Exception loadImage--Hud " + e);
        }
    }

    void createSprites() {
        sprite = new Sprite(image);
    }

    /**
     * The bullet at the paddle's top centre.
     */
    void reset(Sprite paddle) {
        sprite.setPosition(paddle.getX() + (paddle.getWidth() - sprite.getWidth()) / 2,
                paddle.getY() - sprite.getHeight());
    }

    void setActive(boolean active) {
        sprite.setVisible(active);
    }

    void paint(Graphics g) {
        sprite.paint(g);
    }

    Sprite getSprite() {
        return sprite;
    }

    void move() {
        sprite.move(0, -(canvas.screenHeight / 40 + 1));
    }
}
