/*
 * Paints the speedometer in the top-right corner: the dial image, the distance counter, the
 * current gear, and a needle whose tip is looked up from the Player's speed. Everything after the
 * dial image is drawn in dial coordinates by translating g by the dial's x. The translation is
 * undone at the end so later drawing is unaffected.
 */
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Hud {
  private Player game;
  private Image speedImage;
  /**
   * Needle pivot in dial coordinates, shared by every tip in the table.
   */
  private final int[] needleCenter = {29, 29};

  // 19 (x, y) needle endpoints for speed indices 0..18
  private final int[][] needleTable = {
    {7, 38}, {5, 34}, {4, 29}, {5, 24}, {7, 20}, {9, 16},
    {13, 13}, {16, 9}, {20, 7}, {24, 5}, {29, 4}, {34, 4},
    {38, 7}, {43, 9}, {46, 13}, {50, 16}, {52, 19}, {53, 24}, {54, 28}
  };

  private int speedImageX;

  public Hud(Player game) {
    this.game = game;
    try {
      this.speedImage = Image.createImage("/Sprites/Speed.png");
    } catch (IOException io) {
      io.printStackTrace();
    }
    // Right-aligns the dial to the 176-pixel screen width.
    speedImageX = 176 - this.speedImage.getWidth();
  }

  // =========================================================
  // draw(g)
  // =========================================================
  public final void draw(Graphics g) {
    g.drawImage(this.speedImage, speedImageX, 0, Graphics.TOP | Graphics.LEFT);
    g.translate(speedImageX, 0);

    // Distance counter (yellow)
    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
    g.setColor(0xFFFF00);
    g.drawString(Resources.formatNumber3(game.distance), 18, 50, Graphics.TOP | Graphics.LEFT);

    // Gear number (red)
    g.setColor(0xFF0000);
    g.drawString(String.valueOf(game.getGear()), 50, 37,
        Graphics.TOP | Graphics.LEFT);

    // Needle
    int idx;
    // Clamped to 0..18 because the table has exactly 19 rows.
    if ((idx = game.getSpeed()) < 0) {
      idx = 0;
    } else if (idx > 18) {
      idx = 18;
    }

    // This centre stroke keeps the red colour set for the gear digit, and the two side strokes are
    // white.
    g.drawLine(needleTable[idx][0], needleTable[idx][1], needleCenter[0], needleCenter[1]);
    g.setColor(0xFFFFFF);
    // Thickens the needle across its main direction. A mostly horizontal needle gets strokes one
    // pixel above and below, and a steep one gets strokes to the left and right. Example: index 0
    // runs from (7,38), with dx 22 against dy 9, so its extra strokes are offset in y.
    if (Math.abs(needleTable[idx][0] - needleCenter[0]) > Math.abs(needleTable[idx][1] - needleCenter[1])) {
      g.drawLine(needleTable[idx][0], needleTable[idx][1] - 1, needleCenter[0], needleCenter[1] - 1);
      g.drawLine(needleTable[idx][0], needleTable[idx][1] + 1, needleCenter[0], needleCenter[1] + 1);
    } else {
      g.drawLine(needleTable[idx][0] - 1, needleTable[idx][1], needleCenter[0] - 1, needleCenter[1]);
      g.drawLine(needleTable[idx][0] + 1, needleTable[idx][1], needleCenter[0] + 1, needleCenter[1]);
    }

    g.translate(-speedImageX, 0);
  }
}
