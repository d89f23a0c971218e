/*
 * main starts the local server, publishes its URL and Robolectric settings as system properties,
 * runs this class through JUnitCore, prints failure traces, stops the server and exits with 0 or
 * 1. The one test resolves the launcher activity from the package manager, brings it up with
 * Robolectric, draws its decor view into a bitmap and writes it as PNG.
 */
package net.pl.zp_cloud;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import zpserver.Server;

/**
 * The app's start here: the server stand-in on 127.0.0.1, then the app under Robolectric as Android
 * starts it (MyApplication and the launcher activity from the manifest), pointed at the server by the
 * zp.baseUrl setting. Saves a PNG of the first screen and prints where.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static void main(String[] args) throws Exception {
        // zp.port and zp.data override the default port 8090 and Server.DEFAULT_DATA.
        Server server = Server.start(Integer.getInteger("zp.port", 8090), System.getProperty("zp.data", Server.DEFAULT_DATA));
        // Must be set before JUnitCore runs the test, which is where the app starts.
        System.setProperty("zp.baseUrl", server.baseUrl());
        // Tells Robolectric to instrument the Android jars at run time instead of using
        // pre-instrumented ones.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.out.println("server: " + server.baseUrl());
        // main itself is plain Java; JUnitCore goes through RobolectricTestRunner, which provides
        // the Android environment for the test.
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        // System.exit also ends any threads still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // getLaunchIntentForPackage returns null when no launcher activity is declared, which then
        // fails on the next statement.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup drives the activity through create, start, resume and visible, so the decor view
        // is laid out.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        View root = activity.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so the decor must already be laid out;
        // NATIVE graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // zp.screen overrides the path; the relative default resolves against the working
        // directory, whose target folder must exist.
        File png = new File(System.getProperty("zp.screen", "target/start-screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("first screen (" + launcher.getSimpleName() + "): " + png);
    }
}
