import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Car shop. UP and DOWN move through Resources.carNames, and FIRE buys the selected car when the
 * status line would say it is buyable.
 */
public final class ShopScreen extends SoftKeyCanvas {

    private final SRSMIDlet midlet;
    private Player player;
    private Image backgroundImage;
    private int selected = 0;

    private int[] itemX;
    private int[] itemY;
    private int firstVisible;
    private int lastVisible;
    
    private Font font;

    public ShopScreen(SRSMIDlet midlet) {
        this.midlet = midlet;
        this.player = midlet.player;
        layout();
        // initialize softkey label
        onInit();
    }

    public final void onShow() {
        backgroundImage = Resources.loadMenuImage(1);
    }

    public final void onHide() {
        backgroundImage = null;
    }

    public final void onInit() {
        setSoftKey(1, Resources.titles[Resources.titleIndex]);
    }

    public final void paint(Graphics g) {
        super.paint(g);

        // draw background
        g.drawImage(backgroundImage, 0, 0, 20);

        // draw selected car portrait
        Image carImage = null;
        // The portrait is reloaded from its name on every repaint.
        try { carImage = Image.createImage("/Sprites/MENU/ready/" + Resources.carNames[selected] + ".png"); } catch (IOException e) { e.printStackTrace(); }
        g.drawImage(carImage, 176 - carImage.getWidth() - 5, 140 - carImage.getHeight(), 20);

        // adjust for header height
        g.translate(0, 20);

        // load font
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
        g.setFont(font);

        // draw car list
        for (int i = firstVisible; i <= lastVisible; i++) {
            if (i == selected) {
                g.setColor(0xFF7800);
            } else {
                g.setColor(0xFFFFFF);
            }
            g.drawString(Resources.labels[i].toUpperCase(), itemX[i], itemY[i], 20);
        }

        // draw price and player coins with small font
        Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        g.setFont(smallFont);
        String priceText = Resources.headers[Resources.priceLabel] + ": " + Resources.carPrices[selected] + "$";
        g.setColor(0xFFFFFF);
        g.drawString(priceText, (176 - smallFont.stringWidth(priceText)) / 2, 143 - 20, 20);

        String cashText = Resources.headers[Resources.cashLabel] + ": " + player.coins + "$";
        g.drawString(cashText, (176 - smallFont.stringWidth(cashText)) / 2, 163 - 20, 20);

        // revert header translation
        g.translate(0, -20);

        // draw status message
        String statusMessage;
        // The owned check comes before the price check, so an owned car never reads as too
        // expensive.
        if (player.equipped == -1) {
            g.setColor(0xFF0000);
            statusMessage = Resources.headers[Resources.noCarLabel];
        } else {
            String carName = Resources.carNames[selected];
            if (player.owns(carName)) {
                g.setColor(0x00FF00);
                statusMessage = Resources.headers[Resources.ownedLabel];
            } else if (Resources.carPrices[selected] > player.coins) {
                g.setColor(0xFF0000);
                statusMessage = Resources.headers[Resources.tooExpensive];
            } else {
                g.setColor(0x00FF00);
                statusMessage = Resources.headers[Resources.buyable];
            }
        }
        // Drawn after the translation is undone, at absolute y 17 in the small font.
        g.drawString(statusMessage, (176 - g.getFont().stringWidth(statusMessage)) / 2, 20 - 3, 20);
    }

    public final void keyPressed(int keyCode) {
        if (keyCode == -7) {
            midlet.showScreen(-1);
            return;
        }

        int action = getGameAction(keyCode);

        if (action == Canvas.UP) {
            if (selected > 0) {
                selected--;
                // The visible window follows the selection, so it is recomputed on every move.
                layout();
                repaint();
            }
        } else if (action == Canvas.DOWN) {
            if (selected < Resources.carNames.length - 1) {
                selected++;
                layout();
                repaint();
            }
        } else if (action == Canvas.FIRE) {
            String selectedCar = Resources.carNames[selected];
            // These are the same conditions as the "buyable" status, so a purchase happens only
            // when that message is shown.
            if (player.equipped != -1 && !player.owns(selectedCar) && Resources.carPrices[selected] <= player.coins) {

                // carNames, carPrices and carSpeeds are parallel arrays read at the same index.
                Record purchasedCar = new Record(Resources.carNames[selected], Resources.carPrices[selected], Resources.carSpeeds[selected]);

                player.addRecord(purchasedCar);
                // Saved immediately after adding, keyed by the MIDlet-Name property.
                SaveManager.save(player, midlet.getAppProperty("MIDlet-Name"));

                repaint();
            }
        }
    }

    /**
     * Fits the list into 160 px. When the list is too tall, a window of maxItems rows is centred
     * on the selection and clamped to the ends. With 25 px rows, maxItems is 6, and selecting item
     * 8 of 10 shows items 4 to 9. This branch is reached only when the list is at least maxItems
     * long, so firstVisible stays at 0 or above.
     */
    public final void layout() {
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);

        itemX = new int[Resources.carNames.length];
        itemY = new int[Resources.carNames.length];

        for (int i = 0; i < Resources.carNames.length; i++) {
            itemX[i] = 15;
        }

        int y = 0;
        int rowSpacing = 5;
        int totalHeight = ((font.getHeight() + rowSpacing) * Resources.carNames.length) + rowSpacing;

        if (totalHeight <= 160) {
            firstVisible = 0;
            lastVisible = Resources.carNames.length - 1;

        } else {
            int maxItems = 160 / (font.getHeight() + rowSpacing);
            firstVisible = selected - ((maxItems - 1) / 2);
            if (firstVisible < 0) firstVisible = 0;
            lastVisible = firstVisible + maxItems - 1;
            if (lastVisible > Resources.carNames.length - 1) {
                lastVisible = Resources.carNames.length - 1;
                firstVisible = lastVisible - maxItems + 1;
            }
            totalHeight = ((font.getHeight() + rowSpacing) * maxItems) + rowSpacing;
        }

        // Rows outside the window keep y 0 but are never drawn.
        y = (160 - totalHeight) / 2;

        for (int i = firstVisible; i <= lastVisible; i++) {
            itemY[i] = y;
            y += font.getHeight() + rowSpacing;
        }
    }
}
