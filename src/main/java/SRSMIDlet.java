import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: loads the save record, switches the screens and keeps the way back through them.
 */
public final class SRSMIDlet extends MIDlet {

    /** The save record: name, portrait, car (-1: none), money and bought spare parts. */
    public Player record;
    /** The race's entities, handed from the line-up to GameLoop. */
    public Session session = new Session();
    public boolean busy;

    private SoftKeyCanvas current;
    /** The screens shown before the current one, the latest last. */
    private final Vector history = new Vector();
    private MenuScreen careerMenu;

    protected void startApp() {
        if (record != null) {
            Display.getDisplay(this).setCurrent(current);
            return;
        }
        Resources.loadBackgrounds();
        record = SaveManager.load(getAppProperty("MIDlet-Name"));
        if (record == null) {
            record = new Player();
            record.carIndex = -1;
            // the money for the cheapest car
            record.money = Resources.carPrices[0];
        }
        showScreen(0);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /**
     * 0 shows the main menu and forgets the way back; -1 goes back to the screen shown before.
     */
    public void showScreen(int id) {
        if (id == -1) {
            SoftKeyCanvas back = (SoftKeyCanvas) history.lastElement();
            history.removeElementAt(history.size() - 1);
            switchTo(back);
        } else {
            history.removeAllElements();
            careerMenu = null;
            switchTo(new MenuScreen(this, 0));
        }
    }

    /**
     * Shows a screen on top of the current one. A screen that is already on the way back is gone
     * back to instead.
     */
    public void show(SoftKeyCanvas screen) {
        int index = history.indexOf(screen);
        if (index >= 0) {
            history.setSize(index);
        } else {
            history.addElement(current);
        }
        switchTo(screen);
    }

    /**
     * 1 shows the language menu, 2 the career menu.
     */
    public void showPopup(int id) {
        if (id == 1) {
            show(new MenuScreen(this, 1));
            return;
        }
        if (careerMenu == null) {
            careerMenu = new MenuScreen(this, 2);
        }
        show(careerMenu);
    }

    public void startGame() {
        show(new CarSelectScreen(this));
    }

    public void resumeGame() {
        showPopup(2);
    }

    /**
     * Races the entries of the line-up shown now.
     */
    public void startRace() {
        Resources.resetFlags();
        session.entities = ((SelectScreen) current).entries;
        show(new GameLoop(this, 0));
    }

    /**
     * The display changes screens in its own thread, so the screen left gets onHide only after
     * that, when no paint of it is pending.
     */
    private void switchTo(SoftKeyCanvas screen) {
        final SoftKeyCanvas left = current;
        current = screen;
        screen.onShow();
        Display display = Display.getDisplay(this);
        display.setCurrent(screen);
        if (left != null) {
            display.callSerially(new Runnable() {
                public void run() {
                    left.onHide();
                }
            });
        }
    }
}
