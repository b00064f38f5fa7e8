/*
 * Drives the career through key presses on the emulated phone: name entry, the car and parts
 * shops, the line-up's power, the race prize, and what survives a restart. Each test starts from a
 * fresh MIDlet whose "SRS" store is deleted, so the record starts with no car and with the money
 * for the cheapest car. Phone.screen waits for queued display work, so each check sees the screen
 * the last key switched to. Most tests check both the record in memory and what SaveManager.load
 * reads back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class CareerTest {

    private SRSMIDlet midlet;

    @Before
    public void start() throws Exception {
        midlet = Phone.fresh();
    }

    private static void press(int action, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            Phone.press(action);
        }
    }

    /** Buys car 4 and the turbo, and saves them, as the shops would. */
    private void ownCarAndTurbo() {
        midlet.record.playerName = "max";
        midlet.record.selectedAvatar = 5;
        midlet.record.carIndex = 4;
        midlet.record.money = 700;
        midlet.record.addRecord(new Record("turbo", 3000, 80));
        midlet.record.addRecord(new Record("transmiss", 1000, 20));
        // "SRS" is the store name startApp loads from, the MIDlet-Name that the about test reads.
        SaveManager.save(midlet.record, "SRS");
    }

    private void careerMenu() throws Exception {
        // Compares the array itself, so only the career menu passes, not another menu with the
        // same texts.
        assertSame(Resources.careerMenu, ((MenuScreen) Phone.screen()).items);
    }

    @Test
    public void nameEntryTypesAndSavesNameAndPortrait() throws Exception {
        // On the menu without Continue, cursor 0 becomes index 1, which opens the name entry.
        Phone.press(Canvas.FIRE);
        NameEntryScreen entry = (NameEntryScreen) Phone.screen();
        Phone.paint();
        press(Canvas.RIGHT, 2);
        Phone.press(Canvas.DOWN);
        // Nine letters: the name keeps seven.
        press(Canvas.FIRE, 9);
        assertEquals("aaaaaaa", entry.playerName);
        // From a, down three rows to v, then right: w and the backspace key.
        press(Canvas.DOWN, 3);
        Phone.press(Canvas.RIGHT);
        Phone.press(Canvas.FIRE);
        assertEquals("aaaaaaa", entry.playerName);
        press(Canvas.RIGHT, 4);
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.FIRE);
        assertEquals("aaaaa", entry.playerName);
        Phone.paint();
        Phone.press(Canvas.RIGHT);
        Phone.press(Canvas.FIRE);

        // Finishing the entry goes on to the car shop and saves the record before any car is
        // bought, so the car is still -1.
        assertTrue(Phone.screen() instanceof CarSelectScreen);
        Player saved = SaveManager.load("SRS");
        assertEquals("aaaaa", saved.playerName);
        assertEquals(2, saved.selectedAvatar);
        assertEquals(-1, saved.carIndex);
    }

    @Test
    public void nameEntryBackKeyKeepsTheRecord() throws Exception {
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        // The back soft key leaves the entry without storing the typed letter in the record.
        Phone.key(-7);
        assertTrue(Phone.screen() instanceof MenuScreen);
        assertEquals("", midlet.record.playerName);
    }

    @Test
    public void carShopBuysTheShownCarWhenTheMoneyIsEnough() throws Exception {
        midlet.startGame();
        CarSelectScreen shop = (CarSelectScreen) Phone.screen();
        // No car yet: the left soft key does nothing.
        Phone.key(-6);
        assertSame(shop, Phone.screen());
        press(Canvas.RIGHT, 3);
        Phone.paint();
        Phone.press(Canvas.FIRE);
        assertEquals(-1, midlet.record.carIndex);
        // 10000 is the cheapest car's price that a fresh record starts with; the car three to the
        // right costs more, so nothing is bought.
        assertEquals(10000, midlet.record.money);

        // Car 2 costs 10000, all the money there is.
        press(Canvas.LEFT, 1);
        Phone.press(Canvas.FIRE);
        assertEquals(2, midlet.record.carIndex);
        assertEquals(0, midlet.record.money);
        assertEquals(2, SaveManager.load("SRS").carIndex);
        Phone.paint();
        // The car owned is not bought again.
        midlet.record.money = 20000;
        Phone.press(Canvas.FIRE);
        assertEquals(20000, midlet.record.money);

        // Once a car is owned, the left soft key opens the career menu, and the back key there
        // returns to this same shop object from the history.
        Phone.key(-6);
        careerMenu();
        Phone.key(-7);
        assertSame(shop, Phone.screen());
    }

    @Test
    public void partsShopSellsEachPartOnceAndOnlyWithACar() throws Exception {
        midlet.record.money = 3000;
        midlet.showPopup(2);
        // DOWN and FIRE on the career menu give index 1, the parts shop; without a car, FIRE there
        // buys nothing.
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.DOWN);
        Phone.paint();
        Phone.press(Canvas.FIRE);
        assertEquals(0, midlet.record.itemCount());

        // The shop reads carIndex at each FIRE, so setting it here is enough to allow buying.
        midlet.record.carIndex = 0;
        Phone.press(Canvas.FIRE);
        assertTrue(midlet.record.owns("turbo"));
        assertEquals(0, midlet.record.money);
        Phone.paint();
        // With 5000, a second FIRE on the turbo buys nothing, since each part is sold once; UP
        // then picks the 1000 part, which leaves 4000.
        midlet.record.money = 5000;
        Phone.press(Canvas.FIRE);
        assertEquals(1, midlet.record.itemCount());
        Phone.press(Canvas.UP);
        Phone.press(Canvas.FIRE);
        assertEquals(4000, midlet.record.money);
        assertEquals(2, SaveManager.load("SRS").itemCount());

        Phone.key(-7);
        careerMenu();
    }

    @Test
    public void careerLineUpAddsThePartsToTheCarsPower() throws Exception {
        ownCarAndTurbo();
        // resumeGame opens the career menu, and FIRE on its first item opens the career line-up.
        midlet.resumeGame();
        Phone.press(Canvas.FIRE);
        SelectScreen lineUp = (SelectScreen) Phone.screen();
        Player you = (Player) lineUp.entries.elementAt(0);
        // The line-up adds the parts' 80 and 20 to car 4's power of 320.
        assertEquals(320 + 80 + 20, you.hp);
        assertEquals("max", you.name);
        assertEquals(5, you.imageIndex);
        assertNotEquals(5, ((ListEntry) lineUp.entries.elementAt(1)).imageIndex);
        assertNotEquals(5, ((ListEntry) lineUp.entries.elementAt(2)).imageIndex);
        // The first rival's pick, too, keeps clear of the player's portrait.
        for (int i = 0; i < 20; i++) {
            // With 2 and the excluded 0, the single pick must be 1 on each of the 20 calls.
            assertEquals(1, Resources.randomUnique(2, 1, new int[]{0})[0]);
            Thread.sleep(1);
        }
        Phone.paint();
        Phone.key(-7);
        careerMenu();
    }

    @Test
    public void careerRacePaysThePlacesPrizeAndSaves() throws Exception {
        ownCarAndTurbo();
        midlet.resumeGame();
        Phone.press(Canvas.FIRE);
        // The second FIRE starts the race from the line-up, which hands its entries to the
        // session.
        Phone.press(Canvas.FIRE);
        Phone.waitFor("the countdown", 3000, () -> Resources.countdownDone);
        Player racer = (Player) midlet.session.entities.elementAt(0);
        // With a progress this high the race ends soon after the countdown; the prize read is the
        // one for the place reached.
        racer.progress = 4000;
        Phone.press(Canvas.UP);
        Phone.waitFor("the finish", 3000, () -> Resources.raceFinished);
        int prize = Resources.positionScores[Resources.finishPlace - 1];
        assertEquals(700 + prize, midlet.record.money);
        Player saved = SaveManager.load("SRS");
        assertEquals(700 + prize, saved.money);
        assertEquals("max", saved.playerName);
        assertEquals(2, saved.itemCount());
    }

    @Test
    public void prizesGoByPlaceAndOnlyInTheCareer() throws Exception {
        ownCarAndTurbo();
        midlet.resumeGame();
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.FIRE);
        Phone.key(-6);
        Thread.sleep(100);
        Player racer = (Player) midlet.session.entities.elementAt(0);
        ListEntry first = (ListEntry) midlet.session.entities.elementAt(1);
        ListEntry second = (ListEntry) midlet.session.entities.elementAt(2);
        // Each row holds the screen type, the two rivals' distances and the money the finish
        // should pay. The racer's distance from tick is (0 * 14 + 10) * 420 / 100 = 42, so rivals
        // at 0 leave it first for 300, one rival at 1000 makes it second for 100, both make it
        // third for 0, and screen type 1 pays nothing.
        int[][] races = {{2, 0, 0, 300}, {2, 1000, 0, 100}, {2, 1000, 1000, 0}, {1, 0, 0, 0}};
        for (int i = 0; i < races.length; i++) {
            // resetFlags clears the finish of the row before, and countdownDone, set by hand, lets
            // update run the race.
            Resources.resetFlags();
            Resources.countdownDone = true;
            Resources.screenType = races[i][0];
            first.distance = races[i][1];
            second.distance = races[i][2];
            racer.gear = 1;
            racer.speed = 10;
            racer.progress = 4019;
            int money = midlet.record.money;
            racer.update();
            assertTrue(Resources.raceFinished);
            assertEquals(races[i][3], midlet.record.money - money);
        }
        // 700 plus the 300 and 100 from the first two rows gives the 1100 saved.
        assertEquals(1100, SaveManager.load("SRS").money);
    }

    @Test
    public void continueAfterARestartOpensTheSavedCareer() throws Exception {
        ownCarAndTurbo();
        // restart keeps the store, so the saved car 4 brings back the menu with Continue.
        midlet = Phone.restart();
        assertEquals(Resources.mainMenu[0], ((MenuScreen) Phone.screen()).items[0]);
        // FIRE on Continue, at cursor 0 with no shift, opens the career menu.
        Phone.press(Canvas.FIRE);
        careerMenu();
        assertEquals("max", midlet.record.playerName);
        assertEquals(5, midlet.record.selectedAvatar);
        assertEquals(4, midlet.record.carIndex);
        assertEquals(700, midlet.record.money);
        assertTrue(midlet.record.owns("turbo") && midlet.record.owns("transmiss"));
        assertFalse(midlet.record.owns("engine"));
        // The first part bought is still first, so the parts keep their order through save and
        // load.
        assertEquals(80, midlet.record.item(0).value);

        // Index 2 of the career menu opens the car shop.
        press(Canvas.DOWN, 2);
        Phone.press(Canvas.FIRE);
        assertTrue(Phone.screen() instanceof CarSelectScreen);
    }
}
