/**
 * Keeps the Jumpr given to its constructor in a final field.
 */
class Jumpr$1 {

    final Jumpr jumpr;

    Jumpr$1(Jumpr j) {
        jumpr = j;
    }

}
