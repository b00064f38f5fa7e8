/*
 * Runs the spare-parts shop. layout places the part list, scrolling it around selected, and paint
 * draws the background, the selected part's picture, the list, the price, the player's money and a
 * status line. keyPressed moves the selection, buys a part or leaves the screen. The player is
 * midlet.record, read once at construction, and a purchase adds a Record, deducts the price and
 * saves through SaveManager under the MIDlet-Name property. The background image exists only
 * between onShow and onHide.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Spare parts shop. UP and DOWN move through Resources.spareNames, and FIRE buys the selected part
 * when the status line would say it is buyable.
 */
public final class ShopScreen extends SoftKeyCanvas {

    private final SRSMIDlet midlet;
    private Player player;
    private Image backgroundImage;
    /**
     * Index shared by the parallel arrays spareNames, spareTexts, sparePrices and spareLevels.
     */
    private int selected = 0;

    /**
     * Per-part list positions, filled by layout; itemY holds values only for the visible window.
     */
    private int[] itemX;
    private int[] itemY;
    private int firstVisible;
    private int lastVisible;
    
    private Font font;

    public ShopScreen(SRSMIDlet midlet) {
        this.midlet = midlet;
        this.player = midlet.record;
        // Running layout here makes the position arrays exist before the first paint.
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
        setSoftKey(1, Resources.softKeys[Resources.softKeyBack]);
    }

    public final void paint(Graphics g) {
        super.paint(g);

        // draw background
        g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        // draw selected part's picture
        Image partImage = null;
        // The picture is reloaded from its name on every repaint.
        try { partImage = Image.createImage("/Sprites/MENU/ready/" + Resources.spareNames[selected] + ".png"); } catch (IOException e) { e.printStackTrace(); }
        // The picture is right-aligned 5 px from the edge, with its bottom at y 140.
        g.drawImage(partImage, 176 - partImage.getWidth() - 5, 140 - partImage.getHeight(), Graphics.TOP | Graphics.LEFT);

        // adjust for header height
        g.translate(0, 20);

        // load font
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
        g.setFont(font);

        // draw part list
        for (int i = firstVisible; i <= lastVisible; i++) {
            if (i == selected) {
                g.setColor(0xFF7800);
            } else {
                g.setColor(0xFFFFFF);
            }
            // The labels come from spareTexts in upper case, while the picture and the ownership
            // check use spareNames.
            g.drawString(Resources.spareTexts[i].toUpperCase(), itemX[i], itemY[i], Graphics.TOP | Graphics.LEFT);
        }

        // draw price and player coins with small font
        Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        g.setFont(smallFont);
        String priceText = Resources.upgradeTexts[Resources.upgradeCost] + ": " + Resources.sparePrices[selected] + "$";
        g.setColor(0xFFFFFF);
        // The header translation is still in effect, so 143 - 20 places the price at absolute y
        // 143 and the money line at 163.
        g.drawString(priceText, (176 - smallFont.stringWidth(priceText)) / 2, 143 - 20, Graphics.TOP | Graphics.LEFT);

        String cashText = Resources.upgradeTexts[Resources.upgradeMoney] + ": " + player.money + "$";
        g.drawString(cashText, (176 - smallFont.stringWidth(cashText)) / 2, 163 - 20, Graphics.TOP | Graphics.LEFT);

        // revert header translation
        g.translate(0, -20);

        // draw status message
        String statusMessage;
        // The owned check comes before the price check, so an owned part never reads as too
        // expensive.
        if (player.carIndex == -1) {
            // While carIndex is -1, this text shows whatever part is selected, and FIRE buys
            // nothing.
            g.setColor(0xFF0000);
            statusMessage = Resources.upgradeTexts[Resources.upgradeNeedCar];
        } else {
            String partName = Resources.spareNames[selected];
            if (player.owns(partName)) {
                g.setColor(0x00FF00);
                statusMessage = Resources.upgradeTexts[Resources.upgradeHave];
            } else if (Resources.sparePrices[selected] > player.money) {
                g.setColor(0xFF0000);
                statusMessage = Resources.upgradeTexts[Resources.upgradeNotEnough];
            } else {
                g.setColor(0x00FF00);
                statusMessage = Resources.upgradeTexts[Resources.upgradeCanBuy];
            }
        }
        // Drawn in the small font still set on g, centred at y 17 above the list.
        g.drawString(statusMessage, (176 - g.getFont().stringWidth(statusMessage)) / 2, 20 - 3, Graphics.TOP | Graphics.LEFT);
    }

    public final void keyPressed(int keyCode) {
        if (keyCode == -7) {
            // This code leaves the shop before any game action is read.
            midlet.showScreen(-1);
            return;
        }

        int action = getGameAction(keyCode);

        if (action == Canvas.UP) {
            if (selected > 0) {
                selected--;
                // layout runs again so the visible window follows the new selection.
                layout();
                repaint();
            }
        } else if (action == Canvas.DOWN) {
            if (selected < Resources.spareNames.length - 1) {
                selected++;
                layout();
                repaint();
            }
        } else if (action == Canvas.FIRE) {
            String selectedPart = Resources.spareNames[selected];
            // These are the same three conditions that make the status line show the can-buy text.
            if (player.carIndex != -1 && !player.owns(selectedPart) && Resources.sparePrices[selected] <= player.money) {

                // spareNames, sparePrices and spareLevels are parallel arrays read at the same index.
                Record purchasedPart = new Record(Resources.spareNames[selected], Resources.sparePrices[selected], Resources.spareLevels[selected]);

                // The part is added and the price deducted before saving, so the saved record
                // holds both changes.
                player.addRecord(purchasedPart);
                player.money -= Resources.sparePrices[selected];
                SaveManager.save(player, midlet.getAppProperty("MIDlet-Name"));

                repaint();
            }
        }
    }

    /**
     * Uses the same windowing as ListMenu.layout, but centres on selected, puts every row at x 15
     * and spaces rows 5 px apart; a 20 px font gives 25 px rows, so at most 6 parts show at once.
     */
    public final void layout() {
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);

        itemX = new int[Resources.spareNames.length];
        itemY = new int[Resources.spareNames.length];

        for (int i = 0; i < Resources.spareNames.length; i++) {
            itemX[i] = 15;
        }

        int y = 0;
        int rowSpacing = 5;
        int totalHeight = ((font.getHeight() + rowSpacing) * Resources.spareNames.length) + rowSpacing;

        if (totalHeight <= 160) {
            firstVisible = 0;
            lastVisible = Resources.spareNames.length - 1;

        } else {
            int maxItems = 160 / (font.getHeight() + rowSpacing);
            firstVisible = selected - ((maxItems - 1) / 2);
            if (firstVisible < 0) firstVisible = 0;
            lastVisible = firstVisible + maxItems - 1;
            if (lastVisible > Resources.spareNames.length - 1) {
                lastVisible = Resources.spareNames.length - 1;
                firstVisible = lastVisible - maxItems + 1;
            }
            totalHeight = ((font.getHeight() + rowSpacing) * maxItems) + rowSpacing;
        }

        // Centres the list block within 160 px; paint's 20 px translation shifts it below the
        // status line.
        y = (160 - totalHeight) / 2;

        for (int i = firstVisible; i <= lastVisible; i++) {
            itemY[i] = y;
            y += font.getHeight() + rowSpacing;
        }
    }
}
