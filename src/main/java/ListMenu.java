/*
 * Serves as the base for vertically centred text menus in a 176-wide area. layout centres each
 * item horizontally and, when the items do not fit in 160 px, picks a window
 * firstVisible..lastVisible around cursor. paintItems draws that window, with the cursor row on an
 * orange highlight. moveNext and movePrev only change cursor, so the window follows the cursor
 * only after layout runs again. items must be set before layout is called.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class ListMenu extends SoftKeyCanvas {

    public String[] items;
    public int selectedIndex = -1;

    /**
     * When true, moving past either end jumps to the other end instead of stopping.
     */
    public boolean wrap;

    /**
     * Indexed by item; itemY is filled only for rows inside the visible window.
     */
    public int[] itemX;
    public int[] itemY;
    public int cursor = 0;
    public int firstVisible;
    public int lastVisible;
    public Font font;
    public Image image;

    public ListMenu(boolean wrap) {
        this.wrap = wrap;
    }

    public final void paintItems(Graphics g) {
        // The 33 px downward shift is not undone, so it stays on g after this method returns.
        g.translate(0, 33);
        
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
        g.setFont(font);

        for (int i = firstVisible; i <= lastVisible; i++) {
            if (i != cursor) {
                g.setColor(0xFFFFFF);
            } else {
                // The highlight extends 5 px beyond the text on each side and matches the font
                // height.
                drawHighlight(g, itemX[i] - 5, itemY[i], font.stringWidth(items[i]) + 10, font.getHeight());
                g.setColor(0xFFFFFF);
            }
            g.drawString(items[i], itemX[i], itemY[i], Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Returns whether the cursor moved; with four items, cursor 3 and wrap false, it returns false
     * and the cursor stays at 3.
     */
    public final boolean moveNext() {
        if (cursor < items.length - 1) {
            cursor++;
            return true;
        }
        if (wrap) {
            cursor = 0;
            return true;
        }
        return false;
    }

    public final boolean movePrev() {
        if (cursor > 0) {
            cursor--;
            return true;
        }
        if (wrap) {
            cursor = items.length - 1;
            return true;
        }
        return false;
    }

    public final void drawHighlight(Graphics g, int x, int y, int w, int h) {
        int prevColor = g.getColor();

        g.setColor(0x000000);
        // Filling a black rectangle 1 px larger behind the orange one leaves a 1 px dark outline;
        // the caller's colour is restored afterwards.
        g.fillRoundRect(x - 1, y - 1, w + 2, h + 2, 15, 15);

        g.setColor(0xFF7800);
        g.fillRoundRect(x, y, w, h, 15, 15);

        g.setColor(prevColor);
    }

    public final void layout() {
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);

        itemX = new int[items.length];
        itemY = new int[items.length];

        for (int i = 0; i < items.length; i++) {
            itemX[i] = (176 - font.stringWidth(items[i])) / 2;
        }

        int y = 0;
        int rowSpacing = 3;
        int totalHeight = ((font.getHeight() + rowSpacing) * items.length) + rowSpacing;

        if (totalHeight <= 160) {
            firstVisible = 0;
            lastVisible = items.length - 1;

        } else {
            // With a font height of 21, each row takes 24 px and 160 / 24 gives 6 rows; cursor 7
            // of 8 items opens the window at 5, and clamping then moves it to rows 2 to 7.
            int maxItems = 160 / (font.getHeight() + rowSpacing);
            firstVisible = cursor - ((maxItems - 1) / 2);
            if (firstVisible < 0) firstVisible = 0;
            lastVisible = firstVisible + maxItems - 1;
            if (lastVisible > items.length - 1) {
                lastVisible = items.length - 1;
                firstVisible = lastVisible - maxItems + 1;
            }
            totalHeight = ((font.getHeight() + rowSpacing) * maxItems) + rowSpacing;
        }

        // totalHeight is recomputed for the windowed rows, so this offset centres only the visible
        // block within 160 px.
        y = (160 - totalHeight) / 2;

        for (int i = firstVisible; i <= lastVisible; i++) {
            itemY[i] = y;
            y += font.getHeight() + rowSpacing;
        }
    }
}
