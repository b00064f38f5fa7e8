/*
 * Runs a race screen driven by a java.util.Timer. The timer fires every 50 ms, and each tick calls
 * update to advance the countdown or the entities, then repaints and waits for the paint to
 * finish. The player and two opponents are taken from slots 0 to 2 of midlet.session.entities.
 * paint draws the background, opponents, player and HUD into a 176×208 area centred on the canvas,
 * then one overlay chosen by the shared Resources flags. Setting crashed, overheatWarning or
 * raceFinished starts a 60-tick delay, after which gameOver is set and the next tick returns to
 * screen 0.
 */
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameLoop extends SoftKeyCanvas {

    /**
     * Used for the session entity pool, the busy flag that blocks key input, and showScreen when
     * leaving the race.
     */
    public final SRSMIDlet midlet;

    private Background background;
    private Player player;
    /**
     * Replaced by every startTimer call, and set to null when the race is left so a later cancel
     * is skipped.
     */
    private Timer timer;
    private Vector opponents;
    private Hud hud;
    /**
     * Taken when the last countdown stage ends; the HUD clock shows the time elapsed since this
     * moment.
     */
    private long startTime;

    /**
     * Counts 50 ms ticks within the current countdown stage and is reset to 0 when the stage ends.
     */
    private int countdownTicks = 0;
    /**
     * Current countdown stage, used both against Resources.countdownTexts and as the row of
     * countdownBounds to draw.
     */
    private int stageIndex = 0;
    /**
     * Counts ticks after an end flag is set; it drives the message blink and the delay before
     * gameOver.
     */
    private int endTicks = 0;

    private Image countdownImage;
    /**
     * Each row is {x, y, width, height} of one frame inside countdownImage; paint clips to
     * width×height and shifts the image by -x, -y so only that region shows.
     */
    private int[][] countdownBounds = {
        {3, 8, 7, 15},
        {14, 5, 13, 20},
        {31, 4, 15, 23},
        {49, 4, 53, 34}
    };

    /**
     * Set by pause and cleared by resume; paint draws the pause overlay and keyPressed reads the
     * soft keys differently while it is true.
     */
    private boolean paused = false;

    /**
     * Requires at least three entities in the pool, with a Player at index 0 and ListEntry objects
     * at 1 and 2, because update and paint cast them. The timer starts here, before onShow runs.
     */
    public GameLoop(SRSMIDlet midlet, int seedIndex) {
        this.midlet = midlet;

        opponents = new Vector();

        // reuse pre-created entities from Session
        Vector pool = midlet.session.entities;
        player = (Player) pool.elementAt(0);
        // Gives the player a reference back to this screen.
        player.game = this;

        // attach the two opponent racers
        for (int i = 1; i <= 2; i++) {
            opponents.addElement(pool.elementAt(i));
        }

        background = new Background(player);
        hud = new Hud(player);

        countdownTicks = 0;
        stageIndex = 0;

        startTimer();
    }

    public final void onShow() {
        // onHide drops the background and the HUD, so a screen shown again builds them anew.
        if (background == null) {
            background = new Background(player);
            hud = new Hud(player);
        }
        // The countdown sheet is loaded on every show; if loading fails the exception is printed
        // and the field stays null.
        try {
            countdownImage = Image.createImage("/Sprites/Road/123go.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onHide() {
        // Dropping these references leaves onShow to rebuild them before the screen is painted
        // again.
        countdownImage = null;
        background = null;
        hud = null;
    }

    public final void pause() {
        paused = true;
        // No tick runs after this, so the explicit repaint below is what draws the pause overlay.
        timer.cancel();
        repaint();
    }

    public final void resume() {
        paused = false;
        // A new Timer is needed because a cancelled java.util.Timer cannot be scheduled again.
        startTimer();
    }

    public final void startTimer() {
        timer = new Timer();
        // Delay 0 and period 50 ms, so the first tick runs at once; serviceRepaints blocks until
        // paint is done, so repaints never queue up behind the ticks.
        timer.schedule(new TimerTask() {
            public final void run() {
                update();
                repaint();
                serviceRepaints();
            }
        }, 0L, 50L);
    }

    private void update() {
        // countdown sequence
        if (!Resources.countdownDone) {
            // 9 ticks of 50 ms = 450 ms per countdown stage. stageIndex also indexes
            // countdownBounds, so countdownTexts must have no more than its 4 rows.
            if (++countdownTicks * 50 == 450) {
                countdownTicks = 0;
                // With four countdown texts, stageIndex runs 0 to 3; the tick that ends stage 3
                // sets countdownDone and starts the clock, after 4 × 450 = 1800 ms in all.
                if (stageIndex < Resources.countdownTexts.length - 1) {
                    stageIndex++;
                } else {
                    Resources.countdownDone = true;
                    startTime = System.currentTimeMillis();
                }
            }
        }

        // terminate when gameOver is flagged
        if (Resources.gameOver) {
            // Cancelling from inside the timer's own task stops later runs, and the return keeps
            // this last tick from updating anything.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            midlet.showScreen(0);
            return;
        }

        // While any end flag is set, the entities are no longer updated and only the end delay
        // counts.
        if (Resources.crashed || Resources.overheatWarning || Resources.raceFinished) {
            // delay before gameOver
            if (++endTicks == 60) {
                Resources.gameOver = true;
            }
        } else {
            // tick all entities
            player.update();
            for (int i = 0; i < opponents.size(); i++) {
                ((ListEntry) opponents.elementAt(i)).update();
            }
        }
    }

    public final void paint(Graphics g) {
        int dw = getWidth();
        int dh = getHeight();

        g.setColor(0x000000);
        g.fillRect(0, 0, dw, dh);

        // Centres the fixed 176×208 layout; a 240×320 screen gives offsets (32, 56), and a smaller
        // screen gives negative offsets.
        int offsetX = (dw - 176) / 2;
        int offsetY = (dh - 208) / 2;
        g.translate(offsetX, offsetY);
        g.setClip(0, 0, 176, 208);

        // scene layers
        background.draw(g);

        for (int i = 0; i < opponents.size(); i++) {
            ((ListEntry) opponents.elementAt(i)).draw(g);
        }

        player.draw(g);
        hud.draw(g);

        // only countdown
        if (!Resources.countdownDone) {
            // Row 2 {31, 4, 15, 23} gives cx = (176 - 15) / 2 = 80 and cy = (208 - 23) / 4 = 46,
            // so the image is drawn at (49, 42) and its pixel (31, 4) lands at (80, 46).
            int cw = countdownBounds[stageIndex][2];
            int ch = countdownBounds[stageIndex][3];
            int cx = (176 - cw) / 2;
            int cy = (208 - ch) / 4;
            g.setClip(cx, cy, cw, ch);
            g.drawImage(countdownImage,
                        cx - countdownBounds[stageIndex][0],
                        cy - countdownBounds[stageIndex][1],
                        Graphics.TOP | Graphics.LEFT);
            // Restores the full clip so the pause overlay below is not cut to the countdown frame.
            g.setClip(0, 0, 176, 208);

        } else if (Resources.gameOver) {
            Resources.drawCentered(g, 0xFF0000,
                                   Resources.endTexts[Resources.endRaceOver],
                                   null);

        } else if (!Resources.crashed && !Resources.overheatWarning && !Resources.raceFinished) {
            // normal HUD
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
            g.setColor(0xFFFF00);

            // time, rank & meters
            g.drawString(Resources.formatTime(System.currentTimeMillis() - startTime),
                         5, 0, Graphics.TOP | Graphics.LEFT);
            g.drawString(getRankLabel(), 5, 20, Graphics.TOP | Graphics.LEFT);
            // The distance is divided by 10 before formatting, so a distance of 1234 reaches
            // formatNumber3 as 123.
            g.drawString(Resources.formatNumber3(player.distance / 10) + " m",
                         35, 20, Graphics.TOP | Graphics.LEFT);

        } else {
            // blink-only messages
            if (((endTicks / 6) % 2) == 0) {
                // Ticks 0–5 and 12–17 show the message and ticks 6–11 hide it, a 300 ms blink; if
                // several flags are set, crashed wins over overheatWarning, which wins over
                // raceFinished.
                if (Resources.crashed) {
                    Resources.drawCentered(g, 0xFF0000,
                                           Resources.endTexts[Resources.endCrashed],
                                           null);
                } else if (Resources.overheatWarning) {
                    Resources.drawCentered(g, 0xFF0000,
                                           Resources.endTexts[Resources.endOverheating],
                                           null);
                } else if (Resources.raceFinished) {
                    Resources.drawCentered(g, 0xFF0000,
                                           Resources.endTexts[Resources.endFinished],
                                           null);
                    // The total racer count is the opponents plus the player, so with two
                    // opponents a third place reads 3/3.
                    Resources.drawText(g, 0xFF0000,
                                       Resources.endTexts[Resources.endPosition] + ": "
                                       + Resources.finishPlace + "/"
                                       + (opponents.size() + 1),
                                       null, -1, 100);
                }
            }
        }

        // paused overlay
        if (paused) {
            // Black bars cover the top 50 rows and the bottom from row 158; the second bar's
            // height runs past 208, but the clip cuts it at the bottom edge.
            g.setColor(0x000000);
            g.fillRect(0, 0, 176, 50);
            g.fillRect(0, 158, 176, 208);

            g.setColor(0xFFFF00);
            String leftLabel = Resources.pauseTexts[0];
            // Uses whatever font g has at this point, so the labels are bottom-aligned by that
            // font's height, 3 px in from each side.
            Font font = g.getFont();
            int fontHeight = font.getHeight();
            g.drawString(leftLabel, 3, 208 - fontHeight, Graphics.TOP | Graphics.LEFT);
            String rightLabel = Resources.pauseTexts[1];
            g.drawString(rightLabel,
                         176 - font.stringWidth(rightLabel) - 3,
                         208 - fontHeight, Graphics.TOP | Graphics.LEFT);

            g.setColor(0xFF0000);
            String centerLabel = Resources.pauseTexts[2];
            g.drawString(centerLabel,
                         (176 - font.stringWidth(centerLabel)) / 2,
                         163, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void keyPressed(int keyCode) {
        // While busy is set, every key is ignored, including the pause keys.
        if (midlet.busy) return;

        // Either code pauses a running race; once paused, -6 resumes and -7 stops the timer and
        // returns to screen 0.
        if (keyCode == -7 || keyCode == -6) {
            if (!paused) {
                pause();
            } else {
                if (keyCode == -6) {
                    resume();
                } else if (keyCode == -7) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    midlet.showScreen(0);
                }
            }
        }

        // Game actions are still applied after the pause handling, even while paused.
        int action = getGameAction(keyCode);
        // Setting one steering direction clears the other; keyReleased only clears UP, so neither
        // direction is cleared on release here.
        if (action == Canvas.LEFT) {
            player.setControl(Canvas.RIGHT, false);
            player.setControl(Canvas.LEFT, true);
        } else if (action == Canvas.RIGHT) {
            player.setControl(Canvas.LEFT, false);
            player.setControl(Canvas.RIGHT, true);
        }
        // UP clears DOWN before setting itself; this method never sets DOWN.
        if (action == Canvas.UP) {
            player.setControl(Canvas.DOWN, false);
            player.setControl(Canvas.UP, true);
        }
        // Keys 3 and 9 are passed as key codes, not as game actions.
        if (keyCode == Canvas.KEY_NUM3) {
            player.setControl(Canvas.KEY_NUM3, true);
        }
        if (keyCode == Canvas.KEY_NUM9) {
            player.setControl(Canvas.KEY_NUM9, true);
        }
    }

    public final void keyReleased(int keyCode) {
        int action = getGameAction(keyCode);
        if (action == Canvas.UP) {
            player.setControl(Canvas.UP, false);
        }
    }
    
    /**
     * Rank is 1 plus the number of opponents strictly ahead, so ties go to the player: opponents
     * at 500 and 300 with the player at 400 give rank 2.
     */
    public final int getRank() {
        int rank = 1;
        for (int i = 0; i < opponents.size(); i++) {
            if (((ListEntry) opponents.elementAt(i)).distance > player.distance) rank++;
        }
        return rank;
    }

    public final String getRankLabel() {
        // With two opponents and one of them ahead this yields "2/3".
        return getRank() + "/" + (opponents.size() + 1);
    }
}
