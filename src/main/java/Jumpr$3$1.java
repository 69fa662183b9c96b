/*
 * Key listener that scrolls the owner's game view: the up arrow adds 10 to skyPos, the down arrow
 * subtracts 10, and other keys change nothing.
 */
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class Jumpr$3$1 extends KeyAdapter {

    final Jumpr$3 outer;

    Jumpr$3$1(Jumpr$3 o) {
        super();
        outer = o;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_UP) {
            outer.jumpr.skyPos += 10;
        } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
            outer.jumpr.skyPos -= 10;
        }
    }

}
