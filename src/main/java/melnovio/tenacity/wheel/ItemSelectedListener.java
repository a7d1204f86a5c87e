/*
 * Declares a single callback that takes an int index.
 */
package melnovio.tenacity.wheel;

public interface ItemSelectedListener {

    void onItemSelected(int index);
}
