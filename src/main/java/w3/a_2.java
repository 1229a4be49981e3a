/*
 * Entry point of the image pipeline set up in TanzApplication.initCoreSdks: b() installs the
 * settings once; later calls keep the first ones.
 */
package w3;

public final class a_2 {

    private static z3.a_2 settings;

    private a_2() {
    }

    public static synchronized void b(z3.a_2 config) {
        if (settings == null) {
            settings = config;
        }
    }

    public static z3.a_2 settings() {
        return settings;
    }
}
