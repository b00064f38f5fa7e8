import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A rival car. Once the countdown is over it revs up in each gear and shifts; it is drawn from its
 * sprite sheet in the frame that its lead over the player picks.
 */
public final class Opponent extends ListEntry {

    private final int enemyId;
    private final Player player;
    private Image sheet;

    public Opponent(int enemyId, Player player, int hp) {
        this.enemyId = enemyId;
        this.player = player;
        this.hp = hp;
        gear = 1;
        try {
            sheet = Image.createImage("/Sprites/Enemy/" + Resources.enemyNames[enemyId] + ".png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Revs one step a tick up to 14, the last rev that does not overheat, then shifts up; in
     * fourth gear it holds 14.
     */
    public final void update() {
        if (!Resources.countdownDone) {
            return;
        }
        if (speed < 14) {
            speed++;
        } else if (gear < 4) {
            gear++;
            speed = 0;
        }
        tick();
    }

    /**
     * Frame k is the one for a lead from mark k up to, not including, mark k+1; -1 outside the
     * marks, where nothing is drawn.
     */
    public final int frameFor(int lead) {
        int[] marks = Resources.leadMarks[enemyId];
        for (int k = 0; k < marks.length - 1; k++) {
            if (lead >= marks[k] && lead < marks[k + 1]) {
                return k;
            }
        }
        return -1;
    }

    public final void draw(Graphics g) {
        int frame = frameFor(distance - player.distance);
        if (frame < 0) {
            return;
        }
        int[] rect = Resources.spriteRects[enemyId][frame];
        int[] point = Resources.spritePoints[enemyId][frame];
        g.drawRegion(sheet, rect[0], rect[1], rect[2], rect[3], Sprite.TRANS_NONE,
                point[0], point[1], Graphics.TOP | Graphics.LEFT);
    }
}
