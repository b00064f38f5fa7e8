/*
 * Checks the menus through key presses, the language switch, IniFile's parsing and the scrolling
 * window of a long list. Each test starts from a fresh MIDlet with no save and with English
 * loaded; the last three call Resources, IniFile and the list directly instead of going through
 * keys.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {

    private SRSMIDlet midlet;

    @Before
    public void start() throws Exception {
        midlet = Phone.fresh();
    }

    private MenuScreen menu() throws InterruptedException {
        return (MenuScreen) Phone.screen();
    }

    @Test
    public void startShowsMenuWithoutContinueUntilACarIsSaved() throws Exception {
        // A fresh record has no car, so the list without Continue is shown.
        assertSame(Resources.subMenu, menu().items);
        assertEquals("Career", menu().items[0]);
        Phone.paint();

        midlet.record.carIndex = 2;
        SaveManager.save(midlet.record, "SRS");
        // The restart loads the car saved here, and the new main menu picks the list with
        // Continue.
        midlet = Phone.restart();
        assertSame(Resources.mainMenu, menu().items);
        assertEquals("Continue", menu().items[0]);
    }

    @Test
    public void upAndDownMoveTheHighlightAndWrap() throws Exception {
        // UP on the first item wraps to the last; two DOWNs then go to the first item and then the
        // second.
        Phone.press(Canvas.UP);
        assertEquals(Resources.subMenu.length - 1, menu().cursor);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.DOWN);
        assertEquals(1, menu().cursor);
    }

    @Test
    public void helpScrollsItsTextAndGoesBack() throws Exception {
        MenuScreen main = menu();
        // Cursor 3 on the list without Continue is shifted to index 4, the help.
        main.cursor = 3;
        Phone.press(Canvas.FIRE);
        ScrollTextScreen help = (ScrollTextScreen) Phone.screen();
        assertSame(Resources.helpLines, help.lines);
        assertTrue(Resources.helpLines.length > 10);
        Phone.paint();
        // The text is taller than its band: DOWN scrolls it, and UP brings it back to the top.
        Phone.press(Canvas.UP);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.UP);
        Phone.paint();
        // The back key returns to the very menu object kept in the history.
        Phone.key(-7);
        assertSame(main, Phone.screen());
    }

    @Test
    public void aboutShowsNameVersionAndVendor() throws Exception {
        // Cursor 4 is shifted to index 5, the about text, whose lines come from the properties of
        // target/srs.jad.
        menu().cursor = 4;
        Phone.press(Canvas.FIRE);
        ScrollTextScreen about = (ScrollTextScreen) Phone.screen();
        assertArrayEquals(new String[]{"SRS", "1.0.0", "SRS developers"}, about.lines);
        Phone.key(-7);
        assertTrue(Phone.screen() instanceof MenuScreen);
    }

    @Test
    public void optionsChangeTheLanguageOfEveryText() throws Exception {
        MenuScreen main = menu();
        // Cursor 2 becomes index 3, which opens the language menu.
        main.cursor = 2;
        Phone.press(Canvas.FIRE);
        assertSame(Resources.languageNames, menu().items);
        Phone.press(Canvas.DOWN);
        // The second language is loaded, and the step back returns to the same main menu, whose
        // items were refilled in place.
        Phone.press(Canvas.FIRE);
        assertSame(main, Phone.screen());
        assertEquals("Карьера", main.items[0]);
        assertEquals("Назад", Resources.softKeys[Resources.softKeyBack]);
        assertEquals("Авария", Resources.endTexts[Resources.endCrashed]);
        Phone.paint();

        // The main cursor is still on the languages item, and FIRE on the new language menu's
        // first item loads languageCode, which brings English back.
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.FIRE);
        assertEquals("Career", main.items[0]);
        assertEquals("Race", Resources.careerMenu[0]);
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        Phone.press(Canvas.UP);
        Phone.press(Canvas.FIRE);
        // UP wrapped to the last item, exit, which ends the MIDlet, so Phone.midlet finds no
        // SRSMIDlet.
        assertNull(Phone.midlet());
    }

    @Test
    public void missingKeysOfALanguageReadAsNull() {
        // An unknown language code leaves every text at its default, and the help gets no lines.
        Resources.loadLanguage("none");
        assertEquals("NULL", Resources.mainMenu[1]);
        assertEquals("NULL", Resources.subMenu[0]);
        assertEquals("NULL", Resources.careerMenu[2]);
        assertEquals(0, Resources.helpLines.length);
        // English is loaded again for the tests that follow.
        Resources.loadLanguage("eng");
    }

    @Test
    public void iniFileReadsSectionsDefaultsAndNumbers() {
        // Values are stored under the section, a line break and the key, so one key can hold
        // different values in different sections.
        IniFile ini = new IniFile("/Text/text_eng.ini");
        // The same key in two sections keeps both values.
        assertEquals("You need a car first", ini.getString("UpgradeScreen", "mgYouNeedBuyCar", "x"));
        assertEquals("x", ini.getString("SelectAutoScreen", "mgYouNeedBuyCar", "x"));
        assertEquals("Price", ini.getString("SelectAutoScreen", "mgCost", "x"));
        // A key that is present with an empty value gives the empty string, not the default.
        assertEquals("", ini.getString("HelpScreen", "s2", "x"));
        assertEquals(18, ini.getInt("HelpScreen", "sCount", 0));
        // A value that is not a whole number and a missing key both give the int default.
        assertEquals(7, ini.getInt("HelpScreen", "s0", 7));
        assertEquals(7, ini.getInt("HelpScreen", "none", 7));
        assertEquals("d", new IniFile("/Text/none.ini").getString("MainMenu", "mmExit", "d"));
    }

    @Test
    public void longMenusScrollAWindowThatFollowsTheCursor() throws Exception {
        MenuScreen menu = menu();
        // Twenty items are more than the window shows, so fewer than 20 rows are visible.
        menu.items = new String[20];
        for (int i = 0; i < menu.items.length; i++) {
            menu.items[i] = "Item " + i;
        }
        menu.cursor = 0;
        menu.layout();
        int rows = menu.lastVisible - menu.firstVisible + 1;
        assertEquals(0, menu.firstVisible);
        assertTrue(rows < 20);

        // Wrapping back from 0 to 19 moves the window to the end of the list, so it starts at 20
        // minus the row count.
        menu.movePrev();
        menu.layout();
        assertEquals(19, menu.cursor);
        assertEquals(19, menu.lastVisible);
        assertEquals(20 - rows, menu.firstVisible);

        menu.cursor = 10;
        menu.layout();
        assertTrue(menu.firstVisible <= 10 && 10 <= menu.lastVisible);
        assertEquals(rows, menu.lastVisible - menu.firstVisible + 1);

        // With wrap off, moveNext at the last item reports false and leaves the cursor where it
        // is.
        menu.wrap = false;
        menu.cursor = 19;
        assertTrue(!menu.moveNext());
        assertEquals(19, menu.cursor);
    }
}
