/*
 * Action listener that advances the owner's game by one tick() for every event it receives.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Jumpr$2$2 implements ActionListener {

    final Jumpr$2 outer;

    Jumpr$2$2(Jumpr$2 o) {
        outer = o;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        outer.jumpr.tick();
    }

}
