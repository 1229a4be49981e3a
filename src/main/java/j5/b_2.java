/*
 * A library switch that TanzApplication's static initialiser turns off at class load, next to
 * Logger.setDebug(false).
 */
package j5;

public final class b_2 {

    public static boolean e = true;

    private b_2() {
    }
}
