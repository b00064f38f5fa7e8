import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen listing the player and two opponents before a race.
 *
 * <p>Depending on the {@code type} parameter, it builds the entry of the
 * player's car and two opponents before starting the race screen.</p>
 */
public final class SelectScreen extends SoftKeyCanvas {

    private final SRSMIDlet midlet;

    /** Screen type: 1 uses a random car, 2 and 3 use the player's own car. */
    private final int type;

    /** List of displayed entries including the player. */
    public Vector entries;

    private Image topImage;
    private Image bottomImage;
    private Player player;

    /**
     * Entries are built once, here. Types 2 and 3 need midlet.record to hold a car already.
     */
    public SelectScreen(SRSMIDlet midlet, int type) {
        this.midlet = midlet;
        this.type = type;
        entries = new Vector();
        buildEntries();
        onInit();
    }

    @Override
    public final void onInit() {
        setSoftKey(1, Resources.softKeys[Resources.softKeyBack]);
    }

    @Override
    public final void onShow() {
        // The images are loaded only here, so onShow must run before paint draws them. onHide
        // drops them again.
        topImage = Resources.loadMenuImage(0);
        bottomImage = Resources.loadMenuImage(2);
    }

    @Override
    public final void onHide() {
        topImage = null;
        bottomImage = null;
    }

    @Override
    public final void paint(Graphics g) {
        super.paint(g);

        if (type == 1) {
            g.drawImage(topImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else if (type == 2 || type == 3) {
            g.drawImage(bottomImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }

        int x = 0;
        int y = 50;
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        g.setFont(font);

        for (int i = 0; i < entries.size(); i++) {
            // Entry 0 is the player and entries 1 and 2 are the opponents. Every element is cast
            // to ListEntry.
            ListEntry entry = (ListEntry) entries.elementAt(i);
            Image picture = Resources.peopleImages[entry.imageIndex];

            g.drawImage(picture, x + 10, y, Graphics.TOP | Graphics.LEFT);

            g.setColor(0xFFFFFF);
            g.drawString(entry.name.toUpperCase(), x + 10 + picture.getWidth() + 10, y, Graphics.TOP | Graphics.LEFT);

            g.setColor(0xFF7800);
            String info = Resources.infoTexts[Resources.infoCar] + ": " + entry.hp + Resources.infoTexts[Resources.infoHp];
            g.drawString(info, x + 10 + picture.getWidth() + 10, y + font.getHeight(), Graphics.TOP | Graphics.LEFT);
            // Rows start at y 50 and stack by portrait height plus 5 pixels.
            y += picture.getHeight() + 5;
        }
    }

    @Override
    public final void keyPressed(int key) {
        // For key -7, types 1 and 3 navigate back and type 2 resumes the game. Other types do
        // nothing.
        if (key == -7) {
            if (type == 1) {
                midlet.showScreen(-1);
            } else if (type == 2) {
                midlet.resumeGame();
            } else if (type == 3) {
                midlet.showScreen(-1);
            }
        } else if (getGameAction(key) == Canvas.FIRE) {
            // Stored before startRace so the value is already set when the race starts.
            Resources.screenType = type;
            midlet.startRace();
        }
    }

    /**
     * Build the list of rivals depending on available data.
     */
    public final void buildEntries() {
        entries.removeAllElements();
        int carIndex = 0;
        int power = 0;
        int[] ids = null;

        if (type == 2 || type == 3) {
            // For types 2 and 3, power is the car's base value plus every item value, so car 4
            // (320) with items of 20 and 80 gives 420.
            carIndex = midlet.record.carIndex;
            power = Resources.carPowers[carIndex];
            Player source = midlet.record;
            for (int j = 0; j < source.itemCount(); j++) {
                power += (source.item(j)).value;
            }
        } else if (type == 1) {
            // A random car index from the clock. cars and carPowers both have 5 entries, so
            // the index stays valid for carPowers.
            carIndex = (int) (System.currentTimeMillis() % Resources.cars.length);
            power = Resources.carPowers[carIndex];
        }

        // A type other than 1, 2 or 3 leaves carIndex and power at 0 and ids null, so the opponent
        // loop below fails on ids.
        player = new Player(carIndex, power);

        // opponents get portraits different from the player's one
        if (type == 2 || type == 3) {
            player.name = midlet.record.playerName;
            player.imageIndex = midlet.record.selectedAvatar;
            if (midlet.record != null) {
                player.rank = midlet.record.rank;
            }
            ids = Resources.randomUnique(Resources.peopleImageNames.length, 2, new int[]{player.imageIndex});
        } else if (type == 1) {
            player.name = Resources.infoTexts[Resources.infoYou];
            ids = Resources.randomUnique(Resources.peopleImageNames.length, 3, null);
            // Type 1 draws 3 distinct portraits: the player takes the third and the opponents take
            // the first two.
            player.imageIndex = ids[2];
        }

        entries.addElement(player);

        int enemyId = 0;
        for (int i = 0; i <= 1; i++) {
            if (i == 0) {
                // With a count of 1 this is the clock modulo the array length.
                int[] pick = Resources.randomUnique(Resources.firstOpponentIds.length, 1, null);
                enemyId = Resources.firstOpponentIds[pick[0]];
            } else if (i == 1) {
                int[] pick = Resources.randomUnique(Resources.secondOpponentIds.length, 1, null);
                enemyId = Resources.secondOpponentIds[pick[0]];
            }

            int hp;
            // Opponent hp is 240 to 439, taken from the clock. For the second opponent the loop
            // spins until hp differs from entry 1, the first opponent, which can mean waiting for
            // the clock to tick.
            for (hp = (int) (System.currentTimeMillis() % 200L) + 240; i == 1 && hp == ((ListEntry) entries.elementAt(i)).hp; hp = (int) (System.currentTimeMillis() % 200L) + 240) {
            }

            Opponent o = new Opponent(enemyId, player, hp);
            // ids[0] and ids[1] supply the names and portraits of opponents 1 and 2.
            o.name = Resources.peopleNames[ids[i]];
            o.imageIndex = ids[i];
            entries.addElement(o);
        }
    }
}
