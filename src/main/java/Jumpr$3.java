/**
 * Stores the Jumpr handed to its constructor in one final field.
 */
class Jumpr$3 {

    final Jumpr jumpr;

    Jumpr$3(Jumpr j) {
        jumpr = j;
    }

}
