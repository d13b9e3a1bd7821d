/*
 * Runs a shooter on a full-screen MIDP canvas where paint both draws a frame and, while play is
 * active, advances the game one step; a Timer task set up in the constructor fires 100 ms after
 * creation and then every 50 ms. Key and pointer handlers only change shared flags (running,
 * pauseShown, btnLeft, btnRight, bulletActive, selected), and the next paint acts on them. Each
 * step steers the paddle, checks bullets against the falling items, spawns and moves those items,
 * then moves the bullets. Every item that reaches the bottom shrinks lengthBomb, drawn as a red
 * bar, and when it reaches zero the game-over phase begins. The constructor loads images and
 * creates sprites, and reset then sets positions, the bar and the score for a round.
 */
package game;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Main game canvas.
 */
public final class GameCanvas extends Canvas {

    private Timer timer;
    private int menuGame = 1;
    public int screenHeight = Paddle.screenHeight;
    public int screenWidth = Paddle.screenWidth;
    public static int bannerHeight = 0;
    private int selected = menuGame;
    private int menu_FirstSelected;
    private int menu_LastSelected;
    private static boolean[] menu_Initialized = {true, true};
    private boolean screenSizeOK = true;
    public static boolean running = true;
    /**
     * currentState selects what paint draws: stateGame draws the full game, and stateOver hands
     * all drawing to the board. These state fields are static, so every instance shares them.
     */
    public static int stateGame = 1;
    private static int stateHelp = 2;
    public static int stateOver = 3;
    public static int currentState = stateGame;
    private Font font = Font.getFont(Font.FACE_MONOSPACE,
            Font.STYLE_BOLD, Font.SIZE_SMALL);
    /**
     * lengthBullets sizes huds and bulletActive, and lengthBalls sizes buttons.
     */
    private int lengthBullets = 4;
    private int lengthBalls = 4;
    private Midlet midlet;
    private Board board;
    private Paddle paddle;
    /**
     * Falling items, one per slot; each slot's index is passed to reset(i) and also sets how often
     * that slot spawns.
     */
    private Button[] buttons = new Button[lengthBalls];
    /**
     * Bullets, one per slot; each is placed at the paddle when fired and moves up until it hits an
     * item or passes topLimit.
     */
    private Hud[] huds = new Hud[lengthBullets];
    private Effects effects;
    private Dialog dialog;
    /**
     * One counter serves three phases in turn: the ready delay, the spawn schedule during play,
     * and the game-over countdown. It is zeroed or set at each change of phase.
     */
    private int countTimer;
    /**
     * Counts the steps that the hit marker has been visible; the marker is hidden on the third.
     */
    private int hitCount;
    private boolean btnLeft;
    private boolean btnRight;
    private int layerLength1 = 0;
    /**
     * Set to getWidth() in reset; the paddle may move right only while its right edge is left of
     * this value.
     */
    private int rightBound;
    /**
     * Height of the top banner image; a bullet whose y drops below this is removed.
     */
    private int topLimit;
    public double score;
    private double highScoreV = 0;
    private Sprite pausedSprite;
    /**
     * One flag per bullet slot. It is set by key 5 or by a tap on the paddle, and cleared when the
     * bullet hits or leaves the top area.
     */
    private boolean[] bulletActive = new boolean[lengthBullets];
    private Image background;
    private int bonusTimer;
    private boolean gameOver;
    private boolean showReady;
    private static boolean pauseShown = false;
    private static boolean exitShown = false;
    private Image Image_Ready;
    private Image Image_Paused;
    private Image Image_GameOver;
    /**
     * Remaining health for the bar. reset sets it to screenHeight / 4, and each miss removes
     * mBallsMissedStep. The game ends once it is 0 or below.
     */
    private int lengthBomb;
    /**
     * A field rather than a local, shared as the index by the loops in reset, updateScore and
     * updateBullets, so each of those loops overwrites it.
     */
    private int loop;

    /**
     * Initialize the game canvas.
     * @param midlet the owning MIDlet
     */
    GameCanvas(Midlet midlet) {
        // Dimensions come from the Paddle statics copied at field initialisation, not from
        // getWidth() or getHeight().
        setFullScreenMode(true);
        this.midlet = midlet;

        // bannerHeight is the height of the banner rows. It places the banner images, their selection
        // lines, and the bottom touch strip.
        if (screenHeight <= 320) {
            bannerHeight = 35;
        } else {
            bannerHeight = 50;
        }

        // Screens 240 pixels tall or less get the small system font, and taller ones the large
        // one. This replaces the monospace default before the Dialog receives it.
        if (screenHeight <= 240) {
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        } else {
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        }

        dialog = new Dialog(font);

        // The board, paddle, items and bullets must exist before loadImages and initSprites,
        // because both call into them.
        board = new Board(this);
        paddle = new Paddle(this);
        for (int l = 0; l < buttons.length; l++) {
            buttons[l] = new Button(this, lengthBalls);
        }

        for (int l = 0; l < huds.length; l++) {
            huds[l] = new Hud(this);
        }
        effects = new Effects(this);

        // selected moves between menu_FirstSelected and menu_LastSelected, which is 0 to
        // menuGame + 1 with both flags true. Here 0 is the top banner, menuGame + 1 is the bottom
        // banner, and menuGame is the running game.
        if (menu_Initialized[0]) {
            menu_FirstSelected = 0;
        } else {
            menu_FirstSelected = menuGame;
        }

        if (menu_Initialized[1]) {
            menu_LastSelected = menuGame + 1;
        } else {
            menu_LastSelected = menuGame;
        }
        // loadImages must run first, because initSprites builds pausedSprite from Image_Paused.
        loadImages();
        initSprites();


        if (timer == null) {
            timer = new Timer();
            timer.schedule(new FrameTask(this), 100, 50);
        }
    }

    /**
     * Starts a new round: the ready phase is on, the game step is off, every bullet slot is freed,
     * every item and bullet is reset and inactive, the bar is refilled and the score is zeroed. It
     * reads Hud.topAdImage, pausedSprite and Button.pauseButton, so it needs the constructor's
     * loading to have finished.
     */
    public final void reset() {
        selected = menuGame;
        // The game step stays off until paint finishes the ready phase and sets running again.
        running = false;
        showReady = true;
        pauseShown = false;
        gameOver = false;
        exitShown = false;

        for (loop = 0; loop < lengthBullets; loop++) {
            bulletActive[loop] = false;
        }

        layerLength1 = 0;
        rightBound = getWidth();
        topLimit = Hud.topAdImage.getHeight();
        board.init();
        countTimer = 0;
        bonusTimer = 0;
        mBallsMissed = 0;

        // Example: with screenHeight 320 the bar starts at 80 and each miss removes 10, so the
        // eighth miss brings it to 0. With 240 it is 60 and 7, and the bar goes 4 then -3, ending
        // on the ninth miss.
        lengthBomb = screenHeight / 4;
        mBallsMissedStep = screenHeight / 32;
        board.refresh();

        pausedSprite.setPosition(screenWidth / 2 - pausedSprite.getWidth() / 2,
                screenHeight / 2 - pausedSprite.getHeight() / 2);
        Button.pauseButton.setPosition(0, screenHeight - Button.pauseButtonImage.getHeight());
        // Frame 1 marks the pause button as "playing". pointerReleased pauses from frame 1 and
        // resumes from frame 0.
        Button.pauseButton.setFrame(1);

        for (int i = 0; i < buttons.length; i++) {
            buttons[i].reset(i);
            buttons[i].setActive(false);
        }

        for (int i = 0; i < huds.length; i++) {
            huds[i].reset(Paddle.sprite);
            huds[i].setActive(false);
        }

        board.setActive(false);
        board.getSprite().setFrame(0);
        score = 0;
    }

    /**
     * Set screenSizeOK to false if screen size is changed after game canvas is
     * displayed.
     */
    protected final void sizeChanged(int width, int height) {
        // Any mismatch with the size captured at start halts drawing and key handling. Returning
        // to the original size clears the warning.
        if ((width != Paddle.screenWidth)
                || (height != Paddle.screenHeight)) {
            screenSizeOK = false;
        } else {
            screenSizeOK = true;
        }
    }

    /**
     * Paint the screen.
     */
    protected final void paint(Graphics g) {
        // The warning path also clears running, so after the size is restored play stays halted
        // until a key or tap resumes it.
        if (!screenSizeOK) {
            paintSizeResetMessage(g);
            return;
        }
        g.setColor(25, 25, 25);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // Clips drawing to the size captured at start, not to the current canvas size.
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(255, 255, 255);

        if (currentState == stateGame) {
            board.paint(g);
            for (int i = 0; i < buttons.length; i++) {
                buttons[i].paint(g);
            }

            for (int i = 0; i < huds.length; i++) {
                huds[i].paint(g);
            }

            // Setting frame 0 while the pause overlay is up means the next release on the pause
            // button resumes play.
            if (pauseShown) {
                pausedSprite.paint(g);
                Button.pauseButton.setFrame(0);
            }

            // Ending the ready phase sets running true, which starts the game step below, and
            // zeroes countTimer so the spawn schedule starts from 0.
            if (showReady) {
                // countTimer counts up from 0, and the phase ends on the frame where it reads 41,
                // so the ready image shows for about 42 frames.
                g.drawImage(Image_Ready, screenWidth / 2, screenHeight / 2,
                        Graphics.HCENTER | Graphics.VCENTER);
                //show the ready image for the first 40 frames
                if (countTimer > 40)
                {
                    showReady = false;
                    running = true;
                    countTimer = 0;
                } else {
                    countTimer++;
                }
            }

            board.paint(g);

            // Example for a width of 240: the bar sits at x = 15 - 5 = 10 and is 5 pixels wide.
            // Its fill is lengthBomb * 2 tall inside an outline of screenHeight / 2, so a full bar
            // fills the outline.
            if (!showReady) {
                g.setColor(255, 0, 0);
                g.fillRect(screenWidth / 16 - screenWidth / 48, screenHeight / 4,
                        screenWidth / 48, lengthBomb * 2);

                g.setColor(255, 0, 0);
                g.drawRect(screenWidth / 16 - screenWidth / 48, screenHeight / 4,
                        screenWidth / 48, screenHeight / 2);

                Paddle.sprite.paint(g);

                g.setFont(Font.getFont(Font.FACE_SYSTEM,
                        Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                g.setColor(0x000000);

                // score is a double and is cast to int for this line only.
                g.drawString("SCORE: " + (int) score, (screenWidth / 8), 1,
                        Graphics.TOP | Graphics.LEFT);
            }

            // The game step runs only while running is true and no ready, pause, game-over or exit
            // overlay is up. Collisions are checked before items move, so an item hit this frame
            // is reset before it can count as a miss.
            if (running && !gameOver && !pauseShown && !showReady && !exitShown) {
                // Left is tested first, so if both flags are set the paddle moves left.
                if (btnLeft) {
                    if (Paddle.sprite.getX() > 0) {
                        board.handleInput(-1);
                    }
                } else if (btnRight) {
                    if (Paddle.sprite.getX() + Paddle.sprite.getWidth() < rightBound) {
                        board.handleInput(+1);
                    }
                }

                checkCollisions();
                updateScore();
                updateBullets();

                // countTimer is set to 1 so the countdown below draws the game-over image first
                // instead of acting at once.
                if (lengthBomb <= 0) {
                    gameOver = true;
                    board.checkRateMe();
                    countTimer = 1;
                }

                // Restores the "playing" frame after the overlay changed it, so the button shows
                // the state it will toggle from.
                Button.pauseButton.setFrame(1);
            }

            //Game Over display
            if (gameOver) {
                // Example: starting at 1, the image is drawn on counts 1 to 59. At 60 the branch
                // is taken. If Dialog.instance exists, control passes to stateOver; if not, the
                // exit screen opens and the count stays at 0, so this branch repeats every frame.
                if (countTimer % 60 == 0) {
                    if (Dialog.instance != null) {
                        //switch to the game over dialog
                        running = false;
                        currentState = stateOver;
                    } else {
                        countTimer = 0;
                        exitShown = true;
                    }
                } else {
                    g.drawImage(Image_GameOver, getWidth() / 2 - Image_GameOver.getWidth() / 2,
                            screenHeight / 2 - Image_GameOver.getHeight() / 2,
                            0);
                    countTimer++;
                }
            }

            //exit screen with high score and score
            if (exitShown) {
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, getWidth(), getHeight());

                g.drawImage(background, screenWidth / 2 - background.getWidth() / 2,
                        screenHeight / 2 - background.getHeight() / 2,
                        0);

                g.setColor(255, 255, 255);
                g.setFont(font);

                // Both values are doubles joined to a string, so they print with a decimal part,
                // for example "10.0".
                g.drawString(highScoreV + "", screenWidth / 2 + screenWidth / 16,
                        screenHeight / 3, Graphics.TOP | Graphics.HCENTER);

                g.drawString(score + "", screenWidth / 2 + screenWidth / 16,
                        screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
            }

            // Banners and selection lines are drawn after the overlays, so they stay on top of
            // them.
            drawControls(g);

            // The back image is anchored at the bottom-right corner; pointerPressed tests the same
            // rectangle.
            g.drawImage(Button.backImage,
                    screenWidth - Button.backImage.getWidth(),
                    screenHeight - Button.backImage.getHeight(),
                    Graphics.TOP | Graphics.LEFT);

            //draw pause button
            if (!exitShown && !showReady) {
                Button.pauseButton.paint(g);
            }
        } else if (currentState == stateOver) {
            // In the over state the board draws everything, and none of the game layers above are
            // painted.
            board.paint(g);
        }
    }

    /**
     * Paint a warning on how to reset the screen.
     */
    private void paintSizeResetMessage(Graphics g) {

        int displayWidth = getWidth();
        int displayHeight = getHeight();
        // Clearing running stops the game step while the warning is shown.
        running = false;

        // The messages use fixed y offsets of 55 to 115 in 20-pixel steps, centred on the current
        // width.
        g.setColor(0x191919);
        g.fillRect(
                0,
                0,
                displayWidth,
                displayHeight);
        g.setColor(0xffffff);
        g.drawString(
                "screen orientation change",
                displayWidth / 2,
                55,
                Graphics.TOP | Graphics.HCENTER);
        g.drawString(
                "is not supported",
                displayWidth / 2,
                75,
                Graphics.TOP | Graphics.HCENTER);
        g.drawString(
                "Please switch back to",
                displayWidth / 2,
                95,
                Graphics.TOP | Graphics.HCENTER);
        g.drawString(
                "previous screen orientation",
                displayWidth / 2,
                115,
                Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Spawn and move the falling items, count misses and store the high score.
     */
    private void updateScore() {
        // Item i appears when countTimer is divisible by 15 + 70 * i, giving periods of 15, 85,
        // 155 and 225 steps. The test runs before the increment, and countTimer is 0 on the first
        // step after the ready phase, so all four appear then. A slot that is already visible is
        // left alone.
        for (loop = 0; loop < buttons.length; loop++) {
            if (countTimer % (15 + (loop * 70)) == 0) {
                if (!buttons[loop].getSprite().isVisible()) {
                    buttons[loop].getSprite().setVisible(true);
                }
            }
        }
        // Wrapping at 10000 keeps the counter bounded. Because it returns to 0, all four items are
        // due again at that point.
        if (countTimer >= 10000) {
            countTimer = 0;
        } else {
            countTimer++;
        }
        // Items animate only on even counts, so at half the step rate, but they move every step.
        if (countTimer % 2 == 0) {
            for (int i = 0; i < buttons.length; i++) {
                if (buttons[i].getSprite().isVisible()) {
                    buttons[i].animate();
                }
            }
        }
        for (int i = 0; i < buttons.length; i++) {

            if (buttons[i].getSprite().isVisible()) {
                buttons[i].move();
                // An item is missed when its bottom edge reaches screenHeight. It is hidden,
                // counted and reset so it can reappear on its schedule. The guard stops the bar
                // from being cut further once it is at 0 or below.
                if (buttons[i].getSprite().getY()
                        + buttons[i].getSprite().getHeight() >= screenHeight) {
                    buttons[i].getSprite().setVisible(false);
                    mBallsMissed++;

                    if (lengthBomb > 0) {
                        lengthBomb -= mBallsMissedStep;
                    }
                    buttons[i].reset(i);
                }
            }
        }
        // The stored high score is read on every step. An empty string means 0, and text that
        // fails to parse keeps the previous value.
        String stored = Storage.load("SF_HighScore");

        if (stored.length() == 0) {
            highScoreV = 0;
        } else {
            try {
                highScoreV = Double.parseDouble(stored);
            } catch (NumberFormatException e) {
                System.out.println("Exception in set score : :: : : :" + e);
            }
        }

        // Saves whenever the score has reached the stored value or the stored value is 0. Example:
        // with a stored 30 and a score of 30, 30 is written again on each step until the score
        // rises above it.
        if (highScoreV <= score || highScoreV == 0) {
            highScoreV = score;
            Storage.save("SF_HighScore", highScoreV + "");
        }
    }

    /**
     * Move the fired bullets and drop those that left the top area.
     */
    private void updateBullets() {
        // An active slot with a hidden sprite has just been fired: it is shown and placed at the
        // paddle, then moved in the same step.
        for (loop = 0; loop < huds.length; loop++) {
            if (bulletActive[loop]) {
                if (!huds[loop].getSprite().isVisible()) {
                    huds[loop].getSprite().setVisible(true);
                    huds[loop].reset(Paddle.sprite);
                }
                if (huds[loop].getSprite().isVisible()) {
                    // The bullet moves while its top is at or below topLimit. Once it passes
                    // above, the sprite is hidden and the slot is freed for the next shot.
                    if (huds[loop].getSprite().getY() >= topLimit) {
                        huds[loop].move();
                    } else {
                        huds[loop].getSprite().setVisible(false);
                        bulletActive[loop] = false;
                    }
                }
            }
        }
    }

    /**
     * Check bullets against the falling items.
     */
    private void checkCollisions() {
        // A hit hides both sprites, frees the bullet slot, moves the board sprite onto the item as
        // a hit marker, and resets both to their start positions. Each hit adds 10 to the score.
        for (int i = 0; i < huds.length; i++) {
            // collidesWith with true tests at pixel level. Only bullets that are visible are
            // tested, so slots that are free or not yet launched are skipped.
            if (huds[i].getSprite().isVisible()) {
                for (int j = 0; j < buttons.length; j++) {
                    if (huds[i].getSprite().collidesWith(
                            buttons[j].getSprite(), true)) {
                        buttons[j].getSprite().setVisible(false);
                        huds[i].getSprite().setVisible(false);
                        bulletActive[i] = false;

                        board.setPosition(buttons[j].getSprite().getX(), buttons[j].getSprite().getY());
                        board.getSprite().setVisible(true);
                        buttons[j].reset(j);
                        huds[i].reset(Paddle.sprite);
                        score += 10;
                    }
                }
            }
        }

        // The marker lasts three steps from its first visible step. A new hit while it is still
        // showing moves it but does not restart the count.
        if (board.getSprite().isVisible()) {
            hitCount++;
            if (hitCount == 3) {
                board.getSprite().setVisible(false);
                hitCount = 0;
            }
        }
    }

    /**
     * Pause the game when hidden.
     */
    protected final void hideNotify() {
        // Only the pause overlay is set, but that alone blocks the game step in paint until play
        // is resumed.
        pauseShown = true;
    }

    /**
     * init and load all images.
     */
    private void loadImages() {
        // All four images share one try, so a failure leaves that image and every later one null.
        try {
            background = Button.scaleImage(
                    Image.createImage("/res/items/score/exit.png"), screenWidth, screenHeight);
            // Example: on a 240 by 320 screen the pause and game-over images are scaled to 150 by
            // 133.
            Image_Paused = Button.scaleImage(
                    Image.createImage("/res/items/score/pause.png"),
                    (int) (screenWidth * 0.625D),
                    (int) (screenHeight * 0.4166666666666667D));

            Image_GameOver = Button.scaleImage(
                    Image.createImage("/res/items/score/gameover.png"),
                    (int) (screenWidth * 0.625D),
                    (int) (screenHeight * 0.4166666666666667D));

            Image_Ready = Button.scaleImage(
                    Image.createImage("/res/items/score/ready.png"), screenWidth, screenHeight);

        } catch (IOException e) {
            System.out.println("Exception loadImage--MyGameCanvas " + e);
        }

        // Places the board sprite at the bottom-right corner, outside the visible area, until a
        // hit moves it onto an item.
        board.setPosition(screenWidth, screenHeight);
        board.createSprites();
        board.init();

        for (int i = 0; i < buttons.length; i++) {
            buttons[i].loadImages();
        }
        for (int i = 0; i < huds.length; i++) {
            huds[i].loadImages();
        }
        board.init();
    }

    private void initSprites() {
        board.createSprites();

        for (int i = 0; i < buttons.length; i++) {
            buttons[i].createSprites();
        }

        for (int i = 0; i < huds.length; i++) {
            huds[i].createSprites();
        }

        board.createSprites();

        pausedSprite = new Sprite(Image_Paused);

        // A frame width of half the image gives two frames side by side: frame 0 is the paused
        // look and frame 1 the playing look.
        Button.pauseButton = new Sprite(
                Button.pauseButtonImage,
                Button.pauseButtonImage.getWidth() / 2,
                Button.pauseButtonImage.getHeight());
    }

    /**
     * Handle user key presses.
     */
    protected final void keyPressed(int keyCode) {
        // While the size is wrong, keys are ignored and no repaint is requested.
        if (!screenSizeOK) {
            return;
        }
        if (currentState == stateGame) {
            switch (keyCode) {
                // Up and down cycle selected through the menu range, wrapping at both ends. running
                // is true only when the selection lands on menuGame.
                case -1: //up arrow
                    // Any up or down press shows the pause overlay. Example: from 1, up gives 0
                    // with running false, and up again gives -1, which wraps to 2. Because the
                    // running test runs before the wrap, a wrapped selection leaves running false.
                    pauseShown = true;
                    selected--;
                    if (selected != menuGame) {
                        running = false;
                    }
                    if (selected == menuGame) {
                        running = true;
                    }
                    if (selected < menu_FirstSelected) {
                        selected = menu_LastSelected;
                    }

                    break;

                case -2: //down arrow
                    pauseShown = true;
                    selected++;
                    if (selected != menuGame) {
                        running = false;
                    }
                    if (selected == menuGame) {
                        // Even when running becomes true here, pauseShown is still set, so the
                        // game step stays blocked until pound, select or a tap clears it.
                        running = true;
                    }
                    if (selected > menu_LastSelected) {
                        selected = menu_FirstSelected;
                    }
                    break;

                // Pound clears the overlay and returns the selection to the game, resuming play.
                case Canvas.KEY_POUND:
                    pauseShown = false;
                    selected = menuGame;
                    running = true;
                    break;

                case Canvas.KEY_STAR:
                    pauseShown = true;
                    running = false;
                    break;

                case Canvas.KEY_NUM4:
                    btnLeft = true;
                    break;

                case Canvas.KEY_NUM6:
                    btnRight = true;
                    break;

                case -7:
                    board.refresh();
                    break;
                case -5:
                    onMenuSelect();
                    break;
                case Canvas.KEY_NUM5:
                    // Fires from the first free slot of the four; if all four are in flight the
                    // press does nothing.
                    if (!bulletActive[0]) {
                        bulletActive[0] = true;

                    } else if (!bulletActive[1]) {
                        bulletActive[1] = true;
                    } else if (!bulletActive[2]) {
                        bulletActive[2] = true;
                    } else if (!bulletActive[3]) {
                        bulletActive[3] = true;
                    }
                    break;
            }
        } else {
            // Outside the game state the raw key code is passed to the board.
            board.handleInput(keyCode);
        }
        repaint();
    }

    /**
     * Handle user key releases.
     */
    protected final void keyReleased(int keyCode) {
        if (!screenSizeOK) {
            return;
        }
        // Key releases are acted on only while running is true, except 4 and 6, which always stop
        // the paddle. The arrow keys return without any change.
        if (running || keyCode == Canvas.KEY_NUM4 || keyCode == Canvas.KEY_NUM6) {

            switch (keyCode) {
                case -1:
                case -2:
                    return;
                case Canvas.KEY_NUM6:
                    btnRight = false;
                    return;
                case Canvas.KEY_NUM4:
                    btnLeft = false;
                    return;
                // Because of the guard above, this release is acted on only while running is true.
                case -7: // pause/start
                    running = false;
                    board.refresh();
                    break;
            }
        }
    }
    private int mBallsMissed;
    private int mBallsMissedStep;

    /**
     * Open the selected banner link or resume the game.
     */
    private void onMenuSelect() {

        // The pause overlay is set before the request, so the game stays halted while the link
        // opens. If the request throws, the method returns with the overlay still up.
        if (selected == 0) {
            pauseShown = true;
            try {
                midlet.platformRequest(Hud.topAdUrl);
            } catch (Exception e1) {
                return;
            }
        } else if (selected == menuGame + 1) {
            pauseShown = true;
            try {
                midlet.platformRequest(Hud.bottomAdUrl);
            } catch (Exception e1) {
                return;
            }
        } else {
            // Any selection other than a banner resumes play.
            pauseShown = false;
            selected = menuGame;
            running = true;
        }
    }

    //Draw controls
    private void drawControls(Graphics g) {
        try {
            // The top banner is drawn bottom-anchored at bannerHeight, so it fills 0 to
            // bannerHeight, and its selection line lies just below. That line and the banner
            // appear only while play is halted without the pause overlay.
            if (selected == 0 && !running && !pauseShown) {
                g.setColor(0, 255, 0);
                g.fillRect(0, bannerHeight, screenWidth, 2);
            }

            if (selected == menuGame + 1) {
                g.setColor(0, 255, 0);
                g.fillRect(0, screenHeight - 2 - bannerHeight, screenWidth, 2);
            }

            // The bottom banner is top-anchored at screenHeight - bannerHeight, filling the bottom
            // strip that handlePointer tests.
            g.drawImage(Hud.bottomAdImage,
                    screenWidth / 2,
                    screenHeight - bannerHeight,
                    Graphics.TOP | Graphics.HCENTER);

            if ((!running && !pauseShown) || exitShown) {
                g.drawImage(Hud.topAdImage,
                        screenWidth / 2,
                        bannerHeight,
                        Graphics.BOTTOM | Graphics.HCENTER);
            }

        } catch (Exception e) {
            // Any exception, such as a null banner image, skips the rest of the banner drawing for
            // this frame.
            System.out.println("Exception drawAdd with GameCanvas : " + e);
        }
    }

    /**
     * Handle pointer touches.
     */
    protected final void pointerPressed(int x, int y) {
        // The back corner is checked before the size flag and the state, so this tap refreshes the
        // board in every case.
        if ((x >
                (screenWidth - Button.backImage.getWidth()))
                && (y >
                (screenHeight - Button.backImage.getHeight()))) {
            board.refresh();
            return;
        }
        // A tap on the pause button is handled on release alone, so the banner under it stays shut.
        if ((currentState == stateGame || currentState == stateHelp)
                && x < (Button.pauseButton.getWidth() + 3) && y > screenHeight - Button.pauseButton.getHeight()) {
            return;
        }
        handlePointer(x, y);
    }

    //handle pointers
    private void handlePointer(int x, int y) {
        // A touch in the bottom banner row selects that banner and opens it at once. Elsewhere,
        // the top banner opens only while the game is halted, or on the exit screen when the touch
        // is above bannerHeight.
        if (y >= screenHeight - bannerHeight) {
            selected = menuGame + 1;
            onMenuSelect();
        } else if ((!running && !pauseShown) || (exitShown && y < bannerHeight)) {
            selected = 0;
            onMenuSelect();
        }

        // Touches beside the paddle steer it, but not in the bottom banner strip. The flags stay
        // set until pointerReleased clears them.
        if (x > 0 && x < Paddle.sprite.getX() && y < (screenHeight - bannerHeight)) {
            btnLeft = true;
        } else if (x >= Paddle.sprite.getX() + Paddle.sprite.getWidth()
                && x < screenWidth && y < (screenHeight - bannerHeight)) {
            btnRight = true;
        }

        // A touch strictly inside the paddle fires from the first free slot and returns, which
        // skips the resume check below. With all four slots busy, execution falls through to that
        // check.
        if (x > Paddle.sprite.getX() && x < Paddle.sprite.getX() + Paddle.sprite.getWidth() && y > Paddle.sprite.getY() && y < Paddle.sprite.getY() + Paddle.sprite.getHeight()) {
            if (!bulletActive[0]) {
                bulletActive[0] = true;
                return;
            } else if (!bulletActive[1]) {
                bulletActive[1] = true;
                return;
            } else if (!bulletActive[2]) {
                bulletActive[2] = true;
                return;
            } else if (!bulletActive[3]) {
                bulletActive[3] = true;
                return;
            }
        }
        // Example: with screenHeight 320 and a pause image 133 tall, the band runs from y 27 to
        // 293 exclusive, so most touches in the play area clear the pause.
        if (x > 0 && x < screenWidth
                && y > (screenHeight / 2) - Image_Paused.getHeight()
                && y < (screenHeight / 2) + Image_Paused.getHeight()) {
            pauseShown = false;
            selected = menuGame;
            running = true;
        }
    }

    /**
     * Handle pointer releases.
     */
    protected final void pointerReleased(int x, int y) {

        if (screenSizeOK) {
            if (currentState == stateGame || currentState == stateHelp) {
                //Pause Event, when pause button is pressed.
                if (x < (Button.pauseButton.getWidth() + 3) && y > screenHeight - Button.pauseButton.getHeight()) {
                    if (Button.pauseButton.getFrame() == 1) {
                        pauseShown = true;
                        running = false;
                        Button.pauseButton.setFrame(0);
                    } else if (Button.pauseButton.getFrame() == 0) {
                        pauseShown = false;
                        running = true;
                        selected = menuGame;
                        Button.pauseButton.setFrame(1);
                    }
                } else if (y < Hud.topAdImage.getHeight()) {
                    selected = 0;
                } else if (y >= screenHeight - Hud.topAdImage.getHeight()) {
                    selected = menuGame + 1;
                }
                // A release inside the paused image clears the pause, but only if the overlay is
                // currently shown.
                if (x > pausedSprite.getX() && x < pausedSprite.getX() + pausedSprite.getWidth() && y > (screenHeight / 4) - Image_Paused.getHeight() && y > pausedSprite.getY() && y < pausedSprite.getY() + pausedSprite.getHeight()) {
                    if (pauseShown) {
                        pauseShown = false;
                        running = true;
                        selected = menuGame;
                    }
                }


            } else {
                board.onPointerReleased(x, y);
            }
            repaint();
        }
        //Finally, stop Left or  Right
        btnLeft = false;
        btnRight = false;


    }

    /**
     * Handle pointer drags.
     */
    protected final void pointerDragged(int x, int y) {
        // Drags only steer, so holding beside the paddle keeps it moving; links and shots are left
        // to the press.
        if (x > 0 && x < Paddle.sprite.getX() && y < (screenHeight - bannerHeight)) {
            btnLeft = true;
        } else if (x >= Paddle.sprite.getX() + Paddle.sprite.getWidth()
                && x < screenWidth && y < (screenHeight - bannerHeight)) {
            btnRight = true;
        }
    }
}
