package game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The rating prompt: a question and two answers, yes (0) and no (1).
 */
public final class Dialog {

    static Dialog instance;
    private Font font;

    Dialog(Font font) {
        this.font = font;
        instance = this;
    }

    void paint(Graphics g, int width, int height, int selected) {
        g.setFont(font);
        g.setColor(255, 255, 255);
        g.drawString("Rate this game?", width / 2, height / 3, Graphics.TOP | Graphics.HCENTER);
        for (int i = 0; i < 2; i++) {
            // The selected answer is framed in green.
            g.setColor(i == selected ? 0x00ff00 : 0xffffff);
            g.drawRect(i * width / 2 + 4, height / 2, width / 2 - 8, font.getHeight() * 2);
            g.drawString(i == 0 ? "Yes" : "No", i * width / 2 + width / 4,
                    height / 2 + font.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * The answer at x, y, or -1 when the point is on neither.
     */
    int answerAt(int x, int y, int width, int height) {
        if (y < height / 2 || y > height / 2 + font.getHeight() * 2) {
            return -1;
        }
        return x < width / 2 ? 0 : 1;
    }
}
