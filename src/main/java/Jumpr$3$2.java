/*
 * Mouse listener that, on button release, sets the owner's steering target to the pointer x
 * (clamped by setTar) and flags a click for the next tick.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class Jumpr$3$2 extends MouseAdapter {

    final Jumpr$3 outer;

    Jumpr$3$2(Jumpr$3 o) {
        super();
        outer = o;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        outer.jumpr.setTar(e.getX());
        outer.jumpr.click = true;
    }

}
