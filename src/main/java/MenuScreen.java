/*
 * Shows one of three item lists over a menu picture and turns keys into navigation through
 * SRSMIDlet. The constructor picks the list from type and the record, lays it out and sets the
 * back soft key. keyPressed either moves the cursor and lays out again, or hands an item index to
 * select, which opens the next screen with show, showPopup or showScreen. When the list without
 * Continue is shown, FIRE shifts the cursor by one, so each index in select means the same action
 * for both main lists.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The text menus: type 0 the main menu, 1 the languages, 2 the career menu. UP and DOWN move,
 * FIRE picks; the right soft key goes back from types 1 and 2.
 */
public final class MenuScreen extends ListMenu {

    private final SRSMIDlet midlet;
    private final int type;

    public MenuScreen(SRSMIDlet midlet, int type) {
        super(true);
        this.midlet = midlet;
        this.type = type;
        // The list is chosen once, when the screen is built; showScreen(0) builds a new main menu
        // each time, so a car bought since then brings Continue on the next return to it.
        if (type == 0) {
            // Continue only once a car is owned
            items = midlet.record.carIndex != -1 ? Resources.mainMenu : Resources.subMenu;
        } else if (type == 1) {
            items = Resources.languageNames;
        } else {
            items = Resources.careerMenu;
        }
        layout();
        onInit();
    }

    public final void onInit() {
        // The main menu gets no back key, since showScreen(0) empties the history it would go back
        // through.
        if (type != 0) {
            setSoftKey(1, Resources.softKeys[Resources.softKeyBack]);
        }
    }

    /**
     * Lays the items out again, since a language change refills them in place.
     */
    public final void onShow() {
        image = Resources.loadMenuImage(4);
        layout();
    }

    public final void onHide() {
        // onShow loads the picture again, so it is held only while the screen is shown.
        image = null;
    }

    public final void paint(Graphics g) {
        super.paint(g);
        g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
        paintItems(g);
    }

    public final void keyPressed(int key) {
        // Code -7 is the right soft key; the main menu has no way back, so there the key goes on
        // to getGameAction.
        if (key == -7 && type != 0) {
            midlet.showScreen(-1);
            return;
        }
        int action = getGameAction(key);
        if (action == Canvas.UP || action == Canvas.DOWN) {
            if (action == Canvas.UP) {
                movePrev();
            } else {
                moveNext();
            }
            // Layout follows every move, so the visible window keeps the cursor in view.
            layout();
            repaint();
        } else if (action == Canvas.FIRE) {
            // subMenu lacks mainMenu's first item, Continue
            select(items == Resources.subMenu ? cursor + 1 : cursor);
        }
    }

    private void select(int index) {
        if (type == 1) {
            // Item 0 loads languageCode and any other item alternateLanguage; going back re-shows
            // the earlier menu, whose onShow lays out the refilled items.
            Resources.loadLanguage(index == 0 ? Resources.languageCode : Resources.alternateLanguage);
            midlet.showScreen(-1);
        } else if (type == 2) {
            if (index == 0) {
                midlet.show(new SelectScreen(midlet, 2));
            } else if (index == 1) {
                midlet.show(new ShopScreen(midlet));
            } else {
                midlet.show(new CarSelectScreen(midlet));
            }
        } else if (index == 0) {
            midlet.resumeGame();
        } else if (index == 1) {
            midlet.show(new NameEntryScreen(midlet));
        } else if (index == 2) {
            midlet.show(new SelectScreen(midlet, 1));
        } else if (index == 3) {
            midlet.showPopup(1);
        } else if (index == 4 || index == 5) {
            ScrollTextScreen text = new ScrollTextScreen(midlet);
            // The about lines are the application's name, version and vendor properties.
            text.lines = index == 4 ? Resources.helpLines : new String[]{
                midlet.getAppProperty("MIDlet-Name"), midlet.getAppProperty("MIDlet-Version"),
                midlet.getAppProperty("MIDlet-Vendor")};
            midlet.show(text);
        } else {
            midlet.notifyDestroyed();
        }
    }
}
