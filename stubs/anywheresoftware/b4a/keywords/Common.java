// Stand-in for the B4A runtime (anywheresoftware.b4a.keywords), written from main.java's and starter.java's
// calls: the language's keywords, handed on to Android.
package anywheresoftware.b4a.keywords;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

public class Common {
    public static final String CRLF = "\n";
    /**
     * Fixed at 1 here, so sizes in dip come out the same in pixels; in B4A it is the screen's
     * scale, such as 2 on a 320 dpi screen.
     */
    public static float Density = 1;

    public static void LogImpl(String id, String message, int color) {
        Log.i("B4A", message);
    }

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /** Shows the message on the current activity; its button raises msgbox_result. */
    public static void MsgboxAsync(CharSequence message, CharSequence title, final BA ba) {
        new AlertDialog.Builder(currentActivity(ba)).setTitle(title).setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> ba.raiseEvent(dialog, "msgbox_result", which))
                .show();
    }

    public static void WaitFor(String event, BA ba, BA.ResumableSub rsub, Object senderFilter) {
        // The sender filter is ignored here, so any sender's event resumes the sub; in B4A, Wait
        // For (Sender) resumes only on events raised by that object.
        ba.waitFor(event, rsub);
    }

    /** Calls a sub of another module through that module's process BA, when that module is running. */
    public static Object CallSubNew(BA ba, Object component, String sub) throws Exception {
        return CallSubNew2(ba, component, sub, new Object[0]);
    }

    public static Object CallSubNew2(BA ba, Object component, String sub, Object... params) throws Exception {
        BA target = (BA) ((Class<?>) component).getField("processBA").get(null);
        return target == null ? "" : target.raiseEvent(null, sub, params);
    }

    public static void StartActivity(BA ba, Object intent) {
        Context context = currentActivity(ba);
        if (context == null) {
            context = BA.applicationContext;
            ((Intent) intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity((Intent) intent);
    }

    static Context currentActivity(BA ba) {
        BA activityBA = ba.sharedProcessBA.activityBA == null ? null : ba.sharedProcessBA.activityBA.get();
        return activityBA == null ? null : activityBA.activity;
    }

    public static CanvasWrapper.BitmapWrapper LoadBitmap(String dir, String file) throws Exception {
        CanvasWrapper.BitmapWrapper bitmap = new CanvasWrapper.BitmapWrapper();
        bitmap.Initialize(dir, file);
        return bitmap;
    }

    public static int PerXToCurrent(float percent, BA ba) {
        return (int) (ba.vg.getWidth() * percent / 100);
    }

    public static int PerYToCurrent(float percent, BA ba) {
        return (int) (ba.vg.getHeight() * percent / 100);
    }

    public static double Sin(double radians) {
        return Math.sin(radians);
    }

    public static double Cos(double radians) {
        return Math.cos(radians);
    }

    public static double SinD(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    public static double CosD(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }

    public static double ASinD(double value) {
        return Math.toDegrees(Math.asin(value));
    }

    public static double ATan2D(double y, double x) {
        return Math.toDegrees(Math.atan2(y, x));
    }
}
