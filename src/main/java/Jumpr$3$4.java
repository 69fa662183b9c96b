/*
 * Action listener that runs one tick() of the owner's game for each event it receives.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Jumpr$3$4 implements ActionListener {

    final Jumpr$3 outer;

    Jumpr$3$4(Jumpr$3 o) {
        outer = o;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        outer.jumpr.tick();
    }

}
