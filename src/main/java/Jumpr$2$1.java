/*
 * Mouse listener holding its Jumpr$2 owner; a click triggers no action.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class Jumpr$2$1 extends MouseAdapter {

    final Jumpr$2 outer;

    Jumpr$2$1(Jumpr$2 o) {
        super();
        outer = o;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

}
