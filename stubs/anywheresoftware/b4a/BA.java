// Stand-in for the B4A runtime (anywheresoftware.b4a), written from main.java's and starter.java's calls:
// a module's subs, its events and the conversions the generated code uses.
package anywheresoftware.b4a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Locale;

public class BA {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final Locale cul = Locale.US;
    public static String packageName;
    public static Context applicationContext;

    public final Context context;
    public final BALayout vg;
    public final BA processBA;
    public final String className;
    public final Activity activity;
    public final SharedProcessBA sharedProcessBA;

    /** What the activity and process BAs of one module share. */
    public static class SharedProcessBA {
        public WeakReference<BA> activityBA;
        boolean activityPaused;
        Exception lastException;
        final HashMap<String, Method> subs = new HashMap<>();
        final HashMap<String, ResumableSub> waiting = new HashMap<>();
    }

    /** A sub that waits for events, written as a state machine. */
    public abstract static class ResumableSub {
        public int state;
        public int catchState;

        public abstract void resume(BA ba, Object[] result) throws Exception;
    }

    public BA(Context context, BALayout vg, BA processBA, String packageName, String className) {
        this.context = context;
        this.vg = vg;
        this.processBA = processBA;
        this.className = className;
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.sharedProcessBA = processBA == null ? new SharedProcessBA() : processBA.sharedProcessBA;
        BA.packageName = packageName;
        applicationContext = context.getApplicationContext();
    }

    public void loadHtSubs(Class<?> cls) {
        for (Method m : cls.getDeclaredMethods())
            if (m.getName().startsWith("_") && Modifier.isStatic(m.getModifiers()))
                sharedProcessBA.subs.put(m.getName().substring(1).toLowerCase(cul), m);
    }

    public boolean subExists(String sub) {
        return sharedProcessBA.subs.containsKey(sub.toLowerCase(cul));
    }

    public void setActivityPaused(boolean paused) {
        sharedProcessBA.activityPaused = paused;
    }

    public void setLastException(Exception e) {
        sharedProcessBA.lastException = e;
    }

    public void waitFor(String event, ResumableSub rsub) {
        sharedProcessBA.waiting.put(event.toLowerCase(cul), rsub);
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    public Object raiseEventFromUI(Object sender, String event, Object... params) {
        return raiseEvent(sender, event, params);
    }

    public void raiseEventFromDifferentThread(final Object sender, Object container, int taskId, final String event,
            final boolean throwErrorIfMissingSub, final Object[] params) {
        handler.post(() -> raiseEvent2(sender, false, event, throwErrorIfMissingSub, params));
    }

    /** Calls the sub named by the event, or resumes the resumable sub that waits for it. */
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub,
            Object... params) {
        if (sharedProcessBA.activityPaused && !allowDuringPause)
            return null;
        String name = event.toLowerCase(cul);
        try {
            ResumableSub rsub = sharedProcessBA.waiting.remove(name);
            if (rsub != null) {
                rsub.resume(processBA == null ? this : processBA, params);
                return null;
            }
            Method sub = sharedProcessBA.subs.get(name);
            if (sub == null) {
                if (throwErrorIfMissingSub)
                    throw new RuntimeException("Sub " + name + " was not found.");
                return null;
            }
            return sub.invoke(null, params == null ? new Object[0] : params);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public boolean runHook(String hook, Object target, Object[] args) {
        return false;
    }

    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    /**
     * Empty here, so activity results are dropped; B4A's BA passes them on to the callbacks
     * registered for the request.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void LogInfo(String message) {
        Log.i("B4A", message);
    }

    public static CharSequence ObjectToCharSequence(Object o) {
        return o instanceof CharSequence ? (CharSequence) o : ObjectToString(o);
    }

    public static String ObjectToString(Object o) {
        return o instanceof Number ? NumberToString(((Number) o).doubleValue()) : String.valueOf(o);
    }

    public static boolean ObjectToBoolean(Object o) {
        return o instanceof Boolean ? (Boolean) o : Boolean.parseBoolean(String.valueOf(o));
    }

    public static double ObjectToNumber(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o));
    }

    public static String NumberToString(double value) {
        if (value == Math.rint(value) && Math.abs(value) < 1e15)
            return String.valueOf((long) value);
        return BigDecimal.valueOf(value).toPlainString();
    }

    public static int switchObjectToInt(Object test, Object... values) {
        for (int i = 0; i < values.length; i++)
            if (values[i].equals(test))
                return i;
        return -1;
    }
}
