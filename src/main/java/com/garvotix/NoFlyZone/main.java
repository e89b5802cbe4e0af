/*
 * Shows a Google map centred on a draggable position marker and draws zones around nearby
 * airports, heliports, seaports and balloon ports read from a bundled SQLite database. Android
 * lifecycle callbacks are forwarded into the B4A runtime (processBA and activityBA), which raises
 * the lowercase event subs such as _activity_create, _activity_resume and _activity_keypress.
 * Creation loads three full-screen panels, merges saved settings from settings.dat over built-in
 * defaults and opens the database. Once the map fragment is ready, the marker is placed and
 * _db_plot derives a bounding box around it and hands a WHERE clause to _db_query, which adds one
 * marker and one zone circle per displayed row. GPS fixes, marker drags, searches and settings
 * changes all lead back into _db_plot or _db_query, sharing state through static fields and the
 * per-instance fields reached via mostCurrent.
 */
package com.garvotix.NoFlyZone;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.gps.LocationWrapper;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.MapFragmentWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.sql.SQL;

import com.google.android.gms.maps.GoogleMap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import uk.co.martinpearman.b4a.com.google.android.gms.maps.googlemap.OnMarkerDragListener;
import uk.co.martinpearman.b4a.com.google.android.gms.maps.model.BitmapDescriptor;
import uk.co.martinpearman.b4a.com.google.android.gms.maps.model.BitmapDescriptorFactory;
import uk.co.martinpearman.b4a.com.google.android.gms.maps.model.Circle;
import uk.co.martinpearman.b4a.com.google.android.gms.maps.model.CircleOptions;
import uk.co.martinpearman.b4a.com.google.android.gms.maps.model.MarkerOptions;
import uk.co.martinpearman.b4a.googlemapsextras.GoogleMapsExtras;

public class main extends Activity implements B4AActivity {
    /**
     * Opened in Activity_Create from the copy in the internal directory; every query in _db_query
     * runs against it.
     */
    public static SQL _airportdb;
    public static RuntimePermissions _permissions;
    /**
     * Last longitude used to place the marker and the camera; loaded from the saved home in
     * Activity_Create, then overwritten by GPS fixes and by the first hit of a name search.
     */
    public static double _currentlongitude;
    /**
     * One shared camera position, re-initialized before each camera move and at the end of map
     * setup.
     */
    public static MapFragmentWrapper.CameraPositionWrapper _cameraposition;
    /**
     * Id of the visible panel (1 map, 2 settings, 3 help); written by _show_panel and read by the
     * Back-key handler.
     */
    public static int _currentpanel;
    public static double _currentlatitude;
    /**
     * Panel to return to on Back; 0 means none is recorded, and Back then goes to panel 1.
     */
    public static int _previouspanel;
    /**
     * Back presses counted on the map panel toward exit; reset to 0 on exit, or to 1 when the
     * second press comes too late.
     */
    public static int _backpresscount;
    /**
     * DateTime.getNow value of the counted first press, compared against a 3000 ms window.
     */
    public static long _backpresstime;
    /**
     * True while GPS auto-locate runs; a marker drag ends it and stops GPS.
     */
    public static boolean _autolocate;
    /**
     * Condition text appended directly after "where" in _db_query, so it must begin with a space.
     */
    public static String _whereclause = "";
    /**
     * Set when a location permission result arrives; _locationchanged acts only while it is true
     * and clears it after the first fix.
     */
    public static boolean _waitingforgps;
    public static int _defaultzoom;
    /**
     * Earth radius in km; dividing a distance in km by it gives the angular distance in radians
     * used by _destinationpoint.
     */
    public static double _earthradiuskm;
    /**
     * Guards WaitForLayout so afterFirstLayout runs once per onCreate; onCreate resets it to
     * false.
     */
    static boolean afterFirstLayout;
    /**
     * Key bytes for decodeString: slots 0 to 2 are filled once per process, slot 3 is rewritten on
     * every call.
     */
    private static byte[][] keyParts;
    /**
     * When true, onPause still raises activity_pause but leaves mostCurrent and the paused flag
     * alone.
     */
    public static boolean dontPause;
    public static final boolean fullScreen = false;
    public static final boolean includeTitle = true;
    /**
     * Passed to activity_create as FirstTime; cleared after the first creation in this process.
     */
    static boolean isFirst = true;
    /**
     * Instance that currently receives events; the static subs reach views, map and lists through
     * it. onPause sets it to null unless dontPause is set.
     */
    public static main mostCurrent;
    /**
     * Instance paused without finishing; a later onCreate finishes it if it is still alive and is
     * not the new instance.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Process-wide runtime object, created by the first onCreate of the process and reused
     * afterwards.
     */
    public static BA processBA;
    private static boolean processGlobalsRun;
    ActivityWrapper _activity;
    BA activityBA;
    BALayout layout;
    /**
     * Items collected through addMenuItem during activity_create and turned into real menu entries
     * in onCreateOptionsMenu.
     */
    ArrayList<B4AMenuItem> menuItems;
    /**
     * Cached subExists results so each lookup happens once per instance; null means not yet
     * checked.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    public Common __c = null;
    public MapFragmentWrapper.GoogleMapWrapper _googlemap = null;
    public MapFragmentWrapper _mapfragment1 = null;
    public GoogleMapsExtras _mapsextras = null;
    /**
     * _db_query adds markers and zone circles in pairs, so index i in this list and in
     * _zonecircles refers to the same row; _db_clear relies on that pairing.
     */
    public List _airportmarkers = null;
    public List _zonecircles = null;
    /**
     * The three circles drawn around the position marker by _db_plot.
     */
    public List _plotcircles = null;
    public CanvasWrapper.BitmapWrapper _bmp_airport = null;
    public CanvasWrapper.BitmapWrapper _bmp_largeairport = null;
    public CanvasWrapper.BitmapWrapper _bmp_heliport = null;
    public CanvasWrapper.BitmapWrapper _bmp_seaport = null;
    public CanvasWrapper.BitmapWrapper _bmp_balloon = null;
    public CanvasWrapper.BitmapWrapper _bmp_closed = null;
    /**
     * Draggable position marker created when the map is ready; _db_plot, _home_click and
     * _savehome_click use it as the origin.
     */
    public MapFragmentWrapper.MarkerWrapper _currentmarker = null;
    public CompoundButtonWrapper.CheckBoxWrapper _sat = null;
    public ButtonWrapper _sname = null;
    public EditTextWrapper _xname = null;
    public EditTextWrapper _xcode = null;
    public EditTextWrapper _xregion = null;
    public PanelWrapper _mainpanel = null;
    public PanelWrapper _settingspanel = null;
    public PanelWrapper _legalpanel = null;
    /**
     * Settings keyed by name, holding text and booleans: defaults are put in Activity_Create, then
     * overlaid from settings.dat, and written back by _write_settings and the show*_click subs.
     */
    public Map _settings = null;
    /**
     * Scratch wrappers reused by _db_clear and by the jump to the first result in _db_query.
     */
    public MapFragmentWrapper.MarkerWrapper _selectedmarker = null;
    public Circle _selectedcircle = null;
    public ButtonWrapper _savehome = null;
    public ButtonWrapper _savemax = null;
    public EditTextWrapper _setlat = null;
    public EditTextWrapper _setlon = null;
    public EditTextWrapper _setsearch = null;
    public LabelWrapper _helptext = null;
    public CompoundButtonWrapper.CheckBoxWrapper _showballoon = null;
    public CompoundButtonWrapper.CheckBoxWrapper _showclosed = null;
    public CompoundButtonWrapper.CheckBoxWrapper _showheli = null;
    public CompoundButtonWrapper.CheckBoxWrapper _showlarge = null;
    public CompoundButtonWrapper.CheckBoxWrapper _showsea = null;
    public CompoundButtonWrapper.CheckBoxWrapper _showsmall = null;
    public EditTextWrapper _safeballoon = null;
    public EditTextWrapper _safeclosed = null;
    public EditTextWrapper _safeheli = null;
    public EditTextWrapper _safelarge = null;
    public EditTextWrapper _safesea = null;
    public EditTextWrapper _safesmall = null;
    public EditTextWrapper _los = null;
    public EditTextWrapper _maxdist = null;
    public starter _starter = null;

    /**
     * Runs this module's and starter's process globals once per process. The flag is set before
     * the calls, so a failure is not retried; it is rethrown unchecked.
     */
    public static void initializeProcessGlobals() {
        if (!processGlobalsRun) {
            processGlobalsRun = true;
            try {
                _process_globals();
                starter._process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Posted by onResume to raise activity_resume on a later handler turn. The weak reference and
     * the checks against mostCurrent drop the event if another instance has become current
     * meanwhile, or this one was collected.
     */
    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;

        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<Activity>(activity);
        }

        @Override
        public void run() {
            main current = mostCurrent;
            if (current == null || current != this.activity.get())
                return;
            processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (main) Resume **");
            if (current != mostCurrent)
                return;
            processBA.raiseEvent(current._activity, "activity_resume", (Object[]) null);
        }
    }

    /**
     * Polls every 5 ms until the root layout has a non-zero width, then continues creation through
     * afterFirstLayout. It stops without acting if creation already finished or no instance is
     * current.
     */
    static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            if (afterFirstLayout || mostCurrent == null)
                return;
            if (mostCurrent.layout.getWidth() == 0) {
                BA.handler.postDelayed(this, 5L);
                return;
            }
            // Copying the measured size into the layout params fixes the root layout at its first
            // measured size.
            mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
            mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
            afterFirstLayout = true;
            mostCurrent.afterFirstLayout();
        }
    }

    /**
     * Creates the process-wide BA on first launch, or finishes an earlier paused instance, then
     * installs an empty BALayout and waits for it to be measured. Events stay paused until
     * afterFirstLayout raises activity_create and activity_resume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mostCurrent = this;
        if (processBA == null) {
            processBA = new BA(this.getApplicationContext(), null, null, "com.garvotix.NoFlyZone", "com.garvotix.NoFlyZone.main");
            processBA.loadHtSubs(this.getClass());
            float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
            // The display density is stored globally for the layout code before any view is sized.
            BALayout.setDeviceScale(deviceScale);
        }
        else if (previousOne != null) {
            Activity p = previousOne.get();
            if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (main).");
                p.finish();
            }
        }
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        // activityBA stays cleared until afterFirstLayout builds one for this instance.
        processBA.sharedProcessBA.activityBA = null;
        layout = new BALayout(this);
        setContentView(layout);
        afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // When startFromActivity returns true, the first layout poll is posted here after 5 ms.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
            BA.handler.postDelayed(wl, 5);
    }

    /**
     * Order matters: the activity BA and wrapper are built, then process globals and this
     * instance's globals, then activity_create and activity_resume. The mostCurrent checks abandon
     * creation if another instance took over while waiting for layout or during activity_create.
     */
    private void afterFirstLayout() {
        if (this != mostCurrent)
            return;
        activityBA = new BA(this, layout, processBA, "com.garvotix.NoFlyZone", "com.garvotix.NoFlyZone.main");

        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        // The view id counter restarts for each new activity.
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
            if (isFirst)
                processBA.raiseEvent2(null, true, "SHELL", false);
            processBA.raiseEvent2(null, true, "CREATE", true, "com.garvotix.NoFlyZone.main", processBA, activityBA, _activity, Common.Density, mostCurrent);
            _activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals must exist before activity_create, which opens _airportdb and uses
        // _cameraposition later.
        initializeProcessGlobals();
        initializeGlobals();

        BA.LogInfo("** Activity (main) Create " + (isFirst ? "(first time)" : "") + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
        isFirst = false;
        if (this != mostCurrent)
            return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu is called by reflection so onCreateOptionsMenu runs again and
        // picks up the items added during activity_create.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void addMenuItem(B4AMenuItem item) {
        if (menuItems == null)
            menuItems = new ArrayList<B4AMenuItem>();
        menuItems.add(item);
    }

    /**
     * Enables the action-bar home button only when an activity_actionbarhomeclick sub exists. A
     * hook may take over the whole menu; otherwise each buffered item is added with its icon and
     * click listener. Returns false, and so shows no menu, while no items have been added.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        try {
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
        if (menuItems == null)
            return false;
        for (final B4AMenuItem bmi : menuItems) {
            MenuItem mi = menu.add(bmi.title);
            if (bmi.drawable != null)
                mi.setIcon(bmi.drawable);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                try {
                    // addToBar items are shown in the action bar when there is room; the call goes
                    // through reflection so older APIs skip it.
                    if (bmi.addToBar) {
                        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The event name is lowercased with the runtime's locale and gets "_click" appended by
            // the listener: "Home" raises home_click, which reaches _home_click, and
            // "PageSettings" raises pagesettings_click.
            mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home button is reported as its own event and is not passed to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            processBA.raiseEvent(null, "activity_actionbarhomeclick");
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        processBA.runHook("onstart", this, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        processBA.runHook("onstop", this, null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The focus event is raised only when a matching sub exists.
        if (processBA.subExists("activity_windowfocuschanged"))
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }

    /**
     * Raises "<eventName>_click" from the UI thread with the item title as sender.
     */
    private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
        private final String eventName;

        public B4AMenuItemsClickListener(String eventName) {
            this.eventName = eventName;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
            return true;
        }
    }

    public static Class<?> getObject() {
        return main.class;
    }

    /**
     * A hook can consume the key first. When an activity_keypress sub exists, Back on API 18 and
     * later is always consumed here and handled on the next handler turn, so any finish happens
     * asynchronously. Other keys are handled at once and fall through to default handling only
     * when the sub returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
        if (onKeySubExist == null)
            onKeySubExist = processBA.subExists("activity_keypress");
        if (onKeySubExist) {
            if (keyCode == KeyCodes.KEYCODE_BACK &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                HandleKeyDelayed hke = new HandleKeyDelayed();
                hke.kc = keyCode;
                BA.handler.post(hke);
                return true;
            }
            else {
                boolean res = new HandleKeyDelayed().runDirectly(keyCode);
                if (res)
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs the activity_keypress sub either directly or later from the handler, with the key code
     * stored in kc.
     */
    private class HandleKeyDelayed implements Runnable {
        int kc;

        @Override
        public void run() {
            runDirectly(kc);
        }

        public boolean runDirectly(int keyCode) {
            // A null or true result counts as consumed. _activity_keypress returns false for every
            // key but Back, so a volume key, for example, returns false here and reaches
            // super.onKeyDown; a false result for Back finishes the activity.
            Boolean res = (Boolean) processBA.raiseEvent2(main.this._activity, false, "activity_keypress", false, keyCode);
            if (res == null || res == true)
                return true;
            else if (keyCode == KeyCodes.KEYCODE_BACK) {
                main.this.finish();
                return true;
            }
            return false;
        }
    }

    /**
     * Same pattern for activity_keyup: a hook first, then the sub, looked up once; only a false
     * result lets the superclass see the key.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
        if (onKeyUpSubExist == null)
            onKeyUpSubExist = processBA.subExists("activity_keyup");
        if (onKeyUpSubExist) {
            Boolean res = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
            if (res == null || res == true)
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the newest intent.
        this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
    }

    /**
     * Only the current, fully created instance reports a pause. Open message boxes are dismissed
     * and activity_pause is raised with the finishing flag; unless dontPause is set, the runtime
     * is paused and mostCurrent cleared, which isAnyActivityVisible then reports as false.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (_activity == null || this != mostCurrent)
            return;
        Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (main) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // A non-finishing instance is remembered so a new onCreate can finish it.
        if (!activityBA.activity.isFinishing())
            previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        previousOne = null;
        processBA.runHook("ondestroy", this, null);
    }

    /**
     * mostCurrent is restored at once, but activity_resume is raised through ResumeMessage and
     * only once afterFirstLayout has built activityBA; during creation afterFirstLayout raises
     * resume itself.
     */
    @Override
    public void onResume() {
        super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
            ResumeMessage rm = new ResumeMessage(mostCurrent);
            BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the runtime first, which routes it to whatever started the request.
        processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
    }

    /**
     * Raises the "globals" event, which runs _globals and gives this instance fresh wrappers.
     */
    private static void initializeGlobals() {
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }

    /**
     * permissions and grantResults are indexed together; each permission raises one
     * activity_permissionresult with its name and a granted flag, for example (name, false) for a
     * denied one.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            Object[] o;
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                o = new Object[] {permissions[i], true};
            else
                o = new Object[] {permissions[i], false};
            processBA.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true, o);
        }
    }

    public static boolean isAnyActivityVisible() {
        return mostCurrent != null;
    }

    /**
     * Starts the resumable sub; it runs synchronously until it reaches a WaitFor and resumes when
     * the message box closes.
     */
    public static void _activity_create(boolean _firsttime) throws Exception {
        ResumableSub_Activity_Create rsub = new ResumableSub_Activity_Create(null, _firsttime);
        rsub.resume(processBA, null);
    }

    /**
     * States: 0 builds the panels, menu and default settings; 1 and 3 overlay settings.dat; 4
     * copies settings into the views; 5 checks Play services, with 7 and 17 showing the error and
     * finishing; 9 loads marker bitmaps and copies the database; 10 and 12 open it with 14 as
     * catch state, and 14 and 18 report failure and finish; 16 ends. parent is null, so everything
     * is reached through mostCurrent and statics.
     */
    public static class ResumableSub_Activity_Create extends BA.ResumableSub {
        int _result = 0;
        String _dbdir = "";
        main parent;
        boolean _firsttime;

        public ResumableSub_Activity_Create(main parent, boolean _firsttime) {
            this.parent = parent;
            this._firsttime = _firsttime;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    switch (state) {
                        case -1:
                            return;
                        case 0:
                            this.state = 1;
                            // The three panels fill the screen at the same origin and overlap;
                            // _show_panel switches between them by visibility. They must load
                            // before state 4 writes to the views they contain.
                            mostCurrent._mainpanel.Initialize(mostCurrent.activityBA, "");
                            mostCurrent._mainpanel.LoadLayout("Main", mostCurrent.activityBA);
                            mostCurrent._activity.AddView(mostCurrent._mainpanel.getObject(), 0, 0,
                                    Common.PerXToCurrent(100.0F, mostCurrent.activityBA),
                                    Common.PerYToCurrent(100.0F, mostCurrent.activityBA));
                            mostCurrent._settingspanel.Initialize(mostCurrent.activityBA, "");
                            mostCurrent._settingspanel.LoadLayout("Settings", mostCurrent.activityBA);
                            mostCurrent._activity.AddView(mostCurrent._settingspanel.getObject(), 0, 0,
                                    Common.PerXToCurrent(100.0F, mostCurrent.activityBA),
                                    Common.PerYToCurrent(100.0F, mostCurrent.activityBA));
                            mostCurrent._legalpanel.Initialize(mostCurrent.activityBA, "");
                            mostCurrent._legalpanel.LoadLayout("Legal", mostCurrent.activityBA);
                            mostCurrent._activity.AddView(mostCurrent._legalpanel.getObject(), 0, 0,
                                    Common.PerXToCurrent(100.0F, mostCurrent.activityBA),
                                    Common.PerYToCurrent(100.0F, mostCurrent.activityBA));
                            // The second argument is the event prefix: Home leads to home_click,
                            // PageSettings to pagesettings_click, PageAbout to pageabout_click.
                            mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Home"), "Home");
                            mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Search / Settings"), "PageSettings");
                            mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Help / About"), "PageAbout");
                            // _currentpanel is 1 from _globals, so the map panel shows first.
                            _show_panel(_currentpanel);
                            // Defaults exist for every key that state 4 reads, so a missing or
                            // partial settings.dat still gives values. search and the safe* values
                            // are kilometres; the value shown in _los and maxdist are used
                            // unchanged as circle radii, in metres, by _db_plot.
                            mostCurrent._settings.Initialize();
                            mostCurrent._settings.Put("lat", "21.5879836893");
                            mostCurrent._settings.Put("lon", "-158.10313861");
                            mostCurrent._settings.Put("search", "30");
                            mostCurrent._settings.Put("showlarge", true);
                            mostCurrent._settings.Put("showsmall", true);
                            mostCurrent._settings.Put("showsea", true);
                            mostCurrent._settings.Put("showheli", true);
                            mostCurrent._settings.Put("showballoon", true);
                            mostCurrent._settings.Put("showclosed", true);
                            mostCurrent._settings.Put("safelarge", "5.6");
                            mostCurrent._settings.Put("safesmall", "5.6");
                            mostCurrent._settings.Put("safesea", "1.9");
                            mostCurrent._settings.Put("safeheli", "1.9");
                            mostCurrent._settings.Put("safeballoon", "1.9");
                            mostCurrent._settings.Put("safeclosed", "0.5");
                            mostCurrent._settings.Put("", "122");
                            mostCurrent._settings.Put("maxdist", "305");
                            break;
                        case 1:
                            this.state = 4;
                            // Without the file, state 3 is skipped and the defaults stand.
                            if (File.Exists(File.getDirInternal(), "settings.dat")) {
                                this.state = 3;
                            }
                            break;
                        case 3:
                            this.state = 4;
                            // ReadMap2 adds the file's entries into the existing map, replacing
                            // defaults for keys present and keeping the rest.
                            File.ReadMap2(File.getDirInternal(), "settings.dat", mostCurrent._settings);
                            break;
                        case 4:
                            this.state = 5;
                            mostCurrent._setlat.setText(BA.ObjectToCharSequence(mostCurrent._settings.Get("lat")));
                            mostCurrent._setlon.setText(BA.ObjectToCharSequence(mostCurrent._settings.Get("lon")));
                            mostCurrent._setsearch.setText(BA.ObjectToCharSequence(mostCurrent._settings.Get("search")));
                            mostCurrent._showlarge.setChecked(BA.ObjectToBoolean(mostCurrent._settings.Get("showlarge")));
                            mostCurrent._showsmall.setChecked(BA.ObjectToBoolean(mostCurrent._settings.Get("showsmall")));
                            mostCurrent._showsea.setChecked(BA.ObjectToBoolean(mostCurrent._settings.Get("showsea")));
                            mostCurrent._showheli.setChecked(BA.ObjectToBoolean(mostCurrent._settings.Get("showheli")));
                            mostCurrent._showballoon.setChecked(BA.ObjectToBoolean(mostCurrent._settings.Get("showballoon")));
                            mostCurrent._showclosed.setChecked(BA.ObjectToBoolean(mostCurrent._settings.Get("showclosed")));
                            // The start position is parsed from the text just placed in setlat and
                            // setlon; a non-numeric saved value throws here, and with catchState 0
                            // the exception propagates.
                            _currentlatitude = Double.parseDouble(mostCurrent._setlat.getText());
                            _currentlongitude = Double.parseDouble(mostCurrent._setlon.getText());
                            mostCurrent._safelarge.setText(BA.ObjectToCharSequence(mostCurrent._settings.Get("safelarge")));
                            mostCurrent._safesmall.setText(BA.ObjectToCharSequence(mostCurrent._settings.Get("safesmall")));
                            mostCurrent._safesea.setText(BA.ObjectToCharSequence(mostCurrent._settings.Get("safesea")));
                            mostCurrent._safeheli.setText(BA.ObjectToCharSequence(mostCurrent._settings.Get("safeheli")));
                            mostCurrent._safeballoon.setText(BA.ObjectToCharSequence(mostCurrent._settings.Get("safeballoon")));
                            mostCurrent._safeclosed.setText(BA.ObjectToCharSequence(mostCurrent._settings.Get("safeclosed")));
                            mostCurrent._los.setText(BA.ObjectToCharSequence(mostCurrent._settings.Get("")));
                            mostCurrent._maxdist.setText(BA.ObjectToCharSequence(mostCurrent._settings.Get("maxdist")));
                            break;
                        case 5:
                            this.state = 16;
                            if (!mostCurrent._mapfragment1.IsGooglePlayServicesAvailable(mostCurrent.activityBA)) {
                                this.state = 7;
                            } else {
                                this.state = 9;
                            }
                            break;
                        case 7:
                            this.state = 16;
                            Common.MsgboxAsync(BA.ObjectToCharSequence("Google Play services not available..."
                                    + Common.CRLF + "Application Terminating!"),
                                    BA.ObjectToCharSequence("Error"), processBA);
                            // Execution stops here; when the box is dismissed, resume runs again
                            // in state 17, which finishes the activity.
                            Common.WaitFor("", processBA, this, null);
                            this.state = 17;
                            return;
                        case 9:
                            this.state = 10;
                            mostCurrent._bmp_airport.Initialize(File.getDirAssets(), "airport.png");
                            mostCurrent._bmp_largeairport.Initialize(File.getDirAssets(), "largeairport.png");
                            mostCurrent._bmp_heliport.Initialize(File.getDirAssets(), "heliport.png");
                            mostCurrent._bmp_seaport.Initialize(File.getDirAssets(), "seaport.png");
                            mostCurrent._bmp_balloon.Initialize(File.getDirAssets(), "balloon.png");
                            mostCurrent._bmp_closed.Initialize(File.getDirAssets(), "closed.png");
                            // The returned directory is where state 12 opens the database.
                            _dbdir = _copydatabasetostorage("airports.sqlite");
                            break;
                        case 10:
                            // catchState 14 sends an exception from opening the database to state
                            // 14 instead of the caller; the second state assignment is the one
                            // that takes effect, moving on to 12.
                            this.state = 15;
                            this.catchState = 14;
                            this.state = 12;
                            break;
                        case 12:
                            this.state = 15;
                            this.catchState = 14;
                            _airportdb.Initialize(_dbdir, "airports.sqlite", false);
                            break;
                        case 14:
                            this.state = 15;
                            // catchState is cleared first so a failure while showing the error is
                            // not caught again.
                            this.catchState = 0;
                            Common.MsgboxAsync(BA.ObjectToCharSequence("Could Not Write Database to Folder"),
                                    BA.ObjectToCharSequence("Error"), processBA);
                            Common.WaitFor("", processBA, this, null);
                            this.state = 18;
                            return;
                        case 15:
                            this.state = 16;
                            this.catchState = 0;
                            break;
                        case 16:
                            this.state = -1;
                            break;
                        case 17:
                            this.state = 16;
                            _result = (Integer) result[0];
                            mostCurrent._activity.Finish();
                            break;
                        case 18:
                            this.state = 15;
                            _result = (Integer) result[0];
                            mostCurrent._activity.Finish();
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // With catchState 0 the exception goes to the caller; otherwise execution
                    // moves to the catch state and the exception is recorded with the runtime.
                    if (this.catchState == 0)
                        throw e;
                    this.state = this.catchState;
                    processBA.setLastException(e);
                }
            }
        }
    }

    /**
     * Only the fine-location permission is handled. If denied, auto-locate is off and marker
     * dragging is wired now; if granted, the starter starts GPS and drag wiring waits for the
     * first fix in _locationchanged. In both cases _waitingforgps is set so the next location
     * update is applied.
     */
    public static String _activity_permissionresult(String _permission, boolean _result) throws Exception {
        if (_permission.equals("android.permission.ACCESS_FINE_LOCATION")) {
            Common.LogImpl("", "Permission OK", 0);
            if (_result == false) {
                _autolocate = false;
                Common.ToastMessageShow(BA.ObjectToCharSequence("GPS not Enabled"), true);
                Common.LogImpl("", "GPS not Enabled", 0);
                OnMarkerDragListener _markerdraglistener = new OnMarkerDragListener();
                _markerdraglistener.Initialize(mostCurrent.activityBA, "markerDragListener");
                mostCurrent._mapsextras.SetOnMarkerDragListener(mostCurrent._googlemap.getObject(), _markerdraglistener.getObject());
            } else {
                _autolocate = true;
                Common.CallSubNew(processBA, starter.getObject(), "StartGPS");
                Common.ToastMessageShow(BA.ObjectToCharSequence("Attempting Auto Locate"), true);
                Common.LogImpl("", "Attempting to Auto Locate", 0);
            }
            _waitingforgps = true;
        }
        return "";
    }

    public static String _activity_pause(boolean _userclosed) throws Exception {
        // GPS is stopped whenever the activity pauses; _activity_resume checks it again.
        Common.CallSubNew(processBA, starter.getObject(), "StopGPS");
        return "";
    }

    /**
     * With GPS off, the user is sent to location settings and no permission check happens on this
     * resume; with GPS on, CheckAndRequest leads to activity_permissionresult. Missing Play
     * services only shows a toast here, as Activity_Create handles ending the app.
     */
    public static String _activity_resume() throws Exception {
        if (starter._gps.getGPSEnabled() == false) {
            Common.ToastMessageShow(BA.ObjectToCharSequence("Please enable the GPS device."), true);
            Common.StartActivity(processBA, starter._gps.getLocationSettingsIntent());
        } else {
            starter._runtimepermissions.CheckAndRequest(processBA, "android.permission.ACCESS_FINE_LOCATION");
        }
        if (!mostCurrent._mapfragment1.IsGooglePlayServicesAvailable(mostCurrent.activityBA)) {
            Common.ToastMessageShow(BA.ObjectToCharSequence("Google Play services not available."), true);
        }
        return "";
    }

    /**
     * Returns false for every key except Back, so runDirectly lets the system handle them. Back
     * first leaves the settings or help panel; on the map panel it needs two presses within 3000
     * ms to finish.
     */
    public static boolean _activity_keypress(int _keycode) throws Exception {
        if (BA.switchObjectToInt(_keycode, KeyCodes.KEYCODE_BACK) != 0) {
            return false;
        }
        // From panel 2 or 3, Back returns to the recorded previous panel, or to the map when none
        // is recorded, and clears the record.
        if (_currentpanel > 1) {
            if (_previouspanel > 0) {
                _show_panel(_previouspanel);
                _previouspanel = 0;
            } else {
                _show_panel(1);
            }
            return true;
        }
        // On the map with a recorded previous panel, Back only clears the record and stays on the
        // map.
        if (_currentpanel == 1 && _previouspanel > 0) {
            _show_panel(1);
            _previouspanel = 0;
            return true;
        }
        // Example: a press at t=0 shows the toast; a press at t=1500 finishes the activity, while
        // a press at t=4000 instead restarts the count as a new first press.
        _backpresscount = _backpresscount + 1;
        if (_backpresscount == 1) {
            _backpresstime = DateTime.getNow();
            Common.ToastMessageShow(BA.ObjectToCharSequence("Press Back again to exit"), false);
        }
        // A second press after more than three seconds counts as a new first press
        if (_backpresscount == 2 && DateTime.getNow() > _backpresstime + 3000L) {
            _backpresscount = 1;
            _backpresstime = DateTime.getNow();
            Common.ToastMessageShow(BA.ObjectToCharSequence("Press Back again to exit"), false);
        }
        // Reaching 2 here means the second press fell within the window.
        if (_backpresscount == 2) {
            _backpresscount = 0;
            mostCurrent._activity.Finish();
        }
        return true;
    }

    /**
     * Returns the internal directory after making sure the named asset is present there. The file
     * airports.sqlite is removed first, so when _filename is that name, as in Activity_Create, the
     * asset is copied again on every call.
     */
    public static String _copydatabasetostorage(String _filename) throws Exception {
        String _dir = File.getDirInternal();
        if (File.Exists(_dir, "airports.sqlite")) {
            File.Delete(_dir, "airports.sqlite");
        }
        if (!File.Exists(_dir, _filename)) {
            File.Copy(File.getDirAssets(), _filename, _dir, _filename);
        }
        return _dir;
    }

    public static String _credit_click() throws Exception {
        // Opens the credits page in a browser through an intent.
        Common.StartActivity(processBA, Phone.PhoneIntents.OpenBrowser("http://www.mobileapps.example/mobileapps"));
        return "";
    }

    /**
     * Removes from the map every marker and zone circle of the last query, pairing them by index;
     * the lists keep their entries until _db_query re-initializes them.
     */
    public static String _db_clear() throws Exception {
        if (mostCurrent._airportmarkers.IsInitialized() && mostCurrent._airportmarkers.getSize() > 0) {
            final int limit = mostCurrent._airportmarkers.getSize() - 1;
            for (int _i = 0; _i <= limit; _i++) {
                mostCurrent._selectedmarker = AbsObjectWrapper.ConvertToWrapper(
                        new MapFragmentWrapper.MarkerWrapper(), mostCurrent._airportmarkers.Get(_i));
                mostCurrent._selectedmarker.Remove();
                mostCurrent._selectedcircle = AbsObjectWrapper.ConvertToWrapper(new Circle(),
                        mostCurrent._zonecircles.Get(_i));
                mostCurrent._selectedcircle.Remove();
            }
        }
        return "";
    }

    /**
     * Redraws everything around the given marker: clears old results, replaces the three plot
     * circles centred on it, then derives a latitude/longitude box from the search distance and
     * queries it. Example with search 30 km at latitude 21.588: 30 / 6372.795 is about 0.00471
     * rad, or 0.27 degrees, so the box spans about 21.318 to 21.858 in latitude and about 0.29
     * degrees either side in longitude.
     */
    public static String _db_plot(MapFragmentWrapper.MarkerWrapper _mylocation) throws Exception {
        _db_clear();

        double _currentlat = _mylocation.getPosition().getLatitude();
        double _currentlong = _mylocation.getPosition().getLongitude();

        // Old plot circles are removed and the list re-initialized, so a completed call leaves
        // exactly three.
        if (mostCurrent._plotcircles.IsInitialized() && mostCurrent._plotcircles.getSize() > 0) {
            final int limit = mostCurrent._plotcircles.getSize() - 1;
            for (int _i = 0; _i <= limit; _i++) {
                AbsObjectWrapper.ConvertToWrapper(new Circle(), mostCurrent._plotcircles.Get(_i)).Remove();
            }
        }
        mostCurrent._plotcircles.Initialize();

        // One options object is reused; each Center2, StrokeColor, Radius chain overwrites the
        // previous values before the next AddCircle. Radii are in metres: the 30 m circle is
        // fixed, while the first and third take their values from settings.
        CircleOptions _circleoptions1 = new CircleOptions();
        _circleoptions1.Initialize();
        _circleoptions1.Center2(_currentlat, _currentlong).StrokeColor(Colors.ARGB(100, 0, 200, 0))
                .Radius(BA.ObjectToNumber(mostCurrent._settings.Get(""))).StrokeWidth(20.0F);
        mostCurrent._plotcircles.Add(mostCurrent._mapsextras.AddCircle(mostCurrent._googlemap.getObject(), _circleoptions1.getObject()).getObject());

        _circleoptions1.Center2(_currentlat, _currentlong).StrokeColor(Colors.ARGB(200, 200, 200, 0))
                .Radius(30.0).StrokeWidth(15.0F);
        mostCurrent._plotcircles.Add(mostCurrent._mapsextras.AddCircle(mostCurrent._googlemap.getObject(), _circleoptions1.getObject()).getObject());

        _circleoptions1.Center2(_currentlat, _currentlong).StrokeColor(Colors.ARGB(200, 0, 200, 200))
                .Radius(BA.ObjectToNumber(mostCurrent._settings.Get("maxdist"))).StrokeWidth(15.0F);
        mostCurrent._plotcircles.Add(mostCurrent._mapsextras.AddCircle(mostCurrent._googlemap.getObject(), _circleoptions1.getObject()).getObject());

        // Bounding box of the search radius around the marker
        double _d = BA.ObjectToNumber(mostCurrent._settings.Get("search"));
        String _minlat = BA.NumberToString(_destinationpoint(_mylocation.getPosition().getLatitude(), _mylocation.getPosition().getLongitude(), _d, 180.0).getLatitude());
        String _maxlat = BA.NumberToString(_destinationpoint(_mylocation.getPosition().getLatitude(), _mylocation.getPosition().getLongitude(), _d, 360.0).getLatitude());
        String _minlong = BA.NumberToString(_destinationpoint(_mylocation.getPosition().getLatitude(), _mylocation.getPosition().getLongitude(), _d, 270.0).getLongitude());
        String _maxlong = BA.NumberToString(_destinationpoint(_mylocation.getPosition().getLatitude(), _mylocation.getPosition().getLongitude(), _d, 90.0).getLongitude());
        // Strict inequalities exclude rows exactly on the box edge; the leading space is needed
        // because _db_query appends the clause straight after "where".
        _whereclause = " xlat>" + _minlat + " and xlat<" + _maxlat + " and xlon>" + _minlong + " and xlon<" + _maxlong;
        _db_query(_whereclause, false);
        return "";
    }

    /**
     * Runs SELECT * FROM info with the given condition and reads at most 1000 rows. Each row whose
     * type is enabled by its checkbox gets a marker with that type's icon and a translucent zone
     * circle whose radius is the matching safe* setting in km times 1000. With _moveitup set, the
     * camera and position marker jump to the first marker added, keeping the current zoom.
     */
    public static String _db_query(String _where, boolean _moveitup) throws Exception {
        CircleOptions _zonecircleoptions = new CircleOptions();
        _zonecircleoptions.Initialize();
        SQL.CursorWrapper _cursorrs = AbsObjectWrapper.ConvertToWrapper(new SQL.CursorWrapper(),
                _airportdb.ExecQuery("SELECT * FROM info where" + _where));
        int _m = _cursorrs.getRowCount();
        // Rows of unchecked types still count toward the 1000, since the cap limits cursor
        // positions rather than markers.
        if (_m > 1000) {
            Common.ToastMessageShow(BA.ObjectToCharSequence("Displaying first 1000"), true);
            _m = 1000;
        }
        // With no rows, the marker lists keep their previous entries.
        if (_m > 0) {
            mostCurrent._airportmarkers.Initialize();
            mostCurrent._zonecircles.Initialize();
            final int limit = _m - 1;
            for (int _i = 0; _i <= limit; _i++) {
                _cursorrs.setPosition(_i);
                // switchObjectToInt returns the index of the matching value: xtype "1" gives case
                // 0, "2" and "3" give cases 1 and 2, both drawn as small airports, up to "7" as
                // case 6. Any other value gives -1 and the row is skipped.
                switch (BA.switchObjectToInt(_cursorrs.GetString("xtype"), BA.NumberToString(1), BA.NumberToString(2),
                        BA.NumberToString(3), BA.NumberToString(4), BA.NumberToString(5), BA.NumberToString(6),
                        BA.NumberToString(7))) {
                    case 0:
                        if (mostCurrent._showlarge.getChecked()) {
                            mostCurrent._airportmarkers.Add(mostCurrent._googlemap.AddMarker3(_cursorrs.GetDouble("xlat"),
                                    _cursorrs.GetDouble("xlon"), _cursorrs.GetString("xname"),
                                    mostCurrent._bmp_largeairport.getObject()).getObject());
                            // Example: safelarge 5.6 gives a 5600 m zone around the airport.
                            _zonecircleoptions.Center2(_cursorrs.GetDouble("xlat"), _cursorrs.GetDouble("xlon"))
                                    .FillColor(Colors.ARGB(50, 192, 0, 192))
                                    .Radius(BA.ObjectToNumber(mostCurrent._settings.Get("safelarge")) * 1000.0)
                                    .StrokeWidth(1.0F);
                            mostCurrent._zonecircles.Add(mostCurrent._mapsextras.AddCircle(mostCurrent._googlemap.getObject(),
                                    _zonecircleoptions.getObject()).getObject());
                        }
                        break;
                    case 1:
                        if (mostCurrent._showsmall.getChecked()) {
                            mostCurrent._airportmarkers.Add(mostCurrent._googlemap.AddMarker3(_cursorrs.GetDouble("xlat"),
                                    _cursorrs.GetDouble("xlon"), _cursorrs.GetString("xname"),
                                    mostCurrent._bmp_airport.getObject()).getObject());
                            _zonecircleoptions.Center2(_cursorrs.GetDouble("xlat"), _cursorrs.GetDouble("xlon"))
                                    .FillColor(Colors.ARGB(50, 192, 70, 0))
                                    .Radius(BA.ObjectToNumber(mostCurrent._settings.Get("safesmall")) * 1000.0)
                                    .StrokeWidth(1.0F);
                            mostCurrent._zonecircles.Add(mostCurrent._mapsextras.AddCircle(mostCurrent._googlemap.getObject(),
                                    _zonecircleoptions.getObject()).getObject());
                        }
                        break;
                    case 2:
                        if (mostCurrent._showsmall.getChecked()) {
                            mostCurrent._airportmarkers.Add(mostCurrent._googlemap.AddMarker3(_cursorrs.GetDouble("xlat"),
                                    _cursorrs.GetDouble("xlon"), _cursorrs.GetString("xname"),
                                    mostCurrent._bmp_airport.getObject()).getObject());
                            _zonecircleoptions.Center2(_cursorrs.GetDouble("xlat"), _cursorrs.GetDouble("xlon"))
                                    .FillColor(Colors.ARGB(50, 192, 70, 0))
                                    .Radius(BA.ObjectToNumber(mostCurrent._settings.Get("safesmall")) * 1000.0)
                                    .StrokeWidth(1.0F);
                            mostCurrent._zonecircles.Add(mostCurrent._mapsextras.AddCircle(mostCurrent._googlemap.getObject(),
                                    _zonecircleoptions.getObject()).getObject());
                        }
                        break;
                    case 3:
                        if (mostCurrent._showsea.getChecked()) {
                            mostCurrent._airportmarkers.Add(mostCurrent._googlemap.AddMarker3(_cursorrs.GetDouble("xlat"),
                                    _cursorrs.GetDouble("xlon"), _cursorrs.GetString("xname"),
                                    mostCurrent._bmp_seaport.getObject()).getObject());
                            _zonecircleoptions.Center2(_cursorrs.GetDouble("xlat"), _cursorrs.GetDouble("xlon"))
                                    .FillColor(Colors.ARGB(50, 192, 0, 0))
                                    .Radius(BA.ObjectToNumber(mostCurrent._settings.Get("safesea")) * 1000.0)
                                    .StrokeWidth(1.0F);
                            mostCurrent._zonecircles.Add(mostCurrent._mapsextras.AddCircle(mostCurrent._googlemap.getObject(),
                                    _zonecircleoptions.getObject()).getObject());
                        }
                        break;
                    case 4:
                        if (mostCurrent._showheli.getChecked()) {
                            mostCurrent._airportmarkers.Add(mostCurrent._googlemap.AddMarker3(_cursorrs.GetDouble("xlat"),
                                    _cursorrs.GetDouble("xlon"), _cursorrs.GetString("xname"),
                                    mostCurrent._bmp_heliport.getObject()).getObject());
                            _zonecircleoptions.Center2(_cursorrs.GetDouble("xlat"), _cursorrs.GetDouble("xlon"))
                                    .FillColor(Colors.ARGB(50, 0, 0, 192))
                                    .Radius(BA.ObjectToNumber(mostCurrent._settings.Get("safeheli")) * 1000.0)
                                    .StrokeWidth(1.0F);
                            mostCurrent._zonecircles.Add(mostCurrent._mapsextras.AddCircle(mostCurrent._googlemap.getObject(),
                                    _zonecircleoptions.getObject()).getObject());
                        }
                        break;
                    case 5:
                        if (mostCurrent._showballoon.getChecked()) {
                            mostCurrent._airportmarkers.Add(mostCurrent._googlemap.AddMarker3(_cursorrs.GetDouble("xlat"),
                                    _cursorrs.GetDouble("xlon"), _cursorrs.GetString("xname"),
                                    mostCurrent._bmp_balloon.getObject()).getObject());
                            _zonecircleoptions.Center2(_cursorrs.GetDouble("xlat"), _cursorrs.GetDouble("xlon"))
                                    .FillColor(Colors.ARGB(50, 0, 0, 192))
                                    .Radius(BA.ObjectToNumber(mostCurrent._settings.Get("safeballoon")) * 1000.0)
                                    .StrokeWidth(1.0F);
                            mostCurrent._zonecircles.Add(mostCurrent._mapsextras.AddCircle(mostCurrent._googlemap.getObject(),
                                    _zonecircleoptions.getObject()).getObject());
                        }
                        break;
                    case 6:
                        if (mostCurrent._showclosed.getChecked()) {
                            // Closed sites get " / Closed" added to the marker title.
                            mostCurrent._airportmarkers.Add(mostCurrent._googlemap.AddMarker3(_cursorrs.GetDouble("xlat"),
                                    _cursorrs.GetDouble("xlon"), _cursorrs.GetString("xname") + " / Closed",
                                    mostCurrent._bmp_closed.getObject()).getObject());
                            _zonecircleoptions.Center2(_cursorrs.GetDouble("xlat"), _cursorrs.GetDouble("xlon"))
                                    .FillColor(Colors.ARGB(50, 83, 83, 83))
                                    .Radius(BA.ObjectToNumber(mostCurrent._settings.Get("safeclosed")) * 1000.0)
                                    .StrokeWidth(1.0F);
                            mostCurrent._zonecircles.Add(mostCurrent._mapsextras.AddCircle(mostCurrent._googlemap.getObject(),
                                    _zonecircleoptions.getObject()).getObject());
                        }
                        break;
                    default:
                        break;
                }
            }
            // Only markers actually added count, so if every row was filtered out the camera stays
            // where it is.
            if (_moveitup && mostCurrent._airportmarkers.getSize() > 0) {
                mostCurrent._selectedmarker = AbsObjectWrapper.ConvertToWrapper(
                        new MapFragmentWrapper.MarkerWrapper(), mostCurrent._airportmarkers.Get(0));
                _currentlatitude = mostCurrent._selectedmarker.getPosition().getLatitude();
                _currentlongitude = mostCurrent._selectedmarker.getPosition().getLongitude();
                _cameraposition.Initialize(_currentlatitude, _currentlongitude, mostCurrent._googlemap.getCameraPosition().getZoom());
                mostCurrent._googlemap.AnimateCamera(_cameraposition.getObject());
                mostCurrent._currentmarker.setPosition(mostCurrent._selectedmarker.getPosition());
            }
        }
        // The cursor is closed whether or not any rows came back.
        _cursorrs.Close();
        return "";
    }

    /**
     * Doubles each single quote so the text can sit inside a quoted SQL literal; for example a'b
     * becomes a''b.
     */
    public static String _escapequotes(String _input) throws Exception {
        return _input.replace("'", "''");
    }

    /**
     * Runs through the "globals" event on each activity creation, giving the new instance fresh
     * wrappers and resetting shared statics such as the panel, back-press counter and GPS flags.
     * Activity_Create later sets the latitude and longitude from settings, so the 0.0 values here
     * last only until then.
     */
    public static String _globals() throws Exception {
        mostCurrent._googlemap = new MapFragmentWrapper.GoogleMapWrapper();
        mostCurrent._mapfragment1 = new MapFragmentWrapper();
        mostCurrent._mapsextras = new GoogleMapsExtras();
        mostCurrent._airportmarkers = new List();
        mostCurrent._zonecircles = new List();
        mostCurrent._plotcircles = new List();
        // Zoom used by _home_click, GPS fixes and map setup away from the default location.
        _defaultzoom = 14;
        _currentlatitude = 0.0;
        _currentlongitude = 0.0;
        mostCurrent._bmp_airport = new CanvasWrapper.BitmapWrapper();
        mostCurrent._bmp_largeairport = new CanvasWrapper.BitmapWrapper();
        mostCurrent._bmp_heliport = new CanvasWrapper.BitmapWrapper();
        mostCurrent._bmp_seaport = new CanvasWrapper.BitmapWrapper();
        mostCurrent._bmp_balloon = new CanvasWrapper.BitmapWrapper();
        mostCurrent._bmp_closed = new CanvasWrapper.BitmapWrapper();
        mostCurrent._currentmarker = new MapFragmentWrapper.MarkerWrapper();
        mostCurrent._sat = new CompoundButtonWrapper.CheckBoxWrapper();
        mostCurrent._sname = new ButtonWrapper();
        mostCurrent._xname = new EditTextWrapper();
        mostCurrent._xcode = new EditTextWrapper();
        mostCurrent._xregion = new EditTextWrapper();
        mostCurrent._mainpanel = new PanelWrapper();
        mostCurrent._settingspanel = new PanelWrapper();
        mostCurrent._legalpanel = new PanelWrapper();
        _currentpanel = 1;
        _previouspanel = 0;
        _backpresscount = 0;
        _backpresstime = 0L;
        _autolocate = false;
        _waitingforgps = false;
        mostCurrent._settings = new Map();
        _earthradiuskm = 6372.795477598;
        mostCurrent._selectedmarker = new MapFragmentWrapper.MarkerWrapper();
        mostCurrent._selectedcircle = new Circle();
        _whereclause = "";
        mostCurrent._savehome = new ButtonWrapper();
        mostCurrent._savemax = new ButtonWrapper();
        mostCurrent._setlat = new EditTextWrapper();
        mostCurrent._setlon = new EditTextWrapper();
        mostCurrent._setsearch = new EditTextWrapper();
        mostCurrent._helptext = new LabelWrapper();
        mostCurrent._showballoon = new CompoundButtonWrapper.CheckBoxWrapper();
        mostCurrent._showclosed = new CompoundButtonWrapper.CheckBoxWrapper();
        mostCurrent._showheli = new CompoundButtonWrapper.CheckBoxWrapper();
        mostCurrent._showlarge = new CompoundButtonWrapper.CheckBoxWrapper();
        mostCurrent._showsea = new CompoundButtonWrapper.CheckBoxWrapper();
        mostCurrent._showsmall = new CompoundButtonWrapper.CheckBoxWrapper();
        mostCurrent._safeballoon = new EditTextWrapper();
        mostCurrent._safeclosed = new EditTextWrapper();
        mostCurrent._safeheli = new EditTextWrapper();
        mostCurrent._safelarge = new EditTextWrapper();
        mostCurrent._safesea = new EditTextWrapper();
        mostCurrent._safesmall = new EditTextWrapper();
        mostCurrent._los = new EditTextWrapper();
        mostCurrent._maxdist = new EditTextWrapper();
        return "";
    }

    public static String _gpsstatus(List _gpslist) throws Exception {
        return "";
    }

    /**
     * Shows the map, moves the position marker to the saved home, moves the camera there at
     * _defaultzoom without animation, and replots. It reads the saved settings, not any unsaved
     * text in setlat or setlon.
     */
    public static String _home_click() throws Exception {
        _show_panel(1);
        MapFragmentWrapper.LatLngWrapper _ll = new MapFragmentWrapper.LatLngWrapper();
        _ll.Initialize(BA.ObjectToNumber(mostCurrent._settings.Get("lat")), BA.ObjectToNumber(mostCurrent._settings.Get("lon")));
        mostCurrent._currentmarker.setPosition(_ll);
        _cameraposition.Initialize(BA.ObjectToNumber(mostCurrent._settings.Get("lat")), BA.ObjectToNumber(mostCurrent._settings.Get("lon")), _defaultzoom);
        mostCurrent._googlemap.MoveCamera(_cameraposition.getObject());
        _db_plot(mostCurrent._currentmarker);
        return "";
    }

    /**
     * Acts only on the first update after a permission result: centres the marker and camera on
     * the fix, replots, then stops GPS and clears both flags, so later updates are only logged.
     */
    public static String _locationchanged(LocationWrapper _location1) throws Exception {
        Common.LogImpl("", "LOCATION CHANGED", 0);
        if (_waitingforgps) {
            _currentlatitude = _location1.getLatitude();
            _currentlongitude = _location1.getLongitude();
            Common.LogImpl("", BA.NumberToString(_currentlatitude) + " -- " + BA.NumberToString(_currentlongitude), 0);
            _cameraposition.Initialize(_currentlatitude, _currentlongitude, _defaultzoom);
            MapFragmentWrapper.LatLngWrapper _temp_latlng = new MapFragmentWrapper.LatLngWrapper();
            _temp_latlng.Initialize(_currentlatitude, _currentlongitude);
            mostCurrent._currentmarker.setPosition(_temp_latlng);
            mostCurrent._currentmarker.setVisible(true);
            mostCurrent._googlemap.AnimateCamera(_cameraposition.getObject());
            _db_plot(mostCurrent._currentmarker);
            Common.CallSubNew(processBA, starter.getObject(), "StopGPS");
            _autolocate = false;
            Common.ToastMessageShow(BA.ObjectToCharSequence("Auto Locate Complete"), true);
            _waitingforgps = false;
            // Marker dragging is wired here on the granted path; the denied path wires it in
            // _activity_permissionresult.
            OnMarkerDragListener _markerdraglistener = new OnMarkerDragListener();
            _markerdraglistener.Initialize(mostCurrent.activityBA, "markerDragListener");
            mostCurrent._mapsextras.SetOnMarkerDragListener(mostCurrent._googlemap.getObject(), _markerdraglistener.getObject());
        }
        return "";
    }

    /**
     * Runs the map-ready state machine; it returns early only while the error box is open.
     */
    public static void _mapfragment1_ready() throws Exception {
        ResumableSub_MapFragment1_Ready rsub = new ResumableSub_MapFragment1_Ready(null);
        rsub.resume(processBA, null);
    }

    /**
     * States: 0 fetches the map and requests location permission; 1 branches on whether the map
     * initialized; 3 and 13 show an error and finish; 6 chooses the zoom; 8 and 10 move the
     * camera; 11 creates the draggable marker and plots around it; 12 ends.
     */
    public static class ResumableSub_MapFragment1_Ready extends BA.ResumableSub {
        int _result = 0;
        MarkerOptions _markeroptions1 = null;
        BitmapDescriptor _bmp_pos = null;
        BitmapDescriptorFactory _bitmapdescriptorfactory1 = null;
        main parent;

        public ResumableSub_MapFragment1_Ready(main parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        this.state = 1;
                        mostCurrent._googlemap = mostCurrent._mapfragment1.GetMap();
                        // The request is asynchronous; its outcome arrives through
                        // activity_permissionresult and does not hold up the states below.
                        _permissions.CheckAndRequest(processBA, "android.permission.ACCESS_FINE_LOCATION");
                        break;
                    case 1:
                        this.state = 12;
                        if (!mostCurrent._googlemap.IsInitialized()) {
                            this.state = 3;
                        } else {
                            this.state = 5;
                        }
                        break;
                    case 3:
                        this.state = 12;
                        Common.MsgboxAsync(BA.ObjectToCharSequence("Problem Initializing Google Maps..."
                                + Common.CRLF + "Application Terminating!"),
                                BA.ObjectToCharSequence("Error"), processBA);
                        Common.WaitFor("", processBA, this, null);
                        this.state = 13;
                        return;
                    case 5:
                        this.state = 6;
                        Common.LogImpl("", "init", 0);
                        break;
                    case 6:
                        this.state = 11;
                        // Zoom far out while still at the default location
                        if (_currentlatitude == 21.5879836893 && _currentlongitude == -158.10313861) {
                            this.state = 8;
                        } else {
                            this.state = 10;
                        }
                        break;
                    case 8:
                        this.state = 11;
                        // Zoom 1 shows nearly the whole world. The exact comparison holds because
                        // the default text in Activity_Create parses to the same doubles as these
                        // literals, so changing one requires changing the other.
                        _cameraposition.Initialize(_currentlatitude, _currentlongitude, 1.0F);
                        mostCurrent._googlemap.MoveCamera(_cameraposition.getObject());
                        break;
                    case 10:
                        this.state = 11;
                        _cameraposition.Initialize(_currentlatitude, _currentlongitude, _defaultzoom);
                        mostCurrent._googlemap.MoveCamera(_cameraposition.getObject());
                        break;
                    case 11:
                        this.state = 12;
                        // The marker uses the gps.png asset, is draggable and starts at the
                        // current coordinates.
                        _markeroptions1 = new MarkerOptions();
                        _markeroptions1.Initialize();
                        _bitmapdescriptorfactory1 = new BitmapDescriptorFactory();
                        _bmp_pos = _bitmapdescriptorfactory1.FromBitmap(Common.LoadBitmap(File.getDirAssets(), "gps.png").getObject());
                        _markeroptions1.Draggable(true);
                        _markeroptions1.Position2(_currentlatitude, _currentlongitude).Title("Current Location").Icon(_bmp_pos.getObject());
                        mostCurrent._currentmarker = mostCurrent._mapsextras.AddMarker(mostCurrent._googlemap.getObject(), _markeroptions1.getObject());
                        // The built-in my-location layer stays off; the custom marker shows the
                        // position.
                        mostCurrent._googlemap.setMyLocationEnabled(false);
                        _db_plot(mostCurrent._currentmarker);
                        // Records the zoom now in use so later moves can reuse it.
                        _cameraposition.Initialize(_currentlatitude, _currentlongitude, mostCurrent._googlemap.getCameraPosition().getZoom());
                        break;
                    case 12:
                        this.state = -1;
                        break;
                    case 13:
                        this.state = 12;
                        _result = (Integer) result[0];
                        mostCurrent._activity.Finish();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public static String _markerdraglistener_drag(MapFragmentWrapper.MarkerWrapper _marker1) throws Exception {
        return "";
    }

    /**
     * Replots around the drop point; a drag also ends auto-locate by stopping GPS through the
     * starter.
     */
    public static String _markerdraglistener_dragend(MapFragmentWrapper.MarkerWrapper _marker1) throws Exception {
        _db_plot(_marker1);
        if (_autolocate) {
            Common.CallSubNew(processBA, starter.getObject(), "StopGPS");
            _autolocate = false;
            Common.ToastMessageShow(BA.ObjectToCharSequence("Auto Locate Disabled"), true);
        }
        return "";
    }

    public static String _markerdraglistener_dragstart(MapFragmentWrapper.MarkerWrapper _marker1) throws Exception {
        return "";
    }

    public static void _msgbox_result(int _res) throws Exception {
    }

    /**
     * Id 3 is the help and legal panel.
     */
    public static String _pageabout_click() throws Exception {
        _show_panel(3);
        return "";
    }

    public static String _pagesettings_click() throws Exception {
        // Id 2 is the search and settings panel.
        _show_panel(2);
        return "";
    }

    /** Decodes the bytes in place by XOR with keys taken from the package name, version and seed. */
    public static String decodeString(final byte[] data, final int seed) throws Exception {
        // All the work happens in the instance initializer of an anonymous Runnable whose run is
        // empty, so creating it transforms data in place. data is XORed in turn with four keys,
        // each repeated over its length: the package name, the version name, the version code's
        // low 8 bits, and four bytes derived from seed. Applying the same keys again restores the
        // input, since XOR is its own inverse.
        new Runnable() {
            {
                // Integer division truncates seed / 7 before the offset is added.
                int key = seed / 7 + 254408;
                // Parts 0 to 2 depend only on the installed package, so they are computed once per
                // process and reused.
                if (main.keyParts == null) {
                    main.keyParts = new byte[4][];
                    main.keyParts[0] = BA.packageName.getBytes("UTF8");
                    main.keyParts[1] = BA.applicationContext.getPackageManager().getPackageInfo(BA.packageName, 0).versionName
                            .getBytes("UTF8");
                    if (main.keyParts[1].length == 0) {
                        main.keyParts[1] = "".getBytes("UTF8");
                    }
                    main.keyParts[2] = new byte[]{(byte) BA.applicationContext.getPackageManager()
                            .getPackageInfo(BA.packageName, 0).versionCode};
                }
                // Part 3 depends on seed and is rebuilt on every call, from the most significant
                // byte to the least.
                main.keyParts[3] = new byte[]{(byte) (key >>> 24), (byte) (key >>> 16), (byte) (key >>> 8), (byte) key};
                for (int part = 0; part < 4; part++) {
                    int index = 0;
                    try {
                        while (index < data.length) {
                            // index % length repeats a short key across longer data; with a 3-byte
                            // key, data byte 4 uses key byte 1.
                            data[index] ^= main.keyParts[part][index % main.keyParts[part].length];
                            index++;
                        }
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }

            @Override
            public void run() {
            }
        };
        // The transformed bytes are read as UTF-8.
        return new String(data, "UTF8");
    }

    /**
     * Created once per process through initializeProcessGlobals, so these survive across activity
     * instances.
     */
    public static String _process_globals() throws Exception {
        _permissions = new RuntimePermissions();
        _airportdb = new SQL();
        _cameraposition = new MapFragmentWrapper.CameraPositionWrapper();
        return "";
    }

    /**
     * Checked gives the satellite map with a white label, unchecked gives the normal map with a
     * black label.
     */
    public static String _sat_checkedchange(boolean _checked) throws Exception {
        Common.LogImpl("", "Click", 0);
        Common.ToastMessageShow(BA.ObjectToCharSequence("Sat Toggle"), true);
        if (_checked) {
            mostCurrent._googlemap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            mostCurrent._sat.setTextColor(Colors.White);
        } else {
            mostCurrent._googlemap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            mostCurrent._sat.setTextColor(Colors.Black);
        }
        return "";
    }

    /**
     * Copies the marker's position into the home fields before saving, so Home returns here
     * afterwards.
     */
    public static String _savehome_click() throws Exception {
        mostCurrent._setlat.setText(BA.ObjectToCharSequence(mostCurrent._currentmarker.getPosition().getLatitude()));
        mostCurrent._setlon.setText(BA.ObjectToCharSequence(mostCurrent._currentmarker.getPosition().getLongitude()));
        _write_settings();
        return "";
    }

    public static String _savemax_click() throws Exception {
        // Saves all text fields through the shared path, including the distance limits.
        _write_settings();
        return "";
    }

    /**
     * Hides the keyboard, then shows exactly one of the three overlapping panels for ids 1 to 3.
     * Any other id changes no visibility but is still stored in _currentpanel.
     */
    public static String _show_panel(int _id) throws Exception {
        Phone.HideKeyboard(mostCurrent._activity);
        Common.LogImpl("", BA.NumberToString(_id), 0);
        switch (_id) {
            case 1: {
                mostCurrent._mainpanel.setVisible(true);
                mostCurrent._settingspanel.setVisible(false);
                mostCurrent._legalpanel.setVisible(false);
                break; }
            case 2: {
                mostCurrent._mainpanel.setVisible(false);
                mostCurrent._settingspanel.setVisible(true);
                mostCurrent._legalpanel.setVisible(false);
                break; }
            case 3: {
                mostCurrent._mainpanel.setVisible(false);
                mostCurrent._settingspanel.setVisible(false);
                mostCurrent._legalpanel.setVisible(true);
                break; }
        }
        _currentpanel = _id;
        return "";
    }

    /**
     * Saves this type's visibility and its zone distance text, writes settings.dat at once, and
     * replots so the map follows the checkbox. Other entries are written as they stand in
     * _settings, so unsaved edits in other fields are not stored.
     */
    public static String _showballoon_click() throws Exception {
        mostCurrent._settings.Put("showballoon", mostCurrent._showballoon.getChecked());
        mostCurrent._settings.Put("safeballoon", mostCurrent._safeballoon.getText());
        File.WriteMap(File.getDirInternal(), "settings.dat", mostCurrent._settings);
        _db_plot(mostCurrent._currentmarker);
        return "";
    }

    public static String _showclosed_click() throws Exception {
        // Same pattern for closed sites: toggle and distance saved, file written, map replotted.
        mostCurrent._settings.Put("showclosed", mostCurrent._showclosed.getChecked());
        mostCurrent._settings.Put("safeclosed", mostCurrent._safeclosed.getText());
        File.WriteMap(File.getDirInternal(), "settings.dat", mostCurrent._settings);
        _db_plot(mostCurrent._currentmarker);
        return "";
    }

    public static String _showheli_click() throws Exception {
        // Same pattern for heliports.
        mostCurrent._settings.Put("showheli", mostCurrent._showheli.getChecked());
        mostCurrent._settings.Put("safeheli", mostCurrent._safeheli.getText());
        File.WriteMap(File.getDirInternal(), "settings.dat", mostCurrent._settings);
        _db_plot(mostCurrent._currentmarker);
        return "";
    }

    public static String _showlarge_click() throws Exception {
        // Same pattern for large airports.
        mostCurrent._settings.Put("showlarge", mostCurrent._showlarge.getChecked());
        mostCurrent._settings.Put("safelarge", mostCurrent._safelarge.getText());
        File.WriteMap(File.getDirInternal(), "settings.dat", mostCurrent._settings);
        _db_plot(mostCurrent._currentmarker);
        return "";
    }

    public static String _showsea_click() throws Exception {
        // Same pattern for seaports.
        mostCurrent._settings.Put("showsea", mostCurrent._showsea.getChecked());
        mostCurrent._settings.Put("safesea", mostCurrent._safesea.getText());
        File.WriteMap(File.getDirInternal(), "settings.dat", mostCurrent._settings);
        _db_plot(mostCurrent._currentmarker);
        return "";
    }

    public static String _showsmall_click() throws Exception {
        // Same pattern for small airports, which cover both xtype "2" and "3".
        mostCurrent._settings.Put("showsmall", mostCurrent._showsmall.getChecked());
        mostCurrent._settings.Put("safesmall", mostCurrent._safesmall.getText());
        File.WriteMap(File.getDirInternal(), "settings.dat", mostCurrent._settings);
        _db_plot(mostCurrent._currentmarker);
        return "";
    }

    /**
     * Builds a LIKE condition from each non-empty field (name, region, code), joined by "and", and
     * queries with _moveitup true so the view jumps to the first hit. With all three fields empty
     * nothing is queried and the map is left cleared.
     */
    public static String _sname_click() throws Exception {
        _show_panel(1);
        Phone.HideKeyboard(mostCurrent._activity);
        _db_clear();
        _whereclause = "";
        if (!mostCurrent._xname.getText().equals("")) {
            // A percent sign on both sides matches the text anywhere in the column; quotes are
            // escaped so the literal stays closed.
            _whereclause = _whereclause + " xname like '%" + _escapequotes(mostCurrent._xname.getText()) + "%' and";
        }
        if (!mostCurrent._xregion.getText().equals("")) {
            _whereclause = _whereclause + " xregion like '%" + _escapequotes(mostCurrent._xregion.getText()) + "%' and";
        }
        if (!mostCurrent._xcode.getText().equals("")) {
            _whereclause = _whereclause + " xcode like '%" + _escapequotes(mostCurrent._xcode.getText()) + "%' and";
        }
        if (!_whereclause.equals("")) {
            // Example: only name abc gives " xname like '%abc%' and"; removing the last three
            // characters leaves " xname like '%abc%' ".
            int _s = _whereclause.length();
            // Drop the trailing "and"
            _whereclause = _whereclause.substring(0, _s - 3);
            _db_query(_whereclause, true);
        }
        return "";
    }

    /** Point reached from lat/lng after travelling the given distance (km) on the given bearing (degrees). */
    public static MapFragmentWrapper.LatLngWrapper _destinationpoint(double _lat, double _lng, double _distance, double _radial) throws Exception {
        // Spherical great-circle destination formula. SinD, CosD and ASinD work in degrees, while
        // Sin and Cos take the angular distance in radians. Example: bearing 360 gives a cosine of
        // 1 and a sine of 0, so latitude rises by the angular distance in degrees and the atan2
        // term is 0, leaving longitude unchanged.
        MapFragmentWrapper.LatLngWrapper _return = new MapFragmentWrapper.LatLngWrapper();
        double _angular = _distance / _earthradiuskm;
        double _lat2 = Common.ASinD(Common.SinD(_lat) * Common.Cos(_angular) + Common.CosD(_lat) * Common.Sin(_angular) * Common.CosD(_radial));
        _return.Initialize(_lat2,
                _lng + Common.ATan2D(Common.SinD(_radial) * Common.Sin(_angular) * Common.CosD(_lat),
                Common.Cos(_angular) - Common.SinD(_lat) * Common.SinD(_lat2)));
        return _return;
    }

    /**
     * Clamps the search distance to 10 to 100, so 5 becomes 10 and 250 becomes 100. It then copies
     * every text field into _settings, writes settings.dat, returns to the map and replots with
     * the new distances. Checkbox states are not read here; their click handlers save them. A
     * non-numeric search text throws from parseDouble before anything is saved.
     */
    public static String _write_settings() throws Exception {
        if (Double.parseDouble(mostCurrent._setsearch.getText()) < 10.0) {
            mostCurrent._setsearch.setText(BA.ObjectToCharSequence(10));
        }
        if (Double.parseDouble(mostCurrent._setsearch.getText()) > 100.0) {
            mostCurrent._setsearch.setText(BA.ObjectToCharSequence(100));
        }
        mostCurrent._settings.Put("lat", mostCurrent._setlat.getText());
        mostCurrent._settings.Put("lon", mostCurrent._setlon.getText());
        mostCurrent._settings.Put("search", mostCurrent._setsearch.getText());
        mostCurrent._settings.Put("safelarge", mostCurrent._safelarge.getText());
        mostCurrent._settings.Put("safesmall", mostCurrent._safesmall.getText());
        mostCurrent._settings.Put("safesea", mostCurrent._safesea.getText());
        mostCurrent._settings.Put("safeheli", mostCurrent._safeheli.getText());
        mostCurrent._settings.Put("safeballoon", mostCurrent._safeballoon.getText());
        mostCurrent._settings.Put("safeclosed", mostCurrent._safeclosed.getText());
        mostCurrent._settings.Put("", mostCurrent._los.getText());
        mostCurrent._settings.Put("maxdist", mostCurrent._maxdist.getText());
        File.WriteMap(File.getDirInternal(), "settings.dat", mostCurrent._settings);
        _show_panel(1);
        _db_plot(mostCurrent._currentmarker);
        Common.ToastMessageShow(BA.ObjectToCharSequence("Settings Saved"), false);
        return "";
    }
}
