// Stand-in for the B4A runtime (anywheresoftware.b4a.objects.drawable): bitmaps.
package anywheresoftware.b4a.objects.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.streams.File;

public class CanvasWrapper {
    public static class BitmapWrapper extends AbsObjectWrapper<Bitmap> {
        public void Initialize(String dir, String file) throws Exception {
            try (InputStream in = File.OpenInput(dir, file)) {
                setObject(BitmapFactory.decodeStream(in));
            }
        }
    }
}
