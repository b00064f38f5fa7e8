/*
 * JUnit tests that drive the MIDlet through the Phone helper and check race state in entity fields
 * and in static flags on Resources. Each test gets a fresh MIDlet from Phone.fresh before it runs.
 * The helpers chain together: lineUp picks the menu entry and fires, race fires again from the
 * line-up, and pausedRace stops the loop so a test can call update on entities itself. The tests
 * near the end skip the screens and check the Player and Opponent arithmetic directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class RaceTest {

    private SRSMIDlet midlet;

    @Before
    public void start() throws Exception {
        midlet = Phone.fresh();
    }

    /** Main menu, Quick Race: the line-up. */
    private SelectScreen lineUp() throws Exception {
        ((MenuScreen) Phone.screen()).cursor = 1;
        // Setting the cursor field directly skips key navigation, so FIRE opens the line-up
        // straight from a fresh main menu.
        Phone.press(Canvas.FIRE);
        return (SelectScreen) Phone.screen();
    }

    private GameLoop race() throws Exception {
        lineUp();
        Phone.press(Canvas.FIRE);
        return (GameLoop) Phone.screen();
    }

    /** A race paused at once, whose entities the test then updates itself. */
    private GameLoop pausedRace() throws Exception {
        GameLoop game = race();
        // The short sleep gives the running loop time to settle after the soft key, so that
        // clearing the flags afterwards leaves every later assertion to depend only on the test's
        // own updates.
        Phone.key(-6);
        Thread.sleep(100);
        Resources.resetFlags();
        return game;
    }

    private Player player() {
        // Index 0 is always the player, because the session races the line-up's own Vector, whose
        // first entry is the Player.
        return (Player) midlet.session.entities.elementAt(0);
    }

    private Opponent opponent(int i) {
        return (Opponent) midlet.session.entities.elementAt(i);
    }

    private void backToMenu() throws Exception {
        Phone.waitFor("the main menu", 6000, () -> Phone.screen() instanceof MenuScreen);
    }

    @Test
    public void lineUpShowsYouAndTwoRivalsAndGoesBack() throws Exception {
        SelectScreen lineUp = lineUp();
        // The line-up holds three entries: the player first, then two rivals whose power lies in
        // 240..439. Each rival's portrait differs from the player's and from the other rival's.
        assertEquals(3, lineUp.entries.size());
        Player you = (Player) lineUp.entries.elementAt(0);
        assertEquals("You", you.name);
        assertEquals(Resources.carPowers[you.carIndex], you.hp);
        for (int i = 1; i <= 2; i++) {
            Opponent rival = (Opponent) lineUp.entries.elementAt(i);
            assertEquals(Resources.peopleNames[rival.imageIndex], rival.name);
            assertTrue(rival.hp >= 240 && rival.hp <= 439);
            assertNotEquals(you.imageIndex, rival.imageIndex);
        }
        assertNotEquals(((ListEntry) lineUp.entries.elementAt(1)).imageIndex,
                ((ListEntry) lineUp.entries.elementAt(2)).imageIndex);
        // The power line is drawn a font height below the name, not over it.
        Image shot = Phone.paint();
        // Column x sits just right of the player's portrait, after a 20 px margin. Rows 50 to
        // below must hold no orange, and the next 10 rows must hold some.
        int x = 20 + Resources.peopleImages[you.imageIndex].getWidth();
        int below = 50 + Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM).getHeight();
        assertFalse(Phone.hasColour(shot, 0xFF7800, x, 50, below));
        assertTrue(Phone.hasColour(shot, 0xFF7800, x, below, below + 10));
        // The right soft key (-7) on the line-up returns to the main menu.
        Phone.key(-7);
        assertTrue(Phone.screen() instanceof MenuScreen);
    }

    @Test
    public void fireRacesTheLineUpsOwnEntriesAfterTheCountdown() throws Exception {
        SelectScreen lineUp = lineUp();
        Phone.press(Canvas.FIRE);
        assertTrue(Phone.screen() instanceof GameLoop);
        // assertSame proves the race uses the very Vector the line-up built, not a copy.
        assertSame(lineUp.entries, midlet.session.entities);
        Phone.paint();
        Phone.waitFor("the countdown", 3000, () -> Resources.countdownDone);
        Phone.press(Canvas.UP);
        // Both conditions must hold, so the wait checks that the rival advances and that holding
        // UP advances the player.
        Phone.waitFor("the rivals to move", 2000, () -> opponent(1).distance > 0 && player().progress > 0);
        Phone.paint();
        Phone.key(-7);
        Phone.key(-7);
    }

    @Test
    public void revvingTooLongOverheatsTheEngineAndEndsTheRace() throws Exception {
        race();
        Phone.press(Canvas.UP);
        Phone.waitFor("overheating", 5000, () -> Resources.overheatWarning);
        Phone.paint();
        backToMenu();
        // A quick race pays no prize and saves nothing.
        assertEquals(10000, midlet.record.money);
        assertNull(SaveManager.load("SRS"));
    }

    @Test
    public void steeringOffTheRoadCrashes() throws Exception {
        race();
        // The loop presses LEFT at most 200 times, 60 ms apart, and stops as soon as the crash
        // flag is set.
        for (int i = 0; i < 200 && !Resources.crashed; i++) {
            Phone.press(Canvas.LEFT);
            Thread.sleep(60);
        }
        assertTrue(Resources.crashed);
        // A crash ends the race without setting gameOver.
        assertFalse(Resources.gameOver);
        Phone.paint();
        backToMenu();
    }

    @Test
    public void reachingTheFinishShowsThePlace() throws Exception {
        race();
        Phone.waitFor("the countdown", 3000, () -> Resources.countdownDone);
        // Jumping progress to 4000 puts the finish within the 3 s wait. With three cars, the place
        // must be 1 to 3.
        player().progress = 4000;
        Phone.press(Canvas.UP);
        Phone.waitFor("the finish", 3000, () -> Resources.raceFinished);
        assertTrue(Resources.finishPlace >= 1 && Resources.finishPlace <= 3);
        Phone.paint();
        backToMenu();
    }

    @Test
    public void softKeysPauseResumeAndQuit() throws Exception {
        race();
        Phone.key(-7);
        Phone.paint();
        // The race stays paused for 2200 ms, and the countdown must still be unfinished, which
        // shows that pausing halts it.
        Thread.sleep(2200);
        assertFalse(Resources.countdownDone);
        Phone.key(-6);
        Phone.waitFor("the countdown", 3000, () -> Resources.countdownDone);
        Phone.key(-6);
        Phone.key(-7);
        assertTrue(Phone.screen() instanceof MenuScreen);
    }

    @Test
    public void theRaceScreenPaintsAgainWhenItIsHiddenAndShown() throws Exception {
        GameLoop game = race();
        // These calls imitate the platform hiding and showing the screen, and the paint that
        // follows must still work.
        game.onHide();
        game.onShow();
        Phone.paint();
        Phone.key(-7);
        Phone.key(-7);
    }

    @Test
    public void tickTurnsGearRevsAndPowerIntoDistance() throws Exception {
        Player car = new Player(0, 300);
        car.gear = 2;
        car.speed = 10;
        car.tick();
        // The first tick with gear 2 and revs 10 gives 72.
        assertEquals(72, car.distance);
        car.gear = 4;
        car.speed = 18;
        car.tick();
        // Distance accumulates, so the second tick adds 108 to the earlier 72.
        assertEquals(180, car.distance);
    }

    @Test
    public void shiftingNeedsRevsAboveFourteenAndStaysInGearsOneToFour() throws Exception {
        pausedRace();
        Player car = player();
        car.setControl(Canvas.UP, true);
        // From 13 revs the first upshift request is refused. The request one update later succeeds
        // and drops revs to 0.
        car.speed = 13;
        car.setControl(Canvas.KEY_NUM3, true);
        car.update();
        assertEquals(1, car.gear);
        car.setControl(Canvas.KEY_NUM3, true);
        car.update();
        assertEquals(2, car.gear);
        assertEquals(0, car.speed);

        // In gear 4 with 17 revs the upshift is capped at 4. The downshift then gives gear 3 with
        // revs at 16.
        car.gear = 4;
        car.speed = 17;
        car.setControl(Canvas.KEY_NUM3, true);
        car.update();
        assertEquals(4, car.gear);
        car.setControl(Canvas.KEY_NUM9, true);
        car.update();
        assertEquals(3, car.gear);
        assertEquals(16, car.speed);

        // Gear 1 is the floor, so NUM9 leaves it unchanged.
        car.gear = 1;
        car.setControl(Canvas.KEY_NUM9, true);
        car.update();
        assertEquals(1, car.gear);
    }

    @Test
    public void overheatingTakesFortyTicksAboveFourteen() throws Exception {
        pausedRace();
        Player car = player();
        car.setControl(Canvas.UP, true);
        car.speed = 14;
        // With UP held from 14 revs, 39 updates raise no warning and the 40th does.
        for (int i = 0; i < 39; i++) {
            car.update();
        }
        assertFalse(Resources.overheatWarning);
        car.update();
        assertTrue(Resources.overheatWarning);
    }

    @Test
    public void theCarCrashesMoreThan25PixelsOffEitherEdge() throws Exception {
        pausedRace();
        Player car = player();
        // The 60 px wide placeholder car starts at x 58.
        car.moveSideways(-83);
        assertFalse(Resources.crashed);
        car.moveSideways(-1);
        assertTrue(Resources.crashed);

        Resources.resetFlags();
        // From x -26, moving 167 px right puts x at 141, so the right edge is at 201. One more
        // pixel takes the right edge to 202 and crashes.
        car.moveSideways(84 + 83);
        assertFalse(Resources.crashed);
        car.moveSideways(1);
        assertTrue(Resources.crashed);
    }

    @Test
    public void rankCountsRivalsStrictlyAhead() throws Exception {
        GameLoop game = pausedRace();
        player().distance = 100;
        opponent(1).distance = 120;
        opponent(2).distance = 80;
        // Rank is 1 plus the number of rivals strictly ahead. 120 beats 100, giving 2. A tie at
        // 100 does not count, giving 1. Both rivals at 101 give 3.
        assertEquals(2, game.getRank());
        opponent(1).distance = 100;
        assertEquals(1, game.getRank());
        opponent(1).distance = 101;
        opponent(2).distance = 101;
        assertEquals(3, game.getRank());
    }

    @Test
    public void rivalsSpeedUpOnlyAfterTheCountdown() throws Exception {
        pausedRace();
        Opponent rival = opponent(1);
        // Before the countdown ends, update leaves the rival at distance 0.
        rival.update();
        assertEquals(0, rival.distance);
        Resources.countdownDone = true;
        for (int i = 0; i < 15; i++) {
            rival.update();
        }
        assertEquals(2, rival.gear);
        // After 15 updates the rival is in gear 2, and its distance is 14 times its power over
        // 100. For example, power 300 gives 42.
        assertEquals(14 * rival.hp / 100, rival.distance);
    }

    @Test
    public void theRivalsFrameFollowsItsLeadBetweenTheMarks() throws Exception {
        pausedRace();
        Opponent rival = opponent(1);
        // Leads below -10 or from 160 up give -1. Leads -10 to -1 give frame 0, a lead of 0 gives
        // frame 1, and a lead of 159 gives frame 8.
        assertEquals(-1, rival.frameFor(-11));
        assertEquals(0, rival.frameFor(-10));
        assertEquals(0, rival.frameFor(-1));
        assertEquals(1, rival.frameFor(0));
        assertEquals(8, rival.frameFor(159));
        assertEquals(-1, rival.frameFor(160));
    }
}
