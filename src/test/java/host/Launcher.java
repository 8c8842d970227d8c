package host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part of the start: runs StartActivity in Robolectric with the stand-in service, idles the main
 * looper and the background tasks, follows each started activity, and prints and screenshots the screen reached.
 * Run with: mvn -B test -Dtest=Launcher   (screenshots in target/screenshots)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void start() throws Exception {
        // Both starts share one environment, so the second sees what the first left behind.
        System.out.println("== first start (fresh install) ==");
        show(Screens.startApp(), "first");
        System.out.println("== next start ==");
        show(Screens.startApp(), "next");
    }

    static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Idle long enough for delayed posts and loads to finish before the screen is read.
        Screens.idle(2000);
        System.out.println("screen: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        System.out.println("texts: " + Screens.texts(root));
        // With the xhdpi qualifier, 360x640 dp is 720x1280 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels come only from the NATIVE graphics mode set on the class.
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        // The run label in the name keeps the two starts from overwriting each other's file.
        File png = new File(dir, name + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getPath());
    }
}
