// Stand-in for the B4A runtime (anywheresoftware.b4a.objects): a view, its click event and the loading of
// layouts, written from main.java's calls.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
    public static int lastId;

    public void setVisible(boolean visible) {
        getObject().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Raises eventName_click when the view is clicked. */
    protected void innerInitialize(final BA ba, final String eventName) {
        getObject().setOnClickListener(v -> ba.raiseEvent(v, eventName + "_click"));
    }

    /** Inflates res/layout/(name).xml into the parent; each view named by its tag is bound to the module's field. */
    static void loadLayout(ViewGroup parent, String name, BA ba) throws Exception {
        Context context = parent.getContext();
        int id = context.getResources().getIdentifier(name.toLowerCase(BA.cul), "layout", BA.packageName);
        View root = LayoutInflater.from(context).inflate(id, parent, false);
        parent.addView(root, new BALayout.LayoutParams(0, 0, -1, -1));
        bind(root, ba);
    }

    @SuppressWarnings("unchecked")
    private static void bind(View view, BA ba) throws Exception {
        if (view.getTag() instanceof String) {
            String tag = ((String) view.getTag()).toLowerCase(BA.cul);
            ViewWrapper<View> wrapper;
            try {
                Field field = Class.forName(ba.className).getField("_" + tag);
                wrapper = (ViewWrapper<View>) field.get(Modifier.isStatic(field.getModifiers()) ? null : ba.activity);
            } catch (NoSuchFieldException e) {
                wrapper = new ViewWrapper<View>();
            }
            wrapper.setObject(view);
            wrapper.innerInitialize(ba, tag);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                bind(((ViewGroup) view).getChildAt(i), ba);
    }
}
