/**
 * Holds a final reference to the Jumpr passed to its constructor.
 */
class Jumpr$2 {

    final Jumpr jumpr;

    Jumpr$2(Jumpr j) {
        jumpr = j;
    }

}
