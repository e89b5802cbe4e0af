// Stand-in for the B4A runtime (anywheresoftware.b4a.objects): the activity's own layout.
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.view.View;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class ActivityWrapper extends ViewWrapper<BALayout> {
    public ActivityWrapper(BA ba, String eventName) {
        setObject(ba.vg);
    }

    public void reinitializeForShell(BA ba, String eventName) {
    }

    public void AddView(View view, int left, int top, int width, int height) {
        getObject().addView(view, new BALayout.LayoutParams(left, top, width, height));
    }

    public void AddMenuItem(CharSequence title, String eventName) {
        ((B4AActivity) getObject().getContext()).addMenuItem(new B4AMenuItem(title, null, eventName, false));
    }

    public void Finish() {
        ((Activity) getObject().getContext()).finish();
    }
}
