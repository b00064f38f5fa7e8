/*
 * Holds both the save record and the live state of a racing car. As the record it keeps the name,
 * portrait, money, owned car and bought parts. As a car it is built from a car index and a power
 * value, update runs once per game tick and draw paints the sprite. update applies the flags set
 * by setControl, then after the countdown advances progress, pays the prize at 4020 and moves the
 * sprite vertically. Crashes, warnings and the finish are reported through static Resources flags.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Player extends ListEntry {
  public GameLoop game;

  // Save record: the name and portrait from NameEntryScreen and the bought spare parts
  public String playerName = "";
  public int selectedAvatar;
  /**
   * Record objects are appended with no duplicate check, and owns matches them by name.
   */
  private Vector items = new Vector();

  private int posX, posY;

  // Skid/swerve flags
  private boolean skidLeft, skidRight, swerveLeft, swerveRight;

  // Control flags
  private boolean accelerating, shiftUpPending, shiftDownPending;

  // Timers
  private long frameTicks  = 0; // control tick counter
  private long roadTicks   = 0; // road tick counter
  private long lapTicks    = 0; // sampling counter
  private int  lapStart    = 0; // distance at last sample
  private long gearTimer   = 0; // deceleration gear-down timer
  private long overheatTicks = 0; // how long above speed threshold
  private long slideTicks  = 0; // skid duration counter
  /**
   * Pixels the sprite may extend past either screen edge before moveSideways reports a crash.
   */
  private int  slideMargin = 25;

  // RNG
  private java.util.Random rng;

  /**
   * Leaves every field at its default and loads no sprite.
   */
  public Player() {
  }

  public Player(int carIndex, int power) {
    this.carIndex = carIndex;
    hp = power;

    try {
      carImage = Image.createImage("/Sprites/Cars/" + Resources.cars[carIndex][1] + ".png");
    } catch (IOException io) {
    }

    width        = 176;
    // 176 / 5 = 35 with integer division.
    step         = width / 5;
    lateralStep  = step;

    // Centres the sprite horizontally and rests its bottom on the 208-pixel screen bottom. update
    // pulls the car back to this resting y. Example: a 40-pixel wide car starts at x 68.
    posX = (176 - carImage.getWidth()) / 2;
    posY = 208 - carImage.getHeight();

    distance = 0;
    lapStart = distance;
    progress = 0;
    speed    = 0;
    gear     = 1;

    rng = new java.util.Random();
  }

  // =========================================================
  // update()
  // =========================================================
  public final void update() {
    // --- Control tick ---
    frameTicks++;
    // frameTicks is reset to 0 each time it reaches 1, so this block runs on every update call.
    if (frameTicks * 50 == 50) {
      frameTicks = 0;

      // --- Skid handling ---
      if (skidLeft) {
        // Steering clears any random swerve. The skid lasts until slideTicks exceeds distance /
        // 10, so it runs longer as distance grows. At distance 50 the flag clears on the sixth
        // tick, which still moves the car.
        swerveRight = false;
        swerveLeft  = false;
        slideTicks++;
        if (slideTicks > distance / 10) {
          skidLeft = false;
        }
        moveSideways(-2);
      } else if (skidRight) {
        swerveRight = false;
        swerveLeft  = false;
        slideTicks++;
        if (slideTicks > distance / 10) {
          skidRight = false;
        }
        moveSideways(2);
      } else if (swerveLeft) {
        // A swerve has no end of its own: it keeps moving the car and vibrating every tick until
        // steering clears it.
        Display.getDisplay(game.midlet).vibrate(500);
        moveSideways(-3);
      } else if (swerveRight) {
        Display.getDisplay(game.midlet).vibrate(500);
        moveSideways(3);
      }

      // --- Acceleration / deceleration ---
      if (accelerating) {
        // Holding accelerate raises speed by 1 per tick, up to 18, the top of the speedometer
        // table.
        if (speed < 18) {
          speed++;
        }
      } else {
        if (speed > 0) {
          speed--;
          gearTimer = 0;
        } else if (speed == 0 && gear > 1) {
          // When stopped in a gear above 1, ten idle ticks drop one gear. shiftDown then sets
          // speed to 16, which the branch above decays again.
          gearTimer++;
          if (gearTimer >= 10) {
            gearTimer = 0;
            shiftDown();
          }
        }
      }

      // --- Overheat warning ---
      if (speed > 14) {
        // Counts consecutive fast ticks. After 40 the warning stays set and the phone vibrates on
        // every further fast tick.
        overheatTicks++;
        if (overheatTicks >= 40) {
          Resources.overheatWarning = true;
          Display.getDisplay(game.midlet).vibrate(1000);
        }
      } else {
        overheatTicks = 0;
      }

      // --- Pending gear shifts ---
      if (shiftUpPending) {
        // At most one pending shift is applied per tick, and up wins when both are set. Each flag
        // is cleared once used, so holding the key gives one shift.
        shiftUpPending = false;
        shiftUp();
      } else if (shiftDownPending) {
        shiftDownPending = false;
        shiftDown();
      }
    }

    // --- Road/race logic (only when race is active) ---
    if (!Resources.countdownDone) {
      return;
    }

    // Same every-call pattern as frameTicks.
    roadTicks++;
    if (roadTicks * 50 == 50) {
      roadTicks = 0;

      tick();

      // Integer maths: distance 25 adds 1250 / 500 = 2.
      progress += 50 * distance / 500;
      if (progress >= 4020) {
        Resources.raceFinished = true;
        // The rank is used as a 1-based index into positionScores.
        Resources.finishPlace  = game.getRank();

        // Mode 1 awards no prize and does not save; otherwise the save record gets the prize and
        // is saved.
        if (Resources.screenType != 1) {
          money += Resources.positionScores[Resources.finishPlace - 1];
          game.midlet.record.money += Resources.positionScores[Resources.finishPlace - 1];
          SaveManager.save(game.midlet.record, game.midlet.getAppProperty("MIDlet-Name"));
        }
        return;
      }
    }

    // Random swerve
    if (distance > 130 && !skidLeft && !skidRight && !swerveLeft && !swerveRight) {
      // Above distance 130, a new swerve starts on any tick with no steering or swerve active,
      // picking a side at random.
      if (Math.abs(rng.nextInt()) % 2 == 0) {
        swerveLeft = true;
      } else {
        swerveRight = true;
      }
    }

    // Periodic sampling: push the car up when distance grew fast
    lapTicks++;
    // lapTicks runs from 1 to 11. On tick 10 the distance gained since the last reset is measured,
    // and on tick 11 the reference is reset. On the other ticks the sprite climbs back 1 pixel
    // while it is below its resting y.
    if (lapTicks == 11) {
      lapTicks = 0;
      lapStart = distance;
    } else if (lapTicks == 10) {
      int traveled = distance - lapStart;
      if (traveled > 10) {
        // A positive delta raises posY, so the sprite shifts down by the distance gained. Example:
        // 100 to 115 moves it 15 pixels, capped at 30 below rest by moveVertically.
        moveVertically(traveled);
      }
    } else if (posY > 208 - carImage.getHeight()) {
      moveVertically(-1);
    }
  }

  // =========================================================
  // draw()
  // =========================================================
  public final void draw(Graphics g) {
    g.drawImage(carImage, posX, posY, Graphics.TOP | Graphics.LEFT);
  }

  // =========================================================
  // moveSideways(direction)
  //   Moves car horizontally; triggers crash if off-screen.
  // =========================================================
  public final void moveSideways(int delta) {
    posX += delta;
    // Example: a 40-pixel car crashes once posX is below -25 or above 161. The flag is set and the
    // phone vibrates on each move made beyond the margin.
    if (posX < -slideMargin || posX + carImage.getWidth() > 176 + slideMargin) {
      Resources.crashed = true;
      Display.getDisplay(game.midlet).vibrate(1000);
    }
  }

  // =========================================================
  // moveVertically(delta)
  //   Moves car sprite up/down on screen.
  // =========================================================
  public final void moveVertically(int delta) {
    posY += delta;
    // Only the lower limit is enforced.
    if (posY > 208 - carImage.getHeight() + 30) {
      posY = 208 - carImage.getHeight() + 30;
    }
  }

  // =========================================================
  // setControl(action, state) — on/off input
  // =========================================================
  public final void setControl(int action, boolean state) {
    // FIRE and DOWN are accepted but change nothing.
    switch (action) {
      case Canvas.UP:
        accelerating = state;
        break;
      case Canvas.LEFT:
        skidLeft = state;
        // A fresh press restarts the skid length count, and a release clears the flag.
        if (state) {
          slideTicks = 0;
        }
        break;
      case Canvas.FIRE:
        break;
      case Canvas.RIGHT:
        skidRight = state;
        if (state) {
          slideTicks = 0;
        }
        break;
      case Canvas.DOWN:
        break;
      case Canvas.KEY_NUM3:
        // Number keys 3 and 9 only queue a shift; update applies it on its next control tick.
        shiftUpPending = state;
        break;
      case Canvas.KEY_NUM9:
        shiftDownPending = state;
        break;
    }
  }

  // =========================================================
  // getSpeed() / getGear()
  // =========================================================
  public final int getSpeed() {
    return speed;
  }

  public final int getGear() {
    return gear;
  }

  // =========================================================
  // Bought spare parts
  // =========================================================
  public final void addRecord(Record part) {
    items.addElement(part);
  }

  /**
   * Linear scan by name; an empty list returns false.
   */
  public final boolean owns(String name) {
    for (int i = 0; i < items.size(); i++) {
      if (item(i).name.equals(name)) {
        return true;
      }
    }
    return false;
  }

  public final int itemCount() {
    return items.size();
  }

  public final Record item(int index) {
    return (Record) items.elementAt(index);
  }

  // =========================================================
  // shiftUp()
  //   Shift to higher gear (1 → 2 → 3 → 4).
  // =========================================================
  private void shiftUp() {
    // Upshift works only above speed 14 and below gear 4, and it restarts speed at 0 in the new
    // gear.
    if (speed > 14 && gear < 4) {
      gear++;
      speed = 0;
    }
  }

  // =========================================================
  // shiftDown()
  //   Shift to lower gear.
  // =========================================================
  private void shiftDown() {
    // Downshift from gear 1 is ignored; otherwise speed jumps to 16.
    if (gear > 1) {
      gear--;
      speed = 16;
    }
  }
}
