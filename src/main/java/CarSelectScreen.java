/*
 * Lets the player browse the car list, see the shown car's price and their own money, learn
 * whether that car is already theirs or affordable, and buy it. The constructor starts on the car
 * stored in the shared save record, and onShow and onHide load and drop the menu background. paint
 * redraws everything from carIndex and the record, while keyPressed changes carIndex or spends the
 * record's money. A purchase replaces the record's single carIndex and is saved at once.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CarSelectScreen extends SoftKeyCanvas {
  private final SRSMIDlet midlet;
  private Player game;
  private final Image leftArrow;
  private final Image rightArrow;
  private Image background;
  /**
   * Index into Resources.cars and Resources.carPrices for the car on show, kept apart from the car
   * the record owns.
   */
  private int carIndex;

  public CarSelectScreen(SRSMIDlet midlet) {
    this.carIndex = 0;

    this.midlet = midlet;
    game        = midlet.record;

    // A record carIndex of -1 is treated as no car owned, so browsing then starts at the first
    // car.
    if (game.carIndex != -1) {
      carIndex = game.carIndex;
    }

    leftArrow  = Resources.arrowLeft;
    rightArrow = Resources.arrow;

    onInit();
  }

  // =========================================================
  // onShow() / onHide()
  // =========================================================
  public final void onShow() {
    // The background exists only while the screen is shown, so paint relies on onShow having run
    // first.
    background = Resources.loadMenuImage(5);
  }

  public final void onHide() {
    background = null;
  }

  // =========================================================
  // onInit()
  // =========================================================
  public final void onInit() {
    setSoftKey(1, Resources.softKeys[Resources.softKeyBack]);
    setSoftKey(0, Resources.softKeys[Resources.softKeyNext]);
  }

  // =========================================================
  // paint(g) — draw car preview, stats, owned/afford status
  // =========================================================
  public final void paint(Graphics g) {
    super.paint(g);
    g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);

    Image carImg  = null;
    Image descImg = null;
    try {
      // Both images are loaded again on every repaint, using the car's first name entry in two
      // folders, one for the sprite and one for the stats panel.
      carImg = Image.createImage(
          "/Sprites/Cars/" + Resources.cars[carIndex][0] + ".png");
      descImg = Image.createImage(
          "/Sprites/MENU/desc cars/" + Resources.cars[carIndex][0] + ".png");
    } catch (IOException io) {
      io.printStackTrace();
    }

    // Draw car and its stats panel
    g.drawImage(carImg,  0,  50, Graphics.LEFT | Graphics.TOP);
    g.drawImage(descImg, 10, 33, Graphics.LEFT | Graphics.TOP);

    // Navigation arrows
    if (carIndex > 0) {
      // Each arrow appears only when there is another car in that direction. The left one ends 10
      // pixels left of the centre line x 88 and the right one starts 10 pixels right of it.
      g.drawImage(leftArrow,
          88 - leftArrow.getWidth() - 10, 185,
          Graphics.LEFT | Graphics.TOP);
    }
    if (carIndex < Resources.cars.length - 1) {
      g.drawImage(rightArrow,
          98, 185,
          Graphics.LEFT | Graphics.TOP);
    }

    // Price
    Font priceFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    g.setFont(priceFont);
    String priceText = Resources.costTexts[Resources.costText] + ": " + Resources.carPrices[carIndex] + "$";
    g.setColor(0xFFFFFF);
    // Centred on the 176-pixel width, so a 100-pixel string starts at x 38.
    g.drawString(priceText, (176 - priceFont.stringWidth(priceText)) / 2, 143,
        Graphics.LEFT | Graphics.TOP);

    // Money
    String moneyText = Resources.costTexts[Resources.youMoney] + ": " + game.money + "$";
    g.drawString(moneyText, (176 - priceFont.stringWidth(moneyText)) / 2, 160,
        Graphics.LEFT | Graphics.TOP);

    // Status label
    String statusText;
    // Ownership is checked first, so the owned car keeps its own label even when money has fallen
    // below its price.
    if (game.carIndex == carIndex) {
      g.setColor(0x00FF00);
      statusText = Resources.costTexts[Resources.youCar];
    } else if (Resources.carPrices[carIndex] > game.money) {
      g.setColor(0xFF0000);
      statusText = Resources.costTexts[Resources.notEnough];
    } else {
      g.setColor(0x00FF00);
      statusText = Resources.costTexts[Resources.youCanBuy];
    }
    // Uses the bold price font still set on g, so the centring matches the other two lines.
    g.drawString(statusText, (176 - g.getFont().stringWidth(statusText)) / 2, 17,
        Graphics.LEFT | Graphics.TOP);
  }

  // =========================================================
  // keyPressed(keyCode)
  //   Navigate car list; RSK = back; LSK = continue once a car is
  //   owned; FIRE = buy the shown car.
  // =========================================================
  public final void keyPressed(int key) {
    // This key leaves the screen before any game action is looked at.
    if (key == -7) {
      midlet.showScreen(-1);
      return;
    }
    // With no return here, the same key still goes on to the game-action checks below. While the
    // record holds -1 the popup is not shown, so the player cannot continue before buying.
    if (key == -6 && game.carIndex != -1) {
      midlet.showPopup(2);
    }

    int action = getGameAction(key);
    if (action == Canvas.LEFT) {
      if (carIndex > 0) {
        carIndex--;
        repaint();
      }
    } else if (action == Canvas.RIGHT) {
      if (carIndex < Resources.cars.length - 1) {
        carIndex++;
        repaint();
      }
    } else if (action == Canvas.FIRE) {
      // A purchase needs a different car and a price no higher than the money, so money cannot go
      // negative here. The save is stored under the MIDlet-Name property, as in the other screens.
      if (game.carIndex != carIndex && Resources.carPrices[carIndex] <= game.money) {
        game.carIndex = carIndex;
        game.money -= Resources.carPrices[carIndex];
        SaveManager.save(game, midlet.getAppProperty("MIDlet-Name"));
        repaint();
      }
    }
  }
}
