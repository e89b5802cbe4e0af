// Stand-in for the B4A runtime (anywheresoftware.b4a.objects): starts the starter service before the
// first activity goes on.
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
    public static class StarterHelper {
        private static final ArrayList<Runnable> waiting = new ArrayList<>();

        /** True when the starter is already running; else starts it, and the runnable waits for it. */
        public static boolean startFromActivity(Activity activity, BA processBA, Runnable waitForLayout, boolean always) {
            try {
                Class<?> starter = Class.forName(BA.packageName + ".starter");
                if (starter.getField("processBA").get(null) != null)
                    return true;
                waiting.add(waitForLayout);
                activity.startService(new Intent(activity, starter));
                return false;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }

        /** Called by the starter after its Service_Create. */
        public static void runWaitingActivities() {
            for (Runnable runnable : waiting)
                BA.handler.post(runnable);
            waiting.clear();
        }
    }
}
