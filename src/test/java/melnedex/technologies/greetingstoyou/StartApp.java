/*
 * Starts the app the way the launcher would while a StandInServer answers for the remote hosts.
 * The launcher activity is resolved from the package manager's launch intent, and the Discover tab
 * is given time to finish syncing. The whole window is then drawn into a bitmap and saved as
 * target/home.png. NATIVE graphics mode and the fixed screen qualifiers make the drawing produce
 * real pixels at a phone's size.
 */
package melnedex.technologies.greetingstoyou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * The start (README): with the stand-in server (stubs/server) answering for the remote hosts,
 * launches the manifest's launcher activity in Robolectric as the system would, lets the Discover
 * tab load, and writes what the screen shows to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = StandIn.serve();
        // The finally block stops the server even when show() throws, so its port is released.
        try {
            show();
        } finally {
            server.stop();
        }
    }

    private void show() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent names whichever activity the manifest marks as the launcher. The class
        // is then loaded from that name, not fixed in code.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        TextView status = activity.findViewById(R.id.syncStatusText);
        RecyclerView trending = activity.findViewById(R.id.trendingRecyclerView);
        // The screenshot waits until the sync has left "Syncing..." and the trending list has an
        // adapter, so the capture is not of a half-loaded screen.
        Wait.until(() -> !"Syncing...".contentEquals(status.getText()) && trending.getAdapter() != null);

        View screen = activity.getWindow().getDecorView();
        // The bitmap is sized to the decor view, so the whole window is drawn, including the
        // status text and navigation.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the test's working directory, and the target folder
        // must already exist there.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start: " + status.getText() + "; wrote target/home.png");
    }
}
