/*
 * Package-private subclass of BaseWriter that adds nothing beyond a no-argument constructor.
 */
package EvbeTo;

class CommonBase extends BaseWriter {

    CommonBase() {
    }
}
