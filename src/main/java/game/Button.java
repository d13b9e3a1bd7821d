package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A falling item in its own lane; also holds the pause button, the back image and image scaling.
 */
public final class Button {

    static Image pauseButtonImage;
    static Image backImage;
    static Sprite pauseButton;
    private GameCanvas canvas;
    private int count;
    private Image image;
    private Sprite sprite;

    Button(GameCanvas canvas, int count) {
        this.canvas = canvas;
        this.count = count;
    }

    /**
     * A w x h copy of src, resampled pixel by pixel with its alpha kept.
     */
    static Image scaleImage(Image src, int w, int h) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int[] srcPixels = new int[srcWidth * srcHeight];
        src.getRGB(srcPixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = srcPixels[(y * srcHeight / h) * srcWidth + x * srcWidth / w];
            }
        }
        return Image.createRGBImage(pixels, w, h, true);
    }

    void loadImages() {
        try {
            pauseButtonImage = Image.createImage("/res/pausebutton.png");
            backImage = Image.createImage("/res/back.png");
            image = Image.createImage("/res/item.png");
        } catch (IOException e) {
            System.out.println("Exception loadImage--Button " + e);
        }
    }

    void createSprites() {
        // The item image holds four animation frames in a 2 x 2 grid; the emulator's pixel-level
        // collision finds frames only in a square grid.
        sprite = new Sprite(image, image.getWidth() / 2, image.getHeight() / 2);
    }

    /**
     * Item i back to the top of lane i.
     */
    void reset(int i) {
        int lane = canvas.screenWidth / count;
        sprite.setPosition(i * lane + (lane - sprite.getWidth()) / 2, 0);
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

    void animate() {
        sprite.nextFrame();
    }

    void move() {
        sprite.move(0, canvas.screenHeight / 100 + 1);
    }
}
