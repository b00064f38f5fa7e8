import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Scrollable text screen.
 *
 * <p>The lines are centred horizontally and can be scrolled vertically
 * using the up and down keys. Arrows are drawn when there is more text
 * above or below the visible region.</p>
 */
public class ScrollTextScreen extends SoftKeyCanvas {

    private final SRSMIDlet midlet;
    private final Font font;

    /** Current vertical offset of the text. */
    private int offset = 0;

    /** Additional vertical gap between lines. */
    public int gap = 5;

    /** Lines to display. */
    public String[] lines = new String[0];

    /**
     * Calls onInit itself because the SoftKeyCanvas constructor does not. onInit only sets a
     * label, so it can run before font is assigned.
     */
    public ScrollTextScreen(SRSMIDlet midlet) {
        this.midlet = midlet;
        onInit();
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    }

    @Override
    public final void onInit() {
        // Index softKeyBack is 0, the "sfBack" text, shown on soft key 1 (right).
        setSoftKey(1, Resources.softKeys[Resources.softKeyBack]);
    }

    @Override
    public final void onShow() {
        // nothing
    }

    @Override
    public final void onHide() {
        // nothing
    }

    /**
     * Total height of all lines.
     */
    private int totalHeight() {
        // Each line takes the font height plus gap, with no gap after the last: 3 lines of a
        // 14-pixel font with gap 5 give 3*19-5 = 52. With no lines the result is -gap.
        int height = 0;
        for (int i = 0; i < lines.length; i++) {
            height += font.getHeight() + gap;
        }
        return height - gap;
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);

        g.setColor(0xFF7800);
        int x = 0;
        int y = 0;

        // Offset is 0 at the top and only moves in steps of 10 into negative values, so any
        // negative offset means text is hidden above.
        if (offset < 0) {
            // draw up arrow
            String yString = "A";
            x = (176 - font.stringWidth(yString)) / 2;
            y = 5;
            g.drawString(yString, x, y, Graphics.TOP | Graphics.LEFT);
        }
        // Same as totalHeight() + offset > 145: the bottom of the text lies below the 145-pixel
        // band. Both arrows are drawn before the clip, so they sit outside that band.
        if ((offset - 145) > -totalHeight()) {
            // draw down arrow
            String nString = "V";
            x = (176 - font.stringWidth(nString)) / 2;
            y = 203 - font.getHeight();
            g.drawString(nString, x, y, Graphics.TOP | Graphics.LEFT);
        }

        // The translation from SoftKeyCanvas.paint is still in effect, so this band is relative to
        // the centred background. After the translate, text y 0 is the top of the band.
        g.setClip(0, 32, 176, 145);
        g.translate(0, 32);

        // Text that fits is centred and the offset is ignored, so 52 pixels gives y = 46. Such
        // text never scrolls because the down test already fails at offset 0.
        y = totalHeight() > 145 ? offset : (145 - totalHeight()) / 2;
        g.setFont(font);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], (176 - font.stringWidth(lines[i])) / 2, y, Graphics.TOP | Graphics.LEFT);
            y += font.getHeight() + gap;
        }
    }

    @Override
    public final void keyPressed(int key) {
        int action;
        // Key code -7 leaves the screen whatever the scroll position.
        if (key == -7) {
            midlet.showScreen(-1);
            return;
        } else if ((action = getGameAction(key)) == Canvas.UP) {
            if (offset < 0) {
                offset += 10;
                repaint();
            }
        } else if (action == Canvas.DOWN) {
            // Stops once the text bottom is inside the band. With height 200, offset -50 moves to
            // -60 and leaves the bottom at 140.
            if ((offset - 145) > -totalHeight()) {
                offset -= 10;
                repaint();
            }
        }
    }

}
