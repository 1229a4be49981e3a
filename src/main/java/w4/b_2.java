/*
 * Network host settings that TanzApplication's static initialiser hands over at class load: the
 * debug flag and the primary and secondary hosts (from AppUrls).
 */
package w4;

public final class b_2 {

    public static boolean debug;
    public static String primaryHost;
    public static String secondaryHost;

    private b_2() {
    }

    public static void a(boolean isDebug, String primary, String secondary) {
        debug = isDebug;
        primaryHost = primary;
        secondaryHost = secondary;
    }
}
