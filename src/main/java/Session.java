import java.util.Vector;

/**
 * The race's entity pool: the line-up's entries, the player at 0 and the opponents at 1 and 2.
 */
public final class Session {

    public Vector entities;
}
