/*
 * Runs as the app's background service. On creation it builds one process-wide BA, loads its
 * underscore-prefixed static methods as subs, sets up main's process globals and raises
 * service_create, which initializes the GPS under the event prefix GPS. Fixes then come back
 * through _gps_locationchanged and go on to main's LocationChanged sub, while _startgps and
 * _stopgps switch updates on and off. _service_create needs the _gps object that _process_globals
 * builds, so the globals must be set up first.
 */
package com.garvotix.NoFlyZone;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.gps.GPS;
import anywheresoftware.b4a.gps.LocationWrapper;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.ServiceHelper;

public class starter extends Service {
    public static GPS _gps;
    public static RuntimePermissions _runtimepermissions;
    public static starter mostCurrent;
    public static BA processBA;

    public static Class<?> getObject() {
        return starter.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Kept across service instances of one process, so subs are loaded once; Start.launch sets
        // it to null so that each launch builds it again as a fresh process would.
        if (processBA == null) {
            processBA = new BA(this, null, null, "com.garvotix.NoFlyZone", "com.garvotix.NoFlyZone.starter");
            processBA.loadHtSubs(this.getClass());
        }
        main.initializeProcessGlobals();
        BA.LogInfo("** Service (starter) Create **");
        processBA.raiseEvent(null, "service_create");
        // Activities that asked for the starter before it existed are let go only now, after
        // service_create has initialized the GPS.
        ServiceHelper.StarterHelper.runWaitingActivities();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system is not asked to recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static String _process_globals() throws Exception {
        _gps = new GPS();
        _runtimepermissions = new RuntimePermissions();
        return "";
    }

    public static String _service_create() throws Exception {
        _gps.Initialize("GPS");
        return "";
    }

    public static String _startgps() throws Exception {
        // Zero minimum time and distance ask for every fix the provider delivers.
        _gps.Start(processBA, 0L, 0.0F);
        return "";
    }

    public static String _stopgps() throws Exception {
        _gps.Stop();
        return "";
    }

    public static String _gps_locationchanged(LocationWrapper _location1) throws Exception {
        Common.CallSubNew2(processBA, main.getObject(), "LocationChanged", _location1);
        return "";
    }
}
