/*
 * Writes text, image and video manuscripts through the editors in the main screen's "+" menu, then
 * through ManuscriptattributeActivity, and checks what the server stores and what the personal
 * list shows. The helpers stand in for the system: they answer the picker and camera an editor
 * started, open the screen an activity started, and hand a finished screen's result back to the
 * screen that started it. doc() finds a stored manuscript by title or id. The @Before step clears
 * drafts, uploads, upload tasks and FileProvider's cached roots, so every test starts empty.
 */
package net.pl.zp_cloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.pl.zp_cloud.activitys.GeneralNewActivity;
import net.pl.zp_cloud.activitys.ImageViewNewActivity;
import net.pl.zp_cloud.activitys.MainActivity;
import net.pl.zp_cloud.activitys.ManuscriptattributeActivity;
import net.pl.zp_cloud.activitys.PersonalPhotosActivity;
import net.pl.zp_cloud.activitys.PersonalPhotosListActivity;
import net.pl.zp_cloud.activitys.VideoNewsActivity;
import net.pl.zp_cloud.activitys.location.LocationSelectActivity;
import net.pl.zp_cloud.bean.GrgjBean;
import net.pl.zp_cloud.greendao.GreenDaoManager;
import net.pl.zp_cloud.bean.DaoSession;
import net.pl.zp_cloud.upload.UploadTaskManager;
import net.pl.zp_cloud.views.ImageViewNewList;
import net.pl.zp_cloud.views.RichEditor;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import zpserver.Store;

/** Writing text, image and video manuscripts from the "+" menu through the attribute screen to the server. */
public class ManuscriptWriteTest extends JobBase {

    /**
     * The local database, the upload tasks and FileProvider's roots outlive a test (a test's storage
     * folders do not): each test starts without drafts or uploads, on its own folders.
     */
    @Before
    public void clean() throws Exception {
        // FileProvider keeps its path roots in the static map sCache; once cleared, it rebuilds
        // them from this test's folders instead of pointing into an earlier test's.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // init must come before getDaoSession; deleting every Upload and CacheNews row removes
        // earlier uploads and drafts.
        GreenDaoManager.getInstance().init(RuntimeEnvironment.getApplication());
        DaoSession s = GreenDaoManager.getInstance().getDaoSession();
        s.getUploadDao().deleteAll();
        s.getCacheNewsDao().deleteAll();
        UploadTaskManager.getTaskMap().clear();
        // Granting these permissions up front keeps the editors from stopping at a permission
        // request for the camera, storage or location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Writes a 40 by 30 solid blue PNG, creating missing parent folders; the quality argument has
     * no effect on PNG.
     */
    static File png(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static File png(String name) throws Exception {
        return png(new File(RuntimeEnvironment.getApplication().getFilesDir(), name));
    }

    /** Opens the screen that `from` started last, with the intent it built. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // The started intent is removed here, and the new screen is built from it, so extras the
        // caller put in reach the screen.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Hands the finished screen's result to the screen that started it. */
    static void back(Activity to, Activity from) {
        // from.getIntent() is the intent `to` started, so Robolectric can match it to the request
        // code `to` used when starting it.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The server's manuscript with this title or id. */
    static Store.Doc doc(String key) {
        synchronized (server.store()) {
            // The first manuscript whose title or id equals the key wins; null if none does.
            for (Store.Doc d : server.store().manuscripts) if (key.equals(d.title) || key.equals(d.id)) return d;
        }
        return null;
    }

    /** Opens an editor from its cell in the "+" menu of the main screen. */
    static ActivityController<? extends Activity> menu(MainActivity main, String entry) throws Exception {
        // Every cell whose text matches is clicked. If none matches, nothing is started and
        // reading the component below throws a NullPointerException.
        main.findViewById(R.id.main_menu_layout).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.menu_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView cell = (TextView) grid.getAdapter().getView(i, null, grid);
            if (entry.equals(cell.getText().toString())) cell.performClick();
        }
        Intent i = shadowOf(main).getNextStartedActivity();
        // The controller is returned after setup, so tests can later pause, stop, destroy or
        // recreate the editor.
        return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup();
    }

    /** Answers the picker or camera the editor started last, as the system does. */
    static void picked(Activity ed, Intent data) {
        // The last started intent is taken as the request, so it must be the picker; answering
        // removes it from the queue.
        shadowOf(ed).receiveResult(shadowOf(ed).getNextStartedActivity(), Activity.RESULT_OK, data);
    }

    /** Answers the camera: the photo is written where the editor asked for it. */
    static void photographed(Activity ed) throws Exception {
        Intent camera = shadowOf(ed).getNextStartedActivity();
        // The camera intent's EXTRA_OUTPUT Uri says where the photo goes. Only its last path
        // segment is used: the PNG is written into yidongcaibian/PhotoCache on external storage,
        // and the result carries no data, as with a real camera given EXTRA_OUTPUT.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        png(new File(Environment.getExternalStorageDirectory(), "yidongcaibian/PhotoCache/" + out.getLastPathSegment()));
        shadowOf(ed).receiveResult(camera, Activity.RESULT_OK, null);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean listed(MainActivity main, String title) {
        // Only GrgjBean items are compared, so other kinds of rows in the list are skipped.
        ListView list = main.findViewById(R.id.grgj_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof GrgjBean && title.equals(((GrgjBean) o).getTitle())) return true;
        }
        return false;
    }

    @Test
    public void textManuscriptIsPostedWithItsPicturesAndListed() throws Exception {
        MainActivity main = login("zhangwei", "123456");
        GeneralNewActivity ed = (GeneralNewActivity) menu(main, "普通新闻").get();
        ((EditText) ed.findViewById(R.id.news_title_et)).setText("地铁三号线开通");
        ((RichEditor) ed.findViewById(R.id.news_edit)).setHtml("<p>今日开通运营。</p>");
        // The link dialog puts an anchor into the text; the three picture sources that follow are
        // the album, the camera and the personal photo library.
        ed.findViewById(R.id.news_addlink_layout).performClick();
        Dialog link = ShadowDialog.getLatestDialog();
        ((EditText) link.findViewById(R.id.link_et)).setText("http://example.org/metro");
        ((EditText) link.findViewById(R.id.link_name_et)).setText("线路图");
        link.findViewById(R.id.sure_btn).performClick();
        ed.findViewById(R.id.pick_fromAlbum_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo_fromAlbum_tv).performClick();
        picked(ed, new Intent().setData(Uri.fromFile(png("album.png"))));
        ed.findViewById(R.id.pick_fromCamera_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo_fromCamera_tv).performClick();
        photographed(ed);
        ed.findViewById(R.id.pick_fromLibrary_layout).performClick();
        PersonalPhotosActivity lib = next(ed, PersonalPhotosActivity.class);
        ListView folders = lib.findViewById(R.id.folder_listview);
        waitFor(() -> folders.getAdapter().getCount() > 0);
        // The library opens a folder list; the first folder opens its file list, and the folders
        // are loaded off the main thread, hence the waits.
        shadowOf(folders).performItemClick(0);
        PersonalPhotosListActivity files = next(lib, PersonalPhotosListActivity.class);
        ListView items = files.findViewById(R.id.folder_listview);
        waitFor(() -> items.getAdapter().getCount() > 0);
        // populateItems lays out the list's rows, so getChildAt(0) returns a real row to tick.
        shadowOf(items).populateItems();
        items.getChildAt(0).findViewById(R.id.item_seclected).performClick();
        files.findViewById(R.id.finish_seclect).performClick();
        // The order matters: the file list answers the library first, and only then can the
        // library answer the editor.
        back(lib, files);
        back(ed, lib);

        ed.findViewById(R.id.next_tv).performClick();
        ManuscriptattributeActivity attr = next(ed, ManuscriptattributeActivity.class);
        // Without this click the attribute screen sends priority "2", as the location test shows;
        // here "1" is expected.
        shadowOf((ListView) attr.findViewById(R.id.list_attribute)).performItemClick(0);
        attr.findViewById(R.id.text_address).performClick();
        LocationSelectActivity loc = next(attr, LocationSelectActivity.class);
        ((EditText) loc.findViewById(R.id.location_address_et)).setText("鄞州区");
        loc.findViewById(R.id.location_confirm_tv).performClick();
        back(attr, loc);
        assertEquals("鄞州区", text(attr, R.id.text_address));
        // Posting finishes the attribute screen; once its result reaches the editor, the editor
        // finishes too.
        attr.findViewById(R.id.upload_post_btn_tv).performClick();
        back(ed, attr);
        assertTrue(ed.isFinishing());

        waitFor(() -> doc("地铁三号线开通") != null);
        Store.Doc d = doc("地铁三号线开通");
        // Each button sets its own flow status: post gives 6 here, submit gives 3 and save gives 1
        // in the tests below.
        assertEquals(6, d.flowStatus);
        assertEquals("鄞州区", d.location);
        assertEquals("1", d.priority);
        assertEquals(";2;3;7;", d.selectedSystem);
        assertTrue(d.content, d.content.contains("<a href=\"http://example.org/metro\">线路图</a>"));
        assertFalse(d.content, d.content.contains("file:"));
        // Exactly three pictures must point into the server's files, one per source: with 3
        // matches, split returns 4 pieces, and 4 - 1 = 3. No local file: link may remain.
        assertEquals(3, d.content.split("<img src=\"" + server.baseUrl() + "files/").length - 1);
        assertTrue(d.content.contains("flower-1.png"));
        waitFor(() -> listed(main, "地铁三号线开通"));
    }

    @Test
    public void imageManuscriptIsSubmittedWithDescriptionsToTheChosenSystem() throws Exception {
        MainActivity main = login("zhaomin", "123456");
        ImageViewNewActivity ed = (ImageViewNewActivity) menu(main, "图片新闻").get();
        ((EditText) ed.findViewById(R.id.news_title)).setText("湿地候鸟");
        ed.findViewById(R.id.linear_addimg).performClick();
        // Album and camera are offered in a popup window, not a dialog; the same popup is reused
        // for the second add.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.text_album).performClick();
        // Two files in ClipData stand for a multi-select from the album.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(png("b1.png")));
        clip.addItem(new ClipData.Item(Uri.fromFile(png("b2.png"))));
        Intent album = new Intent();
        album.setClipData(clip);
        picked(ed, album);
        ed.findViewById(R.id.linear_addimg).performClick();
        pop.getContentView().findViewById(R.id.text_camera).performClick();
        photographed(ed);
        ImageViewNewList list = ed.findViewById(R.id.image_list);
        // Two album pictures and one photo give four child views in the list. The descriptions
        // typed into children 0 and 2 come back on photos 0 and 2.
        assertEquals(4, list.getChildCount());
        ((EditText) list.getChildAt(0).findViewById(R.id.edit_describe)).setText("白鹭");
        ((EditText) list.getChildAt(2).findViewById(R.id.edit_describe)).setText("苍鹭");

        ed.findViewById(R.id.text_next).performClick();
        ManuscriptattributeActivity attr = next(ed, ManuscriptattributeActivity.class);
        // The post button is hidden for this image manuscript, so it is sent with submit.
        assertEquals(View.GONE, attr.findViewById(R.id.upload_post_btn_tv).getVisibility());
        ExpandableListView systems = attr.findViewById(R.id.expand_list);
        // Clicking group 2 expands it, which changes the rows, so they are laid out again before
        // child 4 is clicked; the two clicks give ";30;302;".
        shadowOf(systems).populateItems();
        systems.getChildAt(2).performClick();
        shadowOf(systems).populateItems();
        systems.getChildAt(4).performClick();
        attr.findViewById(R.id.upload_submit_btn_tv).performClick();
        back(ed, attr);

        waitFor(() -> doc("湿地候鸟") != null);
        Store.Doc d = doc("湿地候鸟");
        assertEquals(3, d.flowStatus);
        assertEquals("3", d.publishType);
        assertEquals(";30;302;", d.selectedSystem);
        assertEquals(3, d.photoInfo.size());
        assertEquals("白鹭", d.photoInfo.get(0).desc);
        assertEquals("苍鹭", d.photoInfo.get(2).desc);
        // Every photo must have been uploaded: its URL is in the server's files and it has an id.
        for (Store.Photo p : d.photoInfo) assertTrue(p.url, p.url.startsWith(server.baseUrl() + "files/") && p.id != null);
        waitFor(() -> listed(main, "湿地候鸟"));
    }

    @Test
    public void videoManuscriptIsSavedWithTheResourceOfItsUploadedVideo() throws Exception {
        MainActivity main = login("zhangwei", "123456");
        VideoNewsActivity ed = (VideoNewsActivity) menu(main, "视频新闻").get();
        ((EditText) ed.findViewById(R.id.news_title_et)).setText("跨海大桥合龙");
        ((RichEditor) ed.findViewById(R.id.news_edit)).setHtml("<p>大桥今日合龙。</p>");
        ed.findViewById(R.id.linear_addvideo).performClick();
        // The add-video chooser is cancelled first, and the editor must still accept the next
        // actions.
        ShadowDialog.getLatestDialog().cancel();
        ed.findViewById(R.id.pick_fromCamera_layout).performClick();
        // The camera photo goes into the text, which the content pattern below checks as one
        // uploaded jpg with alt image_1 after the paragraph.
        photographed(ed);
        ed.findViewById(R.id.linear_addvideo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_video_fromAlbum_tv).performClick();
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bridge.mp4");
        // A few bytes under an .mp4 name are enough for a file to pick.
        Files.write(video.toPath(), "ftypmp42 bridge".getBytes());
        picked(ed, new Intent().setData(Uri.fromFile(video)));
        assertEquals(View.VISIBLE, ed.findViewById(R.id.show_video_layout).getVisibility());
        ed.findViewById(R.id.next_tv).performClick();
        ManuscriptattributeActivity attr = next(ed, ManuscriptattributeActivity.class);
        attr.findViewById(R.id.upload_save_btn_tv).performClick();
        back(ed, attr);

        waitFor(() -> doc("跨海大桥合龙") != null);
        Store.Doc d = doc("跨海大桥合龙");
        assertEquals(1, d.flowStatus);
        assertTrue(d.content, d.content.matches("<p>大桥今日合龙。</p><img src=\"" + server.baseUrl() + "files/\\w+/photo_\\d+\\.jpg\" alt=\"image_1\">\\s*<br>"));
        Store.Resource res;
        synchronized (server.store()) {
            // The video is found among the server's resources by the id the manuscript holds: type
            // "2", its original file name kept, and the same URL as the manuscript's video.
            res = server.store().resources.stream().filter(r -> r.id.equals(d.videoInfo.id)).findFirst().get();
        }
        assertEquals("2", res.resType);
        assertEquals("bridge.mp4", res.oriFileName);
        assertEquals(res.resUrl, d.videoInfo.url);
        waitFor(() -> listed(main, "跨海大桥合龙"));
    }

    @Test
    public void incompleteManuscriptsShowTheirMessageAndGoNoFurther() throws Exception {
        MainActivity main = login("zhangwei", "123456");
        GeneralNewActivity text = (GeneralNewActivity) menu(main, "普通新闻").get();
        // Validation checks the title first, so with no title only the title message shows.
        text.findViewById(R.id.next_tv).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) text.findViewById(R.id.news_title_et)).setText("只有标题");
        ((RichEditor) text.findViewById(R.id.news_edit)).setHtml("&nbsp;<br>");
        text.findViewById(R.id.next_tv).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // None of the three editors may start the attribute screen while its check fails.
        assertNull(shadowOf(text).getNextStartedActivity());

        ImageViewNewActivity image = (ImageViewNewActivity) menu(main, "图片新闻").get();
        ((EditText) image.findViewById(R.id.news_title)).setText("没有图片");
        image.findViewById(R.id.text_next).performClick();
        assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(image).getNextStartedActivity());

        VideoNewsActivity video = (VideoNewsActivity) menu(main, "视频新闻").get();
        ((EditText) video.findViewById(R.id.news_title_et)).setText("没有视频");
        ((RichEditor) video.findViewById(R.id.news_edit)).setHtml("<p>正文</p>");
        video.findViewById(R.id.next_tv).performClick();
        assertEquals("请添加视频", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(video).getNextStartedActivity());
    }

    @Test
    public void draftsAreKeptPerMediaTypeAndUserUntilDropped() throws Exception {
        MainActivity main = login("zhangwei", "123456");
        ActivityController<? extends Activity> c = menu(main, "普通新闻");
        ((EditText) c.get().findViewById(R.id.news_title_et)).setText("未完的稿子");
        ((RichEditor) c.get().findViewById(R.id.news_edit)).setHtml("<p>写到一半</p>");
        // Back asks whether to keep the draft; dialog_save keeps it, and the controller is then
        // destroyed so the next open is a new editor.
        c.get().onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save).performClick();
        c.pause().stop().destroy();
        ActivityController<? extends Activity> img = menu(main, "图片新闻");
        ((EditText) img.get().findViewById(R.id.news_title)).setText("图片草稿");
        img.get().findViewById(R.id.linear_addimg).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_album).performClick();
        picked(img.get(), new Intent().setData(Uri.fromFile(png("d.png"))));
        img.get().onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save).performClick();
        img.pause().stop().destroy();

        // A reopened text editor shows its draft with the same HTML, and the image editor shows
        // one picture; a type with no draft opens empty.
        c = menu(main, "普通新闻");
        assertEquals("未完的稿子", text(c.get(), R.id.news_title_et));
        assertEquals("<p>写到一半</p>", ((RichEditor) c.get().findViewById(R.id.news_edit)).getHtml());
        img = menu(main, "图片新闻");
        assertEquals("图片草稿", text(img.get(), R.id.news_title));
        assertEquals(1, ((ImageViewNewList) img.get().findViewById(R.id.image_list)).getPhotoList().size());
        assertEquals("", text(menu(main, "视频新闻").get(), R.id.news_title_et));
        // Another user sees none of the first user's drafts, so drafts are kept per user as well
        // as per media type.
        assertEquals("", text(menu(login("zhaomin", "123456"), "普通新闻").get(), R.id.news_title_et));

        // After logging in again the draft is still there; dialog_no_save then finishes the editor
        // and drops only the text draft, leaving the image draft.
        main = login("zhangwei", "123456");
        c = menu(main, "普通新闻");
        assertEquals("未完的稿子", text(c.get(), R.id.news_title_et));
        c.get().onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_no_save).performClick();
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        assertEquals("", text(menu(main, "普通新闻").get(), R.id.news_title_et));
        assertEquals("图片草稿", text(menu(main, "图片新闻").get(), R.id.news_title));
    }

    @Test
    public void attributeScreenLocatesItselfAndSendsTheShownPriority() throws Exception {
        MainActivity main = login("zhangwei", "123456");
        GeneralNewActivity ed = (GeneralNewActivity) menu(main, "普通新闻").get();
        ((EditText) ed.findViewById(R.id.news_title_et)).setText("公园晨练");
        ((RichEditor) ed.findViewById(R.id.news_edit)).setHtml("<p>市民晨练。</p>");
        ed.findViewById(R.id.next_tv).performClick();
        ManuscriptattributeActivity attr = next(ed, ManuscriptattributeActivity.class);
        // AMap gets no fix here: hand the listener one as the SDK would.
        AMapLocation fix = new AMapLocation("gps");
        // The AMap listener of the attribute screen is called with a successful result; the
        // address shown joins province, city, district and street with no separator, and saving
        // sends that address.
        fix.setErrorCode(0);
        fix.setProvince("浙江省");
        fix.setCity("宁波市");
        fix.setDistrict("江北区");
        fix.setStreet("人民路");
        Field listener = ManuscriptattributeActivity.class.getDeclaredField("locationListener");
        listener.setAccessible(true);
        ((AMapLocationListener) listener.get(attr)).onLocationChanged(fix);
        assertEquals("浙江省宁波市江北区人民路", text(attr, R.id.text_address));

        attr.findViewById(R.id.upload_save_btn_tv).performClick();
        back(ed, attr);
        waitFor(() -> doc("公园晨练") != null);
        // Without a click in the attribute list the shown priority, "2", is sent.
        assertEquals("2", doc("公园晨练").priority);
        assertEquals("浙江省宁波市江北区人民路", doc("公园晨练").location);
    }

    @Test
    public void videoDraftWhoseFileIsGoneOpensWithoutItsVideo() throws Exception {
        MainActivity main = login("zhangwei", "123456");
        ActivityController<? extends Activity> c = menu(main, "视频新闻");
        ((EditText) c.get().findViewById(R.id.news_title_et)).setText("渡轮首航");
        c.get().findViewById(R.id.linear_addvideo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_video_fromAlbum_tv).performClick();
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ferry.mp4");
        Files.write(video.toPath(), "ftypmp42 ferry".getBytes());
        picked(c.get(), new Intent().setData(Uri.fromFile(video)));
        // Destroying the editor without the back dialog still leaves a draft row; after the
        // cleanup in @Before it is the only row, hence get(0).
        c.pause().stop().destroy();
        String path = GreenDaoManager.getInstance().getDaoSession().getCacheNewsDao().loadAll().get(0).getVideoUrl();
        assertTrue(new File(path).delete());
        // as on a phone, the retriever refuses a path with no file behind it
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(path), new IllegalArgumentException());

        VideoNewsActivity again = (VideoNewsActivity) menu(main, "视频新闻").get();
        assertEquals("渡轮首航", text(again, R.id.news_title_et));
        assertEquals(View.VISIBLE, again.findViewById(R.id.linear_addvideo).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.show_video_layout).getVisibility());
    }

    @Test
    public void videoFromDownloadsIsShownAndPhotoAnsweredToARecreatedEditorIsSafe() throws Exception {
        MainActivity main = login("zhangwei", "123456");
        ActivityController<? extends Activity> c = menu(main, "视频新闻");
        VideoNewsActivity ed = (VideoNewsActivity) c.get();
        // the system picker's Downloads section, whose document ids on newer systems are "raw:" and a path
        ResolveInfo downloads = new ResolveInfo();
        // Registering a provider for DocumentsContract.PROVIDER_INTERFACE with the Downloads
        // authority makes the picker's Uri a document Uri of that provider, with a "raw:" document
        // id.
        downloads.providerInfo = new ProviderInfo();
        downloads.providerInfo.authority = "com.android.providers.downloads.documents";
        shadowOf(ed.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "harbour.mp4");
        Files.write(video.toPath(), "ftypmp42 harbour".getBytes());
        ed.findViewById(R.id.linear_addvideo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_video_fromAlbum_tv).performClick();
        picked(ed, new Intent().setData(DocumentsContract.buildDocumentUri(downloads.providerInfo.authority, "raw:" + video.getPath())));
        assertEquals(View.VISIBLE, ed.findViewById(R.id.show_video_layout).getVisibility());

        // the editor is recreated while the camera is in front, and the new one gets the answer
        ed.findViewById(R.id.pick_fromCamera_layout).performClick();
        Intent camera = shadowOf(ed).getNextStartedActivity();
        // recreate replaces the editor while the camera request is open; the photo answer goes to
        // the new instance, which must not finish.
        ed = (VideoNewsActivity) c.recreate().get();
        shadowOf(ed).receiveResult(camera, Activity.RESULT_OK, null);
        assertFalse(ed.isFinishing());
    }

    /** The attribute screen of a text manuscript written by the user. */
    static ManuscriptattributeActivity attributesOfText(MainActivity main) throws Exception {
        // Fills in a title and body so the editor's checks pass and the attribute screen opens.
        GeneralNewActivity ed = (GeneralNewActivity) menu(main, "普通新闻").get();
        ((EditText) ed.findViewById(R.id.news_title_et)).setText("系统列表");
        ((RichEditor) ed.findViewById(R.id.news_edit)).setHtml("<p>正文</p>");
        ed.findViewById(R.id.next_tv).performClick();
        return next(ed, ManuscriptattributeActivity.class);
    }

    @Test
    public void systemsListOpensWithoutSystemsAndWithAnEmptyPaperGroup() throws Exception {
        // The original system list and the children of its third group are kept, so the finally
        // block can put both back even if an assertion fails.
        List<JsonObject> systems = server.store().systems;
        JsonObject paper = systems.get(2);
        JsonElement papers = paper.get("childSystem");
        try {
            // With no system list from the server, the screen still opens and shows no groups.
            server.store().systems = null;
            ExpandableListView list = attributesOfText(login("zhangwei", "123456")).findViewById(R.id.expand_list);
            shadowOf(list).populateItems();
            assertEquals(0, list.getChildCount());

            server.store().systems = systems;
            // An empty childSystem array for the third group: expanding it adds no rows, so three
            // groups stay the only children.
            paper.add("childSystem", new JsonArray());
            list = attributesOfText(login("zhangwei", "123456")).findViewById(R.id.expand_list);
            shadowOf(list).populateItems();
            list.getChildAt(2).performClick();
            shadowOf(list).populateItems();
            assertEquals(3, list.getChildCount());
        } finally {
            server.store().systems = systems;
            paper.add("childSystem", papers);
        }
    }
}
