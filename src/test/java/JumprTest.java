/*
 * Tests a Jumpr panel by calling init and tick directly and by dispatching mouse events to it.
 * Reflection helpers read and write its private fields, such as pos, velocity, tar, hp and the
 * block, powerup and cloud lists, so each test can build an exact layout. Tests first call game(),
 * which runs init and then reset, leaving an empty field with no fade pending. The tick results
 * are then checked against fixed numbers. The advances helper is also used by the launcher tests
 * to tell whether the game's timer is running.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;

import org.junit.Test;

/**
 * The play jobs of the game panel, driven as the player and the timer drive it. Layouts are fixed
 * by setting the state the game reads.
 */
public class JumprTest {

    @Test
    public void steeringAimsInsideTheFieldAndMovesTenPerTick() throws Exception {
        Jumpr g = game();
        // An x of -20 must clamp the target to 0 and an x of 400 to 300, the field width.
        mouse(g, MouseEvent.MOUSE_MOVED, -20);
        assertEquals(0, get(g, "tar"));
        mouse(g, MouseEvent.MOUSE_DRAGGED, 400);
        assertEquals(300, get(g, "tar"));
        // From x 150 toward 300 the player moves one 10-unit step to 160. The next target of 164
        // is only 4 away, so the player must stop on it rather than overshoot to 170.
        g.tick();
        assertEquals(160, pos(g).x, 0);
        mouse(g, MouseEvent.MOUSE_MOVED, 164);
        g.tick();
        assertEquals(164, pos(g).x, 0);
    }

    @Test
    public void releaseLaunchesTheFirstJumpAndTheFallIsCapped() throws Exception {
        Jumpr g = game();
        mouse(g, MouseEvent.MOUSE_RELEASED, 150);
        // The launch velocity of 28 already moves the player on the same tick. The next tick shows
        // gravity taking 2 off, giving 26.
        g.tick();
        assertEquals(28, vel(g).y, 0);
        assertEquals(28, pos(g).y, 0);
        g.tick();
        assertEquals(26, vel(g).y, 0);
        put(g, 150, 500, -29);
        // A fall of -29 would reach -31 after gravity, but it must stop at -30.
        g.tick();
        assertEquals(-30, vel(g).y, 0);
    }

    @Test
    public void clickWhilePausedOrInInfoDoesNotLaunchLater() throws Exception {
        Jumpr g = game();
        JMenu menu = g.getMenuBar().getMenu(0);
        // Item 1 toggles pause. A release while paused, and a later one while the info frame is
        // open, must both be dropped rather than queued, so the game never starts and y stays 0.
        menu.getItem(1).doClick();
        mouse(g, MouseEvent.MOUSE_RELEASED, 150);
        g.tick();
        menu.getItem(1).doClick();
        g.tick();
        menu.getItem(3).doClick();
        mouse(g, MouseEvent.MOUSE_RELEASED, 150);
        g.tick();
        ((JInternalFrame) get(g, "infoFrame")).doDefaultCloseAction();
        g.tick();
        assertFalse((boolean) get(g, "started"));
        assertEquals(0, pos(g).y, 0);
    }

    @Test
    public void blocksBounceAFallingPlayerOnceAndFadeOut() throws Exception {
        int[] lift = {40, 30, 30};
        for (int type = 0; type < 3; type++) {
            Jumpr g = game();
            // The block sits just below the player at y 100, who falls at -10. Types 0 to 2 must
            // lift the player by 40, 30 and 30, and only type 2 costs health, from 100 down to 26.
            add(g, "Block", new Vector2D(100, 95), type, 100);
            put(g, 150, 100, -10);
            g.tick();
            assertEquals(lift[type], vel(g).y, 0);
            assertEquals(type == 2 ? 26 : 100, get(g, "hp"));
            put(g, 150, 100, -10);
            // A second fall on the same block must pass through unchanged at -10. The used block
            // must then be gone within eight ticks of the bounce.
            g.tick();
            assertEquals(-10, vel(g).y, 0);
            for (int i = 0; i < 7; i++) {
                g.tick();
            }
            assertTrue(list(g, "blocks").isEmpty());
        }
        Jumpr g = game();
        add(g, "Block", new Vector2D(100, 95), 2, 100);
        // A rising player with vy 10 is not bounced. With a shield, a type 2 block still bounces
        // the player but costs no health.
        put(g, 150, 90, 10);
        g.tick();
        assertEquals(10, vel(g).y, 0);
        set(g, "shield", 5);
        put(g, 150, 100, -10);
        g.tick();
        assertEquals(30, vel(g).y, 0);
        assertEquals(100, get(g, "hp"));
    }

    @Test
    public void powerupsWithinFiftyAreTakenWithTheirEffect() throws Exception {
        for (int type = 0; type < 5; type++) {
            Jumpr g = game();
            set(g, "hp", 50);
            // Seen from (150, 100), the far powerup is 70 away and must stay in the list. The near
            // one is about 46 away and must be taken.
            Object far = add(g, "Powerup", new Vector2D(150, 170));
            set(add(g, "Powerup", new Vector2D(185, 130)), "type", type);
            put(g, 150, 100, 0);
            set(g, "tar", 155);
            g.tick();
            assertEquals(List.of(far), list(g, "powerups"));
            // Type 0 jumps the player to between 40 and 60. Type 1 refills hp to 100, where other
            // types only see it rise by one, from 50 to 51. Types 2 and 3 set shield or cloudjump
            // to 249, and type 4 adds a fourth life.
            assertTrue(vel(g).y >= (type == 0 ? 40 : 0) && vel(g).y < (type == 0 ? 60 : 1));
            assertEquals(type == 1 ? 100 : 51, get(g, "hp"));
            assertEquals(type == 2 ? 249 : 0, get(g, "shield"));
            assertEquals(type == 3 ? 249 : 0, get(g, "cloudjump"));
            assertEquals(type == 4 ? 4 : 3, get(g, "lifes"));
        }
    }

    @Test
    public void cloudsCarryOnlyDuringCloudJump() throws Exception {
        for (int cloudjump = 0; cloudjump <= 10; cloudjump += 10) {
            Jumpr g = game();
            Object c = add(g, "Cloud", new Vector2D(150, 95));
            set(c, "size", 1.0);
            set(g, "cloudjump", cloudjump);
            put(g, 150, 110, -10);
            g.tick();
            // A cloud just under the falling player must push velocity to at least 15 only when
            // cloudjump is positive.
            assertEquals(cloudjump > 0, vel(g).y >= 15);
        }
    }

    @Test
    public void cameraFollowsAboveMidScreenUpToTheGoal() throws Exception {
        Jumpr g = game();
        put(g, 150, 250, 0);
        g.tick();
        // The expected values fit y plus 300, clamped to between 600 and 1000. For y 250 that is
        // 550, raised to 600; for y 500 it is 800; for y 900 it is 1200, capped at 1000.
        assertEquals(600, g.skyPos);
        put(g, 150, 500, 0);
        g.tick();
        assertEquals(800, g.skyPos);
        put(g, 150, 900, 0);
        g.tick();
        assertEquals(1000, g.skyPos);
    }

    @Test
    public void roundsAreWonAndLostAfterTheFade() throws Exception {
        Jumpr g = game();
        // A height above 1000 wins the round, moving to level 2 with lives unchanged.
        put(g, 150, 1001, 0);
        endRound(g);
        assertEquals(2, get(g, "level"));
        assertEquals(3, get(g, "lifes"));
        // A y of -30 is still in play, while -31 loses a life but keeps the level.
        put(g, 150, -30, 0);
        g.tick();
        assertFalse((boolean) get(g, "lost"));
        put(g, 150, -31, 0);
        endRound(g);
        assertEquals(2, get(g, "level"));
        assertEquals(2, get(g, "lifes"));
        set(g, "hp", 50);
        // With hp at 50, the health cost of a type 2 block is enough to lose a life.
        add(g, "Block", new Vector2D(100, 95), 2, 100);
        put(g, 150, 100, -10);
        endRound(g);
        assertEquals(1, get(g, "lifes"));
        set(g, "lifes", 0);
        put(g, 150, -31, 0);
        endRound(g);
        assertEquals(1, get(g, "level"));
        assertEquals(3, get(g, "lifes"));
    }

    @Test
    public void gameMenuRestartsPausesAndOpensOneInfo() throws Exception {
        Jumpr g = game();
        JMenu menu = g.getMenuBar().getMenu(0);
        set(g, "level", 3);
        // While paused, the player must stay at 150 despite a target of 160.
        menu.getItem(1).doClick();
        set(g, "tar", 160);
        g.tick();
        assertEquals(150, pos(g).x, 0);
        menu.getItem(1).doClick();
        g.tick();
        assertEquals(160, pos(g).x, 0);
        menu.getItem(1).doClick();
        // Item 0 restarts at level 1 and also clears the pause flag and the checkbox state.
        menu.getItem(0).doClick();
        assertEquals(1, get(g, "level"));
        assertFalse((boolean) get(g, "paused") || ((JCheckBoxMenuItem) menu.getItem(1)).getState());
        reset(g);
        // Opening info twice must add just one frame, which holds the game still until it is
        // closed.
        menu.getItem(3).doClick();
        menu.getItem(3).doClick();
        assertEquals(1, g.getComponentCount());
        set(g, "tar", 160);
        g.tick();
        assertEquals(150, pos(g).x, 0);
        ((JInternalFrame) g.getComponent(0)).doDefaultCloseAction();
        g.tick();
        assertEquals(160, pos(g).x, 0);
    }

    @Test
    public void heightShowsTwoDigitCentimetres() throws Exception {
        Method format = Jumpr.class.getDeclaredMethod("formatH", double.class);
        format.setAccessible(true);
        Jumpr g = new Jumpr();
        // The centimetres keep a leading zero, so 1205 gives 12,05 rather than 12,5, and a comma
        // separates them. No init is needed for this.
        assertEquals("12,05 m", format.invoke(g, 1205.0));
        assertEquals("12,34 m", format.invoke(g, 1234.0));
    }

    /** A new game with no blocks, powerups or clouds, past its fade-in. */
    static Jumpr game() throws Exception {
        Jumpr g = new Jumpr();
        g.init();
        // The lists that init fills are emptied, and fade is cleared, so ticks act at once.
        reset(g);
        return g;
    }

    static void reset(Jumpr g) throws Exception {
        list(g, "blocks").clear();
        list(g, "powerups").clear();
        list(g, "clouds").clear();
        set(g, "fade", 0);
    }

    /** Ticks until the next round has begun, which takes the 18 ticks of the fade-out. */
    static void endRound(Jumpr g) throws Exception {
        int ticks = 0;
        do {
            g.tick();
            ticks++;
        } while ((int) get(g, "fade") <= 0 && ticks < 50);
        // The loop stops once fade turns positive, which marks the next round's fade-in. The cap
        // of 50 ends the loop if that never happens, and the assertion then fails.
        assertEquals(18, ticks);
        reset(g);
    }

    /** True when the game's first powerup pulses within ms, as it does on every tick. */
    static boolean advances(Jumpr g, long ms) throws Exception {
        // The game must have at least one powerup. The launcher tests never call reset, so they
        // keep the ones init made.
        Object p = list(g, "powerups").get(0);
        Object before = get(p, "flash");
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(10)) {
            if (!before.equals(get(p, "flash"))) {
                return true;
            }
        }
        return false;
    }

    static void put(Jumpr g, double x, double y, double vy) throws Exception {
        set(g, "pos", new Vector2D(x, y));
        set(g, "velocity", new Vector2D(0, vy));
        set(g, "tar", (int) x);
    }

    static void mouse(Jumpr g, int id, int x) {
        // Only x varies. The event carries y 300, no modifiers and a click count of 1.
        g.dispatchEvent(new MouseEvent(g, id, 0, 0, x, 300, 1, false));
    }

    static Object add(Jumpr g, String kind, Object... args) throws Exception {
        // The game is put in front of the given arguments for the class's first declared
        // constructor. The object then goes into the list named by the lowercased kind plus s, so
        // Block goes into blocks.
        Constructor<?> c = Class.forName("Jumpr$" + kind).getDeclaredConstructors()[0];
        c.setAccessible(true);
        Object[] all = new Object[args.length + 1];
        all[0] = g;
        System.arraycopy(args, 0, all, 1, args.length);
        Object o = c.newInstance(all);
        list(g, kind.toLowerCase() + "s").add(o);
        return o;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Jumpr g, String name) throws Exception {
        return (List<Object>) get(g, name);
    }

    static Vector2D pos(Jumpr g) throws Exception {
        return (Vector2D) get(g, "pos");
    }

    static Vector2D vel(Jumpr g) throws Exception {
        return (Vector2D) get(g, "velocity");
    }

    static Object get(Object o, String name) throws Exception {
        return field(o, name).get(o);
    }

    static void set(Object o, String name, Object value) throws Exception {
        field(o, name).set(o, value);
    }

    private static Field field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field must be declared
        // there.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
