import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One entry of a race: the player or an opponent. The line-up lists them and GameLoop updates
 * and draws them.
 */
public abstract class ListEntry {

    public String name;
    public int imageIndex;
    /** The car's power. */
    public int hp;
    public int rank;
    public int carIndex;
    public Image carImage;
    /**
     * The figure tick() makes from gear, revs and power: the speedometer shows it, progress grows
     * by a tenth of it each tick and GameLoop.getRank compares it.
     */
    public int distance;
    public int progress;
    /** Rev index, 0 to 18. */
    public int speed;
    /** Gear, 1 to 4. */
    public int gear;
    public int money;
    public int width;
    public int step;
    public int lateralStep;

    public abstract void update();

    public abstract void draw(Graphics g);

    /**
     * Each gear starts 14 revs above the one below and the sum is scaled by hp/100, so gear 2 at
     * rev 10 with 300 hp gives (14 + 10) * 3 = 72.
     */
    public final void tick() {
        distance = ((gear - 1) * 14 + speed) * hp / 100;
    }
}
