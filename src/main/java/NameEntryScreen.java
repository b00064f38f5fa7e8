/*
 * Collects the player's name and portrait before a race. Focus is either on the portrait, where
 * left and right cycle through Resources.peopleImages, or on a 7-column keyboard of 28 keys: 26
 * letters, then delete, then done. Typed letters are drawn by cutting the matching cell out of the
 * same alphabet image that shows the keyboard. Done writes the name and portrait into the shared
 * save record, saves it and starts the game. Images are loaded in onShow and released in onHide,
 * so paint works only while the screen is shown.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NameEntryScreen extends SoftKeyCanvas {
  private final SRSMIDlet midlet;
  /**
   * x, y, width and height of the keyboard frame. Keys are 16x15 cells starting 2 pixels inside
   * it, and 7 columns of 16 by 4 rows of 15, plus that border, fill its 116 by 64 size.
   */
  private final int[]     cursorRect;
  /**
   * Key n from 1 to 26 types letters[n - 1].
   */
  private final char[]    letters;

  private boolean choosingAvatar; // false = on the keyboard
  private int     cursorIndex; // highlighted key (1-based; 28 = DONE)
  public  int    selectedAvatar;

  public NameEntryScreen(SRSMIDlet midlet) {
    this.cursorRect    = new int[]{29, 112, 116, 64};
    this.letters       = new char[]{'a', 'b', 'c', 'd', 'e', 'f', 'g',
                                    'h', 'i', 'j', 'k', 'l', 'm', 'n',
                                    'o', 'p', 'q', 'r', 's', 't', 'u',
                                    'v', 'w', 'x', 'y', 'z'};
    this.selectedAvatar = 0;
    this.choosingAvatar = true;
    this.cursorIndex    = 1;
    this.playerName     = "";
    // Top-left of the typed name; each letter takes 16 pixels, so the 7-letter limit spans 112
    // pixels.
    this.textRect       = new int[]{33, 81};

    this.midlet = midlet;
    playerName  = midlet.record.playerName;
    // An empty saved name keeps the defaults. A saved name puts the cursor on done with keyboard
    // focus, so one FIRE press continues.
    if (!playerName.equals("")) {
      cursorIndex = 28;
      choosingAvatar = false;
    }
    selectedAvatar = midlet.record.selectedAvatar;

    leftArrow  = Resources.arrowLeft;
    rightArrow = Resources.arrow;

    onInit();
  }

  // =========================================================
  // onShow() / onHide()
  // =========================================================
  public final void onShow() {
    try {
      alphabetImage = Image.createImage("/Sprites/People/alphabet.png");
    } catch (IOException io) {
      io.printStackTrace();
    }
    background = Resources.loadMenuImage(3);
  }

  public final void onHide() {
    alphabetImage = null;
    background    = null;
  }

  // =========================================================
  // onInit()
  // =========================================================
  public final void onInit() {
    // Only the back soft key is set, because finishing goes through the done key.
    setSoftKey(1, Resources.softKeys[Resources.softKeyBack]);
  }

  private Image alphabetImage;
  private final Image leftArrow;
  private final Image rightArrow;
  private int[] textRect;
  public String playerName;
  private Image background;

  // =========================================================
  // paint(g)
  // =========================================================
  public final void paint(Graphics g) {
    super.paint(g);
    // The whole 176x208 screen is made drawable first, since the glyph loop below narrows the
    // clip.
    g.setClip(0, 0, 176, 208);

    g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);

    Image avatarImg = Resources.peopleImages[selectedAvatar];
    int   avatarX   = (176 - avatarImg.getWidth()) / 2;
    g.drawImage(avatarImg, avatarX, 17, Graphics.LEFT | Graphics.TOP);

    // Left / right arrows around avatar
    if (selectedAvatar > 0) {
      g.drawImage(leftArrow,
          avatarX - leftArrow.getWidth() - 5,
          17 + (avatarImg.getHeight() - leftArrow.getHeight()) / 2,
          Graphics.LEFT | Graphics.TOP);
    }
    if (selectedAvatar < Resources.peopleImages.length - 1) {
      g.drawImage(rightArrow,
          avatarX + avatarImg.getWidth() + 5,
          17 + (avatarImg.getHeight() - rightArrow.getHeight()) / 2,
          Graphics.LEFT | Graphics.TOP);
    }

    // Avatar box highlight
    g.setColor(0xFF7800);
    // Only one of the two areas is outlined, showing which one the arrow keys act on.
    if (choosingAvatar) {
      g.drawRect(avatarX - 2, 15, avatarImg.getWidth() + 4, avatarImg.getHeight() + 4);
      g.drawRect(avatarX - 3, 14, avatarImg.getWidth() + 6, avatarImg.getHeight() + 6);
    } else {
      // Keyboard outline
      g.drawRect(cursorRect[0], cursorRect[1], cursorRect[2], cursorRect[3]);
      // The fill below maps cursorIndex n to column (n - 1) % 7 and row (n - 1) / 7. Key 9 is
      // column 1, row 1, so its cell starts at (47, 129). The fill is drawn before the alphabet
      // image.
      g.drawRect(cursorRect[0] - 1, cursorRect[1] - 1, cursorRect[2] + 2, cursorRect[3] + 2);
      // Fill highlighted key
      g.fillRect(
          cursorRect[0] + 2 + 16 * ((cursorIndex - 1) % 7),
          cursorRect[1] + 2 + 15 * ((cursorIndex - 1) / 7),
          16, 15);
    }

    // Draw alphabet grid
    g.translate(0, 8);
    // The keyboard image is drawn 8 pixels lower, which is why the glyph source row below
    // subtracts 8.
    g.drawImage(alphabetImage, 0, 0, Graphics.LEFT | Graphics.TOP);
    g.translate(0, -8);

    // Draw name characters at text rect
    int curX  = textRect[0];
    int curY  = textRect[1];
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipW = g.getClipWidth();
    int clipH = g.getClipHeight();

    for (int i = 0; i < playerName.length(); i++) {
      // Only a..z are ever appended here, so charIdx is 0..25 and follows the keyboard's cell
      // maths. Example: 'c' gives index 2, srcX 29 + 2 + 32 + 2 = 65 and srcY 112 + 2 - 8 = 106.
      int charIdx = playerName.charAt(i) - 'a';
      int srcX    = cursorRect[0] + 2 + 16 * (charIdx % 7) + 2;
      int srcY    = cursorRect[1] + 2 + 15 * (charIdx / 7) - 8;
      // The clip opens one 16x15 window, and shifting the whole image by curX - srcX places that
      // letter's cell inside it.
      g.setClip(curX, curY, 16, 15);
      g.drawImage(alphabetImage, curX - srcX, curY - srcY, Graphics.LEFT | Graphics.TOP);
      curX += 16;
    }

    // Restores the full-screen clip that was set at the start of paint.
    g.setClip(clipX, clipY, clipW, clipH);
  }

  // =========================================================
  // keyPressed(keyCode)
  //   Grid-navigate the keyboard, type letters, confirm/delete.
  // =========================================================
  public final void keyPressed(int key) {
    // Leaves without writing the typed name or the portrait to the record.
    if (key == -7) {
      midlet.showScreen(-1);
      return;
    }

    int action = getGameAction(key);

    if (action == Canvas.LEFT) {
      // On the keyboard, left steps back through the keys, and from key 1 it jumps to the
      // portrait.
      if (!choosingAvatar) {
        if (cursorIndex > 1) {
          cursorIndex--;
        } else {
          choosingAvatar = true;
        }
        repaint();
        return;
      }
      if (moveLeft()) {
        repaint();
      }
    } else if (action == Canvas.RIGHT) {
      // On the portrait, right at the last picture does nothing and never moves focus to the
      // keyboard.
      if (choosingAvatar) {
        if (moveRight()) {
          repaint();
          return;
        }
      } else if (cursorIndex < 28) {
        cursorIndex++;
        repaint();
      }
    } else if (action == Canvas.DOWN) {
      if (choosingAvatar) {
        choosingAvatar = false;
      } else if (cursorIndex + 7 <= 28) {
        // Down moves a full row only if the target key exists, so on the bottom row it stays put.
        cursorIndex += 7;
      }
      repaint();
    } else if (action == Canvas.UP) {
      if (!choosingAvatar) {
        // Up from the top row (keys 1..7) returns to the portrait; up on the portrait does
        // nothing.
        if (cursorIndex - 7 >= 1) {
          cursorIndex -= 7;
        } else {
          choosingAvatar = true;
        }
        repaint();
      }
    } else if (action == Canvas.FIRE) {
      if (choosingAvatar) {
        choosingAvatar = false;
        repaint();
      } else if (cursorIndex < 27) {
        // Type letter (max 7 chars)
        if (playerName.length() < 7) {
          // Keys 1 to 26 append a letter until the name has 7 letters, and further presses are
          // ignored.
          playerName = playerName + letters[cursorIndex - 1];
          repaint();
        }
      } else if (cursorIndex == 27) {
        // Backspace
        if (playerName.length() > 0) {
          // Delete on an empty name does nothing.
          playerName = playerName.substring(0, playerName.length() - 1);
          repaint();
        }
      } else if (cursorIndex == 28) {
        // DONE
        midlet.record.playerName     = playerName;
        // The record is updated before saving so the stored name and portrait match the screen; an
        // empty name is accepted here.
        midlet.record.selectedAvatar = selectedAvatar;
        SaveManager.save(midlet.record, midlet.getAppProperty("MIDlet-Name"));
        midlet.startGame();
      }
    }
  }

  // =========================================================
  // moveRight() / moveLeft()
  //   Cycle through avatar array.
  // =========================================================
  private boolean moveRight() {
    // Returns whether the index changed, so the caller repaints only after a real move.
    if (selectedAvatar < Resources.peopleImages.length - 1) {
      selectedAvatar++;
      return true;
    }
    return false;
  }

  private boolean moveLeft() {
    if (selectedAvatar > 0) {
      selectedAvatar--;
      return true;
    }
    return false;
  }
}
