package game;

/**
 * Effects of the game screen. GameCanvas creates it and calls nothing on it.
 */
public final class Effects {

    Effects(GameCanvas canvas) {
    }
}
