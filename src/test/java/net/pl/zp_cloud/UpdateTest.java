/*
 * Drives LoginActivity's start-up update check against the first version record in the local
 * server's store. The first test sees no dialog for the app's own version. It then offers a newer
 * version whose file is not signed like the app: the DownloadDialog shows the description and
 * confirming starts a download with one notification. Once the download ends, no apk is left,
 * nothing is started to install it and login stays open. The second test checks that 1.10 counts
 * as newer than 1.9 and that a download answered 404 ends with a failure toast; it puts the record
 * back afterwards.
 */
package net.pl.zp_cloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.widget.TextView;

import net.pl.zp_cloud.activitys.LoginActivity;
import net.pl.zp_cloud.views.DialogDownload;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import zpserver.Store;

/** The update check LoginActivity runs at start. */
public class UpdateTest extends JobBase {

    @Test
    public void newerVersionOffersDownloadAndAnApkNotSignedLikeTheAppIsNotInstalled() throws Exception {
        // Same version as the app: no dialog.
        Robolectric.buildActivity(LoginActivity.class).setup();
        // The flag is awaited until false, the end of the check, so the missing dialog below is
        // not just a reply still on its way.
        waitFor(() -> !MyApplication.getInstance().isGetUpdateAppInfo);
        assertNull(ShadowDialog.getLatestDialog());

        // A package of the app's own name, but not signed like it (the resources apk of this build).
        Path apk = Files.createTempDirectory("zpapk").resolve("app-release.apk");
        Files.copy(Paths.get("target/resources.ap_"), apk);
        Store.Version v = server.store().versions.get(0);
        v.appVersion = "9.9.9";
        // The record's file is a local path that the server serves as the download, as the 404 for
        // missing.apk in the next test also shows.
        v.file = apk.toString();
        // Storage permissions are granted up front because the download is saved under external
        // storage, in the yidongcaibian/Download path checked below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        MyApplication.getInstance().isGetUpdateAppInfo = true; // a new start of the app
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogDownload);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(v.description, ((TextView) dialog.findViewById(R.id.description_tv)).getText().toString());

        dialog.findViewById(R.id.dialog_sure).performClick();
        assertFalse(dialog.isShowing());
        NotificationManager nm = (NotificationManager) login.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification exists once the download has started; waiting for the count to
        // drop to zero takes its removal as the download's end.
        assertEquals(1, shadowOf(nm).size());
        waitFor(() -> shadowOf(nm).size() == 0);
        File saved = new File(Environment.getExternalStorageDirectory(), "yidongcaibian/Download/download.apk");
        // After the download ends, no download.apk is left in external storage, no activity was
        // started to install it, and LoginActivity is not finishing.
        assertFalse(saved.exists());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void versionsCompareByNumberAndADownloadAnsweredWithAnErrorEnds() throws Exception {
        // Sets the installed version name seen through the package manager to 1.9. As text "1.10"
        // sorts before "1.9", so the dialog appears only if the parts are compared as numbers,
        // where 10 > 9.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("net.pl.zp_cloud").versionName = "1.9";
        Store.Version v = server.store().versions.get(0);
        String version = v.appVersion, file = v.file;
        v.appVersion = "1.10";
        v.file = "missing.apk"; // the server answers its download with 404
        // The try/finally puts the shared version record back, so later tests see the app's own
        // version again.
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
            MyApplication.getInstance().isGetUpdateAppInfo = true;
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogDownload);

            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
            NotificationManager nm = (NotificationManager) login.getSystemService(Context.NOTIFICATION_SERVICE);
            waitFor(() -> shadowOf(nm).size() == 0);
            // A 404 download ends the notification and shows this failure toast instead of
            // crashing or closing the login screen.
            assertEquals("APP更新下载失败", ShadowToast.getTextOfLatestToast());
            assertFalse(login.isFinishing());
        } finally {
            v.appVersion = version;
            v.file = file;
        }
    }
}
