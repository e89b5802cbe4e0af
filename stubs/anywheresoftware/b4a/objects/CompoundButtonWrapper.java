// Stand-in for the B4A runtime (anywheresoftware.b4a.objects): a check box and its events.
package anywheresoftware.b4a.objects;

import android.widget.CheckBox;

import anywheresoftware.b4a.BA;

public class CompoundButtonWrapper {
    public static class CheckBoxWrapper extends ViewWrapper<CheckBox> {
        public boolean getChecked() {
            return getObject().isChecked();
        }

        public void setChecked(boolean checked) {
            getObject().setChecked(checked);
        }

        public void setTextColor(int color) {
            getObject().setTextColor(color);
        }

        /** Raises eventName_click, and eventName_checkedchange(checked) when the box changes. */
        @Override
        protected void innerInitialize(final BA ba, final String eventName) {
            super.innerInitialize(ba, eventName);
            getObject().setOnCheckedChangeListener((box, checked) -> ba.raiseEvent(box, eventName + "_checkedchange", checked));
        }
    }
}
