/*
 * Holds the game's localized strings, image references and fixed tables as public static fields,
 * which the screens read directly. The static initializer loads the default-language text and the
 * portrait and arrow images when the class is first used. loadLanguage reads one INI file per
 * language code and copies each section's values into string arrays. Each private key array fixes
 * the order of its text array, and the int constants beside it name positions in that order.
 * Helpers format numbers and times, draw text for a 176x208 layout, pick distinct clock-based
 * values, load backgrounds lazily and reset the race flags.
 */
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static repository of all game resources and text constants.
 *
 * <p>This class loads language files, predefined strings and image references
 * used throughout the game. It also provides small helper methods used by many
 * classes.</p>
 */
public final class Resources {

    // Runtime instance and localization file.
    private static Runtime runtime;
    /**
     * Set only while loadLanguage copies strings and cleared to null at its end, so the parsed
     * file is held just for the duration of one load.
     */
    private static IniFile iniFile;

    // Language codes.
    public static String languageCode = "eng";
    public static String alternateLanguage = "rus";

    // Arrays of text keys loaded from the language file.
    private static String[] mainMenuKeys = {"mmContinue", "mmCareer", "mmQuickRace", "mmOptions", "mmHelp", "mmAbout", "mmExit"};
    /**
     * Same length and order as mainMenuKeys. loadLanguage overwrites entries in place, so any
     * screen holding this array sees a language change without re-reading the field.
     */
    public static String[] mainMenu = new String[mainMenuKeys.length];
    /**
     * One shorter than mainMenu because loadLanguage copies mainMenu[1] to mainMenu[6] into it,
     * dropping the first ("mmContinue") entry, so subMenu[0] is the "mmCareer" text.
     */
    public static String[] subMenu = new String[mainMenuKeys.length - 1];

    /**
     * Index of "sfNext" in softKeys; softKeyBack and the two after it index the others.
     */
    public static int softKeyNext = 3;

    /**
     * Order fixes the index constants: 0 back, 1 ok, 2 select, 3 next. Reordering it without
     * changing softKeyBack and the others puts the wrong label on a soft key.
     */
    private static String[] softKeyKeys = {"sfBack", "sfOk", "sfSelect", "sfNext"};
    public static String[] softKeys = new String[softKeyKeys.length];

    public static int softKeyBack = 0;
    public static int softKeyOk = 1;
    public static int softKeySelect = 2;

    // Key values for pause menu strings.
    private static String[] pauseKeys = {"mgResume", "mgQuit", "mgPause"};
    /**
     * Filled in key order, so index 0 is the resume text, 1 the quit text and 2 the pause title.
     */
    public static String[] pauseTexts = new String[pauseKeys.length];

    // Reasons race ended and corresponding strings.
    public static int endRaceOver = 0;
    public static int endOverheating = 1;
    public static int endCrashed = 2;
    public static int endFinished = 3;
    public static int endPosition = 4;
    /**
     * Order must match the end constants above: endCrashed is 2, so endTexts[endCrashed] holds the
     * "mgCrashed" text, read from the GameScreen section.
     */
    private static String[] endKeys = {"mgRaceOver", "mgOverheatingEngine", "mgCrashed", "mgRaceFinished", "mgYouPosition"};
    public static String[] endTexts = new String[endKeys.length];

    // Keys for generic info strings.
    public static int infoCar = 0;
    public static int infoHp = 1;
    public static int infoYou = 2;
    /**
     * SelectScreen builds each entry line as infoTexts[infoCar] + ": " + hp + infoTexts[infoHp],
     * so both strings carry their own spacing.
     */
    private static String[] infoKeys = {"mgCar", "mgHp", "mgYou"};
    public static String[] infoTexts = new String[infoKeys.length];

    public static int costText = 0;
    public static int youMoney = 1;
    public static int youCar = 2;
    public static int notEnough = 3;
    public static int youCanBuy = 4;
    /**
     * Read from the SelectAutoScreen section; positions match costText, youMoney, youCar,
     * notEnough and youCanBuy above.
     */
    private static String[] costKeys = {"mgCost", "mgYouMoney", "mgYouCar", "mgNotEnough", "mgYouCanBuy"};
    public static String[] costTexts = new String[costKeys.length];

    public static int upgradeCost = 0;
    public static int upgradeMoney = 1;
    public static int upgradeNeedCar = 2;
    public static int upgradeHave = 3;
    public static int upgradeNotEnough = 4;
    public static int upgradeCanBuy = 5;
    /**
     * Shares "mgCost", "mgYouMoney" and "mgYouCanBuy" with costKeys but reads them from the
     * UpgradeScreen section, so the two screens can word them differently.
     */
    private static String[] upgradeKeys = {"mgCost", "mgYouMoney", "mgYouNeedBuyCar", "mgYouAlreadyHave",
        "mgNotEnoughMoney", "mgYouCanBuy"};
    public static String[] upgradeTexts = new String[upgradeKeys.length];

    /**
     * Same order as spareNames, spareLevels and sparePrices: transmission, turbo, engine, fuel.
     */
    private static String[] spareKeys = {"spTransmiss", "spTurbo", "spEngine", "spFuel"};
    public static String[] spareTexts = new String[spareKeys.length];

    /**
     * Seven names, as many as peopleImageNames; SelectScreen uses one picked index for both a name
     * and a portrait, so the two arrays must keep the same length.
     */
    private static String[] peopleKeys = {"n1", "n2", "n3", "n4", "n5", "n6", "n7"};
    public static String[] peopleNames = new String[peopleKeys.length];

    private static String[] languageKeys = {"lsEnglish", "lsRussian"};
    public static String[] languageNames = new String[languageKeys.length];

    private static String[] careerKeys = {"cmRace", "cmUpgrades", "cmCar"};
    public static String[] careerMenu = new String[careerKeys.length];

    /**
     * Placeholder until loadLanguage replaces the whole array with one sized by the HelpScreen
     * "sCount" value.
     */
    public static String[] helpLines = {""};

    // Main interface backgrounds.
    public static Image background;
    /**
     * Both stay null until loadBackgrounds runs; SoftKeyCanvas.paint calls background.getWidth()
     * without a null check, so loadBackgrounds must run before any such canvas paints.
     */
    public static Image background2;

    // Image file names used for menus.
    private static String[] menuImageNames = {"1", "2", "3", "4", "5", "6"};

    // Image names for character portraits.
    public static String[] peopleImageNames = {"1", "2", "3", "4", "5", "6", "7"};

    // Loaded portraits and helper arrow images.
    public static Image[] peopleImages;
    public static Image arrowLeft;
    public static Image arrow;

    /**
     * Image names of each car: its picture and its "_back" race sprite.
     */
    public static String[][] cars = {
        {"1", "1_back"},
        {"2", "2_back"},
        {"3", "3_back"},
        {"4", "4_back"},
        {"5", "5_back"},};

    /**
     * Indexed by car index, like carPowers. Both have 5 entries, matching cars, whose
     * length SelectScreen uses to pick a random car index.
     */
    public static final int[] carPrices = {10000, 10000, 10000, 12000, 12000};

    // Base power of each car.
    public static final int[] carPowers = {276, 210, 255, 276, 320

    };

    // Ids used when generating opponents list.
    public static final int[] firstOpponentIds = {0, 3, 6, 8};
    /**
     * Between them the two lists hold each value from 0 to 8 exactly once, so the first and second
     * opponent that SelectScreen picks never share an id.
     */
    public static final int[] secondOpponentIds = {1, 2, 4, 5, 7};

    // Names of enemy sprite sets.
    public static String[] enemyNames = {
        "enemy1",
        "enemy2",
        "enemy3",
        "enemy4",
        "enemy5",
        "enemy6",
        "enemy7",
        "enemy8",
        "enemy9"
    };

    // Frame rectangles for each enemy sprite set.
    public static int[][][] spriteRects = {
        {
            {0, 118, 33, 41},
            {0, 63, 38, 49},
            {0, 2, 51, 51},
            {69, 124, 62, 37},
            {73, 93, 42, 23},
            {85, 73, 21, 12},
            {91, 60, 10, 7},
            {92, 47, 8, 5},
            {95, 36, 7, 4}
        },
        {
            {86, 116, 27, 37},
            {80, 64, 33, 44},
            {72, 7, 41, 48},
            {6, 118, 59, 30},
            {8, 83, 44, 22},
            {11, 56, 31, 17},
            {18, 40, 18, 11},
            {20, 26, 11, 7},
            {21, 15, 8, 5}
        },
        {
            {54, 153, 32, 40},
            {48, 98, 38, 48},
            {36, 46, 50, 46},
            {25, 3, 61, 35},
            {2, 163, 43, 24},
            {8, 136, 29, 17},
            {13, 119, 17, 9},
            {14, 105, 13, 7},
            {15, 92, 9, 6}
        },
        {
            {0, 153, 32, 40},
            {0, 98, 38, 48},
            {0, 46, 50, 46},
            {0, 3, 61, 34},
            {41, 163, 43, 24},
            {49, 136, 29, 17},
            {56, 119, 17, 9},
            {59, 105, 13, 7},
            {62, 92, 9, 6}
        },
        {
            {101, 118, 33, 43},
            {96, 63, 38, 49},
            {83, 2, 51, 51},
            {3, 124, 62, 37},
            {19, 93, 42, 23},
            {28, 73, 21, 12},
            {33, 60, 10, 7},
            {34, 47, 8, 5},
            {32, 36, 7, 4}
        },
        {
            {66, 129, 27, 47},
            {58, 66, 35, 53},
            {49, 4, 44, 56},
            {4, 162, 53, 43},
            {4, 119, 50, 32},
            {10, 86, 37, 25},
            {17, 65, 20, 15},
            {17, 49, 15, 12},
            {20, 36, 10, 8}
        },
        {
            {0, 129, 27, 47},
            {0, 66, 35, 53},
            {0, 4, 44, 56},
            {36, 162, 53, 43},
            {39, 119, 50, 32},
            {46, 86, 37, 25},
            {56, 65, 20, 15},
            {61, 49, 15, 12},
            {63, 36, 10, 8}
        },
        {
            {66, 129, 27, 47},
            {58, 66, 35, 53},
            {49, 4, 45, 57},
            {4, 162, 53, 43},
            {4, 119, 50, 32},
            {10, 86, 37, 25},
            {16, 65, 21, 15},
            {17, 49, 15, 12},
            {20, 36, 10, 8}
        },
        {
            {0, 116, 27, 37},
            {0, 64, 33, 44},
            {0, 7, 41, 48},
            {48, 118, 59, 31},
            {61, 83, 44, 22},
            {71, 56, 31, 17},
            {77, 40, 18, 11},
            {82, 26, 11, 7},
            {84, 15, 8, 5}
        }
    };

    // Drawing positions matching the frames of spriteRects.
    public static int[][][] spritePoints = {
        {
            {0, 133},
            {0, 118},
            {0, 103},
            {0, 98},
            {20, 98},
            {55, 98},
            {70, 98},
            {75, 98},
            {80, 98}
        },
        {
            {149, 135},
            {143, 120},
            {135, 105},
            {118, 101},
            {117, 98},
            {115, 98},
            {109, 98},
            {102, 98},
            {100, 98}
        },
        {
            {144, 135},
            {138, 120},
            {126, 105},
            {115, 101},
            {117, 98},
            {115, 98},
            {109, 98},
            {102, 98},
            {100, 98}
        },
        {
            {0, 133},
            {0, 118},
            {0, 103},
            {0, 98},
            {20, 98},
            {55, 98},
            {70, 98},
            {75, 98},
            {80, 98}
        },
        {
            {143, 135},
            {138, 120},
            {125, 105},
            {114, 101},
            {117, 98},
            {115, 98},
            {109, 98},
            {102, 98},
            {100, 98}
        },
        {
            {149, 135},
            {141, 120},
            {132, 105},
            {123, 101},
            {117, 98},
            {115, 98},
            {109, 98},
            {102, 98},
            {100, 98}
        },
        {
            {0, 133},
            {0, 118},
            {0, 103},
            {0, 98},
            {20, 98},
            {55, 98},
            {70, 98},
            {75, 98},
            {80, 98}
        },
        {
            {149, 135},
            {141, 120},
            {131, 105},
            {123, 101},
            {117, 98},
            {115, 98},
            {109, 98},
            {102, 98},
            {100, 98}
        },
        {
            {0, 133},
            {0, 118},
            {0, 103},
            {0, 98},
            {20, 98},
            {55, 98},
            {70, 98},
            {75, 98},
            {80, 98}
        }
    };

    // One row of marks of the opponent's lead over the player per enemy sprite set.
    public static int[][] leadMarks = {
        {-10, 0, 20, 40, 60, 80, 100, 120, 140, 160},
        {-10, 0, 20, 40, 60, 80, 100, 120, 140, 160},
        {-10, 0, 20, 40, 60, 80, 100, 120, 140, 160},
        {-10, 0, 20, 40, 60, 80, 100, 120, 140, 160},
        {-10, 0, 20, 40, 60, 80, 100, 120, 140, 160},
        {-10, 0, 20, 40, 60, 80, 100, 120, 140, 160},
        {-10, 0, 20, 40, 60, 80, 100, 120, 140, 160},
        {-10, 0, 20, 40, 60, 80, 100, 120, 140, 160},
        {-10, 0, 20, 40, 60, 80, 100, 120, 140, 160},};

    /**
     * Names of selectable spare parts.
     */
    public static final String[] spareNames = {"transmiss", "turbo", "engine", "fuel"};

    /**
     * Level value for each spare part.
     */
    public static final int[] spareLevels = {20, 80, 30, 30};

    /**
     * One price per spare part, in the same order as spareNames.
     */
    public static final int[] sparePrices = {1000, 3000, 1200, 1500};

    public static String[] countdownTexts = {"3", "2", "1", "go!"};

    /**
     * The race flags; resetFlags clears all of these.
     */
    public static boolean countdownDone = false;
    public static boolean gameOver = false;
    public static boolean crashed = false;
    public static boolean overheatWarning = false;
    public static boolean raceFinished = false;

    /**
     * The player's place at the finish, 1 to 3.
     */
    public static int finishPlace;

    public static final int[] positionScores = {300, 100, 0};
    public static int selectedIndex = 0;
    public static int screenType;
    /**
     * Counter printed by logMemory so successive memory lines are numbered 1, 2, 3 and so on.
     */
    private static int memoryLogCount = 0;

    /**
     * Loads the default language and the portrait images, logging free memory
     * between the steps.
     */
    static {
        // An IOException jumps straight to the catch: if portrait 3 fails, peopleImages[3] to [6]
        // stay null and neither arrow is loaded. The exception is only printed, so class
        // initialization still completes.
        try {
            // Must be set before the first logMemory call, which reads runtime.freeMemory().
            runtime = Runtime.getRuntime();
            logMemory();
            loadLanguage(languageCode);
            logMemory();
            logMemory();
            // Sized from peopleImageNames, so the seven paths run /Sprites/People/1.png to
            // /Sprites/People/7.png.
            peopleImages = new Image[peopleImageNames.length];
            for (int i = 0; i < peopleImages.length; i++) {
                peopleImages[i] = Image.createImage(new StringBuffer().append("/Sprites/People/").append(peopleImageNames[i]).append(".png").toString());
            }
            logMemory();
            arrowLeft = Image.createImage("/Sprites/People/arrow_left.png");
            arrow = Image.createImage("/Sprites/People/arrow.png");
            logMemory();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each image loads only while its field is null, so repeated calls cost nothing after success.
     * A failure on the first image skips the second for this call, and a later call retries
     * whichever is still null.
     */
    public static final void loadBackgrounds() {
        try {
            if (background == null) {
                background = Image.createImage("/Sprites/MENU/ready/background.png");
            }
            if (background2 == null) {
                background2 = Image.createImage("/Sprites/MENU/ready/background2.png");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints lines such as "3 runtime.freeMemory() = 123456"; runtime is set by the static
     * initializer, which always runs before any outside call can reach here.
     */
    public static final void logMemory() {
        memoryLogCount++;
        System.out.println(new StringBuffer().append(memoryLogCount).append(" runtime.freeMemory() = ").append(runtime.freeMemory()).toString());
    }

    /**
     * Builds the path from the code, so "rus" reads /Text/text_rus.ini. Each missing key becomes
     * the literal "NULL", so screens show that text rather than null; missing help lines become
     * "".
     */
    public static final void loadLanguage(String langCode) {
        iniFile = new IniFile(new StringBuffer().append("/Text/text_").append(langCode).append(".ini").toString());
        for (int i = 0; i < mainMenu.length; i++) {
            mainMenu[i] = iniFile.getString("MainMenu", mainMenuKeys[i], "NULL");
        }
        for (int i = 0; i < subMenu.length; i++) {
            // Must follow the mainMenu loop, since it copies the freshly loaded entries shifted by
            // one.
            subMenu[i] = mainMenu[i + 1];
        }
        for (int i = 0; i < softKeyKeys.length; i++) {
            softKeys[i] = iniFile.getString("SoftKeys", softKeyKeys[i], "NULL");
        }
        for (int i = 0; i < pauseKeys.length; i++) {
            pauseTexts[i] = iniFile.getString("Pause", pauseKeys[i], "NULL");
        }
        for (int i = 0; i < endKeys.length; i++) {
            endTexts[i] = iniFile.getString("GameScreen", endKeys[i], "NULL");
        }
        for (int i = 0; i < infoKeys.length; i++) {
            infoTexts[i] = iniFile.getString("PeopleScreen", infoKeys[i], "NULL");
        }
        for (int i = 0; i < costKeys.length; i++) {
            costTexts[i] = iniFile.getString("SelectAutoScreen", costKeys[i], "NULL");
        }
        for (int i = 0; i < upgradeKeys.length; i++) {
            upgradeTexts[i] = iniFile.getString("UpgradeScreen", upgradeKeys[i], "NULL");
        }
        for (int i = 0; i < spareKeys.length; i++) {
            spareTexts[i] = iniFile.getString("Spares", spareKeys[i], "NULL");
        }
        for (int i = 0; i < peopleKeys.length; i++) {
            peopleNames[i] = iniFile.getString("PeopleNames", peopleKeys[i], "NULL");
        }
        for (int i = 0; i < languageKeys.length; i++) {
            languageNames[i] = iniFile.getString("LanguageScreen", languageKeys[i], "NULL");
        }
        for (int i = 0; i < careerKeys.length; i++) {
            careerMenu[i] = iniFile.getString("CareerMenu", careerKeys[i], "NULL");
        }
        // Reallocated rather than filled in place, so code holding the old array keeps the old
        // lines. With sCount 3 it reads keys s0, s1 and s2; a missing sCount gives an empty array.
        helpLines = new String[iniFile.getInt("HelpScreen", "sCount", 0)];
        for (int i = 0; i < helpLines.length; i++) {
            helpLines[i] = iniFile.getString("HelpScreen", new StringBuffer().append("s").append(i).toString(), "");
        }
        // Drops the parsed file so it can be collected; the next call creates a new IniFile.
        iniFile = null;
    }

    /**
     * Clears the five race flags only; finishPlace, selectedIndex and screenType keep their
     * values.
     */
    public static final void resetFlags() {
        countdownDone = false;
        gameOver = false;
        crashed = false;
        overheatWarning = false;
        raceFinished = false;
    }

    /**
     * Pads to three digits: 7 gives "007", 42 gives "042", and 123 or larger is returned
     * unchanged.
     */
    public static final String formatNumber3(int number) {
        if (number < 10) {
            return new StringBuffer().append("00").append(number).toString();
        }
        if (number < 100) {
            return new StringBuffer().append("0").append(number).toString();
        }
        return String.valueOf(number);
    }

    /**
     * Turns milliseconds into mm:ss.hh. For 83456, minutes 83456/60000 = 1, seconds 83 % 60 = 23,
     * hundredths 8345 % 100 = 45, giving "01:23.45". Minutes wrap at 60, so 3600000 gives
     * "00:00.00".
     */
    public static final String formatTime(long time) {
        StringBuffer temp = new StringBuffer();

        // Minutes
        long minutes = (time / 60000) % 60;
        if (minutes < 10) {
            temp.append("0");
        }
        temp.append(minutes).append(":");

        // Seconds
        long seconds = (time / 1000) % 60;
        if (seconds < 10) {
            temp.append("0");
        }
        temp.append(seconds).append(".");

        // Hundredths
        long ms = (time / 10) % 100;
        if (ms < 10) {
            temp.append("0");
        }
        temp.append(ms);
        return temp.toString();
    }

    /**
     * Only a null font is set on g here; with a given font the text is measured with it but drawn
     * with g's current font, so the caller must set that font on g first.
     */
    public static final void drawCentered(Graphics g, int color, String text, Font font) {
        // Horizontally centered, a third of the way down the screen
        if (font == null) {
            font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
            g.setFont(font);
        }
        int width = font.stringWidth(text);
        int height = font.getHeight();
        // Assumes a 176x208 screen: text 100 wide and 20 high lands at x = (176 - 100) / 2 = 38
        // and y = (208 - 20) / 3 = 62.
        drawText(g, color, text, font, (176 - width) / 2, (208 - height) / 3);
    }

    public static final void drawText(Graphics g, int color, String str, Font font, int x, int y) {
        // x == -1 centers the text horizontally
        if (font == null) {
            font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
            g.setFont(font);
        }
        g.setColor(color);
        int x1 = x;
        if (x == -1) {
            // On the 176-pixel width, a 60-pixel string starts at x = 58.
            x1 = (176 - font.stringWidth(str)) / 2;
        }
        g.drawString(str, x1, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Returns count distinct values in 0 to range-1 and not in exclusions, each the clock modulo
     * range. Each pick retries until the clock gives a new value, so the call spins for at least
     * count-1 clock ticks. count must be at least 1 and enough values must remain, or the loop
     * never ends. A range of 0 throws ArithmeticException.
     */
    public static final int[] randomUnique(int range, int count, int[] exclusions) {
        int[] res = new int[count];
        int next = 0;

        for (int i = 0; i < count; i++) {
            boolean regen = true;
            while (regen) {
                // The clock modulo range gives 0 to range-1; at 1234567 ms with range 7 this is 5.
                next = (int) (System.currentTimeMillis() % range);
                regen = false;
                // Compares against the values already placed in res[0] to res[i-1].
                for (int k = 0; k < i; k++) {
                    if (res[k] == next) {
                        regen = true;
                    }
                }
                // A null exclusions array skips this check entirely.
                if (exclusions != null) {
                    for (int k = 0; k < exclusions.length; k++) {
                        if (exclusions[k] == next) {
                            regen = true;
                        }
                    }
                }
            }
            res[i] = next;
        }
        return res;
    }

    /**
     * Loads a menu image by index.
     *
     * @param id index into the menu image names
     * @return the image, or null if it could not be loaded
     */
    public static final Image loadMenuImage(int id) {
        Image res = null;
        try {
            // id must lie between 0 and 5; any other id throws ArrayIndexOutOfBoundsException,
            // which the IOException catch does not handle. Each call creates a new Image, so
            // SelectScreen loads in onShow and drops the reference in onHide.
            res = Image.createImage(new StringBuffer().append("/Sprites/MENU/ready/").append(menuImageNames[id]).append(".png").toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }
}
