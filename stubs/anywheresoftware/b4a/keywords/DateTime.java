// Stand-in for the B4A runtime (anywheresoftware.b4a.keywords): the clock.
package anywheresoftware.b4a.keywords;

public class DateTime {
    public static long getNow() {
        return System.currentTimeMillis();
    }
}
