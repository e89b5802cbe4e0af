// Stand-in for the B4A runtime (anywheresoftware.b4a): keeps the message box that is showing.
package anywheresoftware.b4a;

import android.app.Dialog;

public class Msgbox {
    public static boolean isDismissing;
    public static Dialog showing;

    public static void dismiss(boolean dismissing) {
        isDismissing = dismissing;
        if (showing != null)
            showing.dismiss();
        showing = null;
    }
}
