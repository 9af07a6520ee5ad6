/*
 * Builds MainActivity through Robolectric's full setup, prints every tab label, then measures,
 * lays out and draws the window's decor view into a 480 by 800 ARGB bitmap saved as a PNG; native
 * graphics mode gives the drawing real pixels.
 */
package com.zalbetro.app.leveling;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.zalbetro.app.leveling.ui.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): launches the launcher activity as Android does, against the stand-in backend,
 * prints what the screen shows and draws it to target/screens/main.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTestBase {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        TabWidget tabs = (TabWidget) activity.findViewById(android.R.id.tabs);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            labels.append(((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.normal_tv)).getText()).append(' ');
        }
        System.out.println("Tabs: " + labels.toString().trim());
        View root = activity.getWindow().getDecorView();
        // Measure and layout must come before draw, otherwise the decor view has no size to paint
        // on the canvas.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens/main.png");
        // Creates target/screens when absent; the result is ignored, since an existing folder is
        // fine.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}
