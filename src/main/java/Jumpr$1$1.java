/*
 * Mouse listener that keeps a reference to its Jumpr$1 owner and does nothing on a click.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class Jumpr$1$1 extends MouseAdapter {

    final Jumpr$1 outer;

    Jumpr$1$1(Jumpr$1 o) {
        super();
        outer = o;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

}
