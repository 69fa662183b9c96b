/*
 * Starts LaunchFrame.main and finds its window by title. It then checks the game panel's size,
 * menu and running timer, and sends a real Up key press to the game. Last, it checks that the
 * final menu item, Close, shares its listener with the first item.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Robot;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class LaunchFrameTest {

    @Test
    public void windowShowsTheRunningGameWithArrowKeysAndClose() throws Exception {
        LaunchFrame.main(new String[0]);
        JFrame[] found = new JFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            // main returns before the window necessarily exists, so the search runs on the event
            // thread after the frame's creation was queued.
            for (Frame f : Frame.getFrames()) {
                if (f.isShowing() && "Jumpr v1.1.1".equals(f.getTitle())) {
                    found[0] = (JFrame) f;
                }
            }
        });
        JFrame window = found[0];
        Jumpr game = (Jumpr) window.getContentPane().getComponent(0);
        JMenu menu = window.getJMenuBar().getMenu(0);
        assertEquals("Game", menu.getText());
        assertEquals(new Dimension(300, 600), game.getSize());
        assertTrue(JumprTest.advances(game, 1000));

        // Robot keys go to the focus owner, so this waits up to 5 seconds for the game to gain
        // focus.
        for (int i = 0; i < 100 && !game.isFocusOwner(); i++) {
            Thread.sleep(50);
        }
        int sky = game.skyPos;
        Robot robot = new Robot();
        robot.keyPress(KeyEvent.VK_UP);
        robot.keyRelease(KeyEvent.VK_UP);
        robot.waitForIdle();
        SwingUtilities.invokeAndWait(() -> { });
        // One Up press must raise skyPos by exactly 10.
        assertEquals(sky + 10, game.skyPos);

        JMenuItem close = menu.getItem(menu.getItemCount() - 1);
        assertEquals("Close", close.getText());
        // JMenu.getItem returns null for a separator, so one must sit just before Close.
        assertNull(menu.getItem(menu.getItemCount() - 2));
        assertSame(menu.getItem(0).getActionListeners()[0], close.getActionListeners()[0]);
        game.stop();
        window.dispose();
    }
}
