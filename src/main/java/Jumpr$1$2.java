/*
 * Action listener that, on each event, opens the info window through the owner's jumpr, which
 * ignores repeats while one is already open.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Jumpr$1$2 implements ActionListener {

    final Jumpr$1 outer;

    Jumpr$1$2(Jumpr$1 o) {
        outer = o;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        outer.jumpr.displayInfo();
    }

}
