/*
 * Gives the generic ArrayPool contract its int-array details: size is the element count, new
 * arrays come zero-filled from the JVM, and the reported limit is 64 / 16 = 4.
 */
package melnovio.tenacity.pool;

public final class IntArrayPool implements ArrayPool<int[]> {
    @Override
    public int getSize(int[] array) {
        return array.length;
    }

    @Override
    public int[] newArray(int size) {
        return new int[size];
    }

    @Override
    public int getMaxSize() {
        return 64 / 16;
    }

    @Override
    public String getTag() {
        return "IntegerArrayPool";
    }
}
