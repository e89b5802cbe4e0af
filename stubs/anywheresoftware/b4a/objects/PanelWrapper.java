// Stand-in for the B4A runtime (anywheresoftware.b4a.objects): a panel that holds a loaded layout.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class PanelWrapper extends ViewWrapper<BALayout> {
    public void Initialize(BA ba, String eventName) {
        setObject(new BALayout(ba.context));
    }

    public void LoadLayout(String name, BA ba) throws Exception {
        loadLayout(getObject(), name, ba);
    }
}
