/*
 * Mouse-motion listener that keeps the owner's steering target on the pointer x whether it moves
 * or drags, with setTar clamping the value to 0..APP_WIDTH.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class Jumpr$3$3 extends MouseMotionAdapter {

    final Jumpr$3 outer;

    Jumpr$3$3(Jumpr$3 o) {
        super();
        outer = o;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        outer.jumpr.setTar(e.getX());
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        outer.jumpr.setTar(e.getX());
    }

}
