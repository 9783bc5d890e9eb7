/*
 * Static helpers: one turns a Date into whole seconds with a fixed offset added, and the growArray
 * overloads back the parallel arrays of the box tables, each returning a copy twice as long with
 * the old entries kept in front.
 */
package unnamed;

import java.util.Date;

/**
 * Used to grow arrays and to convert dates to seconds since 1904.
 */

public class ArrayUtils {

    /**
     * Integer division drops the milliseconds, truncating toward zero, before the constant offset
     * is added; e.g. getTime() of 1999 gives 1 + 2082844800.
     */
    public static long toMacTime(Date date) {
        return (date.getTime()/1000) + 2082844800;
    }

    /**
     * Each overload allocates double the length and copies the old entries to the front, so the
     * new tail holds the type's default (0, false or null). An empty array stays empty.
     */
    public static int[] growArray(int[] a) {
        int i = a.length;
        int[] b = new int[(i * 2)];
        System.arraycopy(a, 0, b, 0, i);
        return b;
    }

    public static long[] growArray(long[] a) {
        int i = a.length;
        long[] b = new long[(i * 2)];
        System.arraycopy(a, 0, b, 0, i);
        return b;
    }

    public static Chunk[] growArray(Chunk[] a) {
        int i = a.length;
        Chunk[] b = new Chunk[(i * 2)];
        System.arraycopy(a, 0, b, 0, i);
        return b;
    }

    public static short[] growArray(short[] a) {
        int i = a.length;
        short[] b = new short[(i * 2)];
        System.arraycopy(a, 0, b, 0, i);
        return b;
    }

    public static boolean[] growArray(boolean[] a) {
        int i = a.length;
        boolean[] b = new boolean[(i * 2)];
        System.arraycopy(a, 0, b, 0, i);
        return b;
    }

}
