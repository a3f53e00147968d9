/*
 * An id and name pair; toString gives the name that spinners display.
 */
package myobfuscated;

public class SpinnerItem {
    public String id;
    public String name;

    @Override
    public String toString() {
        return name;
    }
}
