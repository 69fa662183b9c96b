/*
 * Acts as a host would: it calls init, start, stop and destroy on a LaunchApplet. After each call
 * it checks that the game panel is placed 300 by 600 with its menu bar shared, that the timer runs
 * and then halts, and that destroy removes both the panel and the menu bar.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Rectangle;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class LaunchAppletTest {

    @Test
    public void hostLifecycleShowsRunsStopsAndRemovesTheGame() throws Exception {
        LaunchApplet applet = new LaunchApplet();
        applet.init();
        applet.start();
        // An empty invokeAndWait returns only after the event work queued by start has run.
        SwingUtilities.invokeAndWait(() -> { });
        Container content = applet.getContentPane();
        Jumpr game = (Jumpr) content.getComponent(0);
        assertEquals(new Rectangle(0, 0, 300, 600), game.getBounds());
        assertSame(game.getMenuBar(), applet.getJMenuBar());
        assertEquals("Game", applet.getJMenuBar().getMenu(0).getText());
        assertTrue(JumprTest.advances(game, 1000));

        applet.stop();
        SwingUtilities.invokeAndWait(() -> { });
        // After stop, the powerup must stop pulsing for 300 ms.
        assertFalse(JumprTest.advances(game, 300));

        applet.destroy();
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(0, content.getComponentCount());
        assertNull(applet.getJMenuBar());
    }
}
