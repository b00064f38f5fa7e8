/*
 * Builds and paints the race backdrop from a randomly chosen sky, two randomly chosen building
 * sprites and an animated road strip. The constructor loads all of this art once through loadArt.
 * draw then reads the shared Player's progress to scroll the buildings and to pick the road frame.
 * Each building sprite forms one parallax layer, drawn on the left half of the screen and mirrored
 * on the right half. The image arrays are static, so constructing another Background replaces the
 * art that every instance draws.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Background {
  private Player game;
  private Image  skyImage;

  /**
   * Sky candidates; loadArt picks one index per Background, so each race can get a different sky.
   */
  public static String[]    skyNames      = new String[]{"nebo", "sky1", "sky2", "sky3"};
  private static String[][] roadNames     = new String[][]{{"road_1", "road_2", "road_3"}};
  public static Image[][]   roadImages;
  public static String[]    buildingNames = new String[]{"buildz1", "buildz2", "buildz3", "buildz4", "buildz5"};

  private static Image[] buildingImages         = null;
  private static Image[] mirroredBuildingImages = null;

  /**
   * Indices into buildingNames. Layer 0 picks 1, 2 or 4 and layer 1 picks 0 or 3, so the two
   * layers never use the same picture.
   */
  public static int[] leftBuildingChoices  = new int[]{1, 2, 4};
  public static int[] rightBuildingChoices = new int[]{0, 3};

  // =========================================================
  // Constructor — loads art
  // =========================================================
  public Background(Player game) {
    this.game = game;
    this.loadArt();
  }

  // =========================================================
  // loadArt()
  // =========================================================
  private void loadArt() {
    int skyIndex;
    int side;
    try {
      // Load road images
      roadImages = new Image[roadNames.length][];
      // Every road set is loaded, but draw only reads set 0 and cycles through its three frames.
      for (int s = 0; s < roadNames.length; ++s) {
        roadImages[s] = new Image[roadNames[s].length];
        for (int t = 0; t < roadNames[s].length; ++t) {
          roadImages[s][t] = Image.createImage("/Sprites/Road/" + roadNames[s][t] + ".png");
        }
      }
    } catch (IOException e) {
      // An IOException leaves the remaining road slots null, and loading still goes on to the sky
      // and the buildings.
      e.printStackTrace();
    }

    Random rng = new Random();

    // Select sky
    skyIndex = Math.abs(rng.nextInt()) % skyNames.length;
    try {
      skyImage = Image.createImage("/Sprites/Road/" + skyNames[skyIndex] + ".png");
    } catch (IOException e) {
      System.out.println("nebo = " + skyNames[skyIndex]);
      e.printStackTrace();
    }

    // Select left and right buildings
    side = Math.abs(rng.nextInt()) % leftBuildingChoices.length;
    // The value from the first list becomes layer 0 (the slow one in draw) and the value from the
    // second list becomes layer 1.
    int leftBuilding = leftBuildingChoices[side];
    side = Math.abs(rng.nextInt()) % rightBuildingChoices.length;
    int rightBuilding = rightBuildingChoices[side];

    buildingImages         = new Image[2];
    mirroredBuildingImages = new Image[2];
    for (side = 0; side < 2; ++side) {
      int buildType = (side == 0) ? leftBuilding : rightBuilding;
      try {
        buildingImages[side] = Image.createImage("/Sprites/Road/"
            + buildingNames[buildType] + ".png");
        // The mirrored copy is built from the loaded image at the same size, so the right half
        // shows the same building flipped.
        mirroredBuildingImages[side] = Image.createImage(
            buildingImages[side], 0, 0,
            buildingImages[side].getWidth(),
            buildingImages[side].getHeight(),
            Sprite.TRANS_MIRROR);
      } catch (IOException e) {
        System.out.println("doma");
        e.printStackTrace();
      }
    }
  }

  // =========================================================
  // draw(g) — sky + parallax buildings + road strip
  // =========================================================
  public final void draw(Graphics g) {
    // Sky
    g.drawImage(skyImage, 0, 0, Graphics.TOP | Graphics.LEFT);

    int scrollOffset = 0;

    // Save clip
    int savedClipX = g.getClipX();
    int savedClipY = g.getClipY();
    int savedClipW = g.getClipWidth();
    int savedClipH = g.getClipHeight();

    // Draw two parallax building layers
    for (int layer = 0; layer < 2; ++layer) {
      if (layer == 0) {
        // Layer 0 scrolls at a fifth of layer 1's rate for parallax, and both wrap every 50
        // pixels. Example: progress 260 gives 52 % 50 = 2 for layer 0 and 260 % 50 = 10 for layer
        // 1.
        scrollOffset = game.progress / 5 % 50;
      } else if (layer == 1) {
        scrollOffset = game.progress % 50;
      }

      // Each half of the 176x208 screen is clipped separately, so a sprite shifted past the centre
      // line is hidden there instead of covering the other side. The left copy slides left by the
      // offset and its bottom sits at y 105.
      g.setClip(0, 0, 88, 208);
      g.drawImage(buildingImages[layer],
                  -scrollOffset,
                  105 - buildingImages[layer].getHeight(),
                  Graphics.TOP | Graphics.LEFT);

      g.setClip(88, 0, 88, 208);
      // The mirrored copy is right-aligned to x 176 and slides right by the same offset, so both
      // halves move outward together.
      g.drawImage(mirroredBuildingImages[layer],
                  176 - buildingImages[layer].getWidth() + scrollOffset,
                  105 - buildingImages[layer].getHeight(),
                  Graphics.TOP | Graphics.LEFT);
    }

    // Restore clip
    g.setClip(savedClipX, savedClipY, savedClipW, savedClipH);

    // Draw road strip
    Image roadStrip = roadImages[0][game.progress % 3];
    // Frame progress % 3 sits against the 208-pixel bottom edge. It is drawn after the clip is
    // restored, so it spans the full width.
    g.drawImage(roadStrip, 0, 208 - roadStrip.getHeight(), Graphics.TOP | Graphics.LEFT);
  }
}
