// Stand-in for the B4A runtime (anywheresoftware.b4a): the modal message boxes, which this app never shows
// (it uses MsgboxAsync), so there is none to dismiss on pause.
package anywheresoftware.b4a;

public class Msgbox {
    public static boolean isDismissing;

    public static void dismiss(boolean dismissing) {
    }
}
