// Stand-in for the B4A runtime (anywheresoftware.b4a.objects): Android's runtime permissions.
package anywheresoftware.b4a.objects;

import android.content.pm.PackageManager;

import anywheresoftware.b4a.BA;

public class RuntimePermissions {
    /** Granted: raises activity_permissionresult(permission, true); else asks through the activity. */
    public void CheckAndRequest(BA ba, String permission) {
        if (BA.applicationContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
            ba.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true, new Object[] {permission, true});
        else
            ba.sharedProcessBA.activityBA.get().activity.requestPermissions(new String[] {permission}, 1);
    }
}
