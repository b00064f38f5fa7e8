import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Base canvas with support for simple soft keys.
 *
 * <p>Subclasses can customise the behaviour by overriding the lifecycle
 * methods {@link #onInit()}, {@link #onShow()} and {@link #onHide()}. The
 * {@link #setSoftKey(int, String)} method allows changing the labels of the
 * three soft keys.</p>
 */
public abstract class SoftKeyCanvas extends GameCanvas {

    private String[] softKeys = {"", "", ""};
    private int softKeyColor = 0xFF7800;

    public SoftKeyCanvas() {
        // false keeps key events delivered to keyPressed, which the subclasses rely on.
        super(false);
        // Full screen mode removes the system label area, so paint draws the soft key labels
        // itself.
        setFullScreenMode(true);
    }

    /**
     * Sets the soft key labels of the canvas.
     */
    public void onInit() {
        // default no-op
    }

    /**
     * Loads the resources needed while the canvas is displayed.
     */
    public void onShow() {
        // default no-op
    }

    /**
     * Releases the resources loaded by {@link #onShow()}.
     */
    public void onHide() {
        // default no-op
    }

    @Override
    public void paint(Graphics g) {
        // Both backgrounds must be loaded, for example by Resources.loadBackgrounds, before the
        // first paint.
        Image background = Resources.background;
        Image background2 = Resources.background2;
        int canvasWidth = this.getWidth();
        int canvasHeight = this.getHeight();

        // fill the whole screen with black
        g.setColor(0x000000);
        // Clears any area the background leaves uncovered when the canvas is larger than the
        // image.
        g.fillRect(0, 0, canvasWidth, canvasHeight);

        // centre the background on the screen
        g.translate((canvasWidth - background.getWidth()) / 2,
                (canvasHeight - background.getHeight()) / 2);

        int x = 0;
        // The translation above stays in effect after this method returns. Subclass drawing and
        // the soft key positions below are therefore relative to the background's top-left corner.
        // background2 is drawn over background at the same origin.
        g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(background2, 0, 0, Graphics.TOP | Graphics.LEFT);

        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        g.setFont(font);
        g.setColor(softKeyColor);

        // left soft key
        x = 0;
        // Keys still holding their initial label are not drawn. The box starts 4 pixels left of
        // the text and is 6 pixels wider than it.
        if (softKeys[0] != "") {
            g.drawRect(x + 1, 186, font.stringWidth(softKeys[0]) + 6,
                    font.getHeight() + 1);
            g.drawString(softKeys[0], x + 5, 188, Graphics.TOP | Graphics.LEFT);
        }

        // right soft key
        x = 176 - font.stringWidth(softKeys[1]) - 5;
        // The label ends 5 pixels before x 176, so a 30-pixel label gives x = 141 and a box from
        // 137 to 173.
        if (softKeys[1] != "") {
            g.drawRect(x - 4, 186, font.stringWidth(softKeys[1]) + 6,
                    font.getHeight() + 1);
            g.drawString(softKeys[1], x, 188, Graphics.TOP | Graphics.LEFT);
        }

        // middle soft key
        x = (176 - font.stringWidth(softKeys[2])) / 2;
        if (softKeys[2] != "") {
            g.drawRect(x - 4, 186, font.stringWidth(softKeys[2]) + 6,
                    font.getHeight() + 1);
            g.drawString(softKeys[2], x, 188, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Sets the text label of a soft key.
     *
     * @param key index of the soft key: 0 left, 1 right, 2 middle
     * @param text text of the soft key
     */
    public final void setSoftKey(int key, String text) {
        // Indices outside 0 to 2 are ignored without error.
        if (key < 0 || key > 2) {
            return;
        }
        softKeys[key] = text;
    }
}
