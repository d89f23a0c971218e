// Stand-in for Matisse (com.zhihu.matisse.Matisse), written from the app's calls: from(Activity).choose(...) builds
// the settings, forResult opens the system's image picker, obtainPathResult turns its result into file paths.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class Matisse {
    /** The settings of the last picker opened, read back by obtainPathResult. */
    private static SelectionCreator sLastSpec;
    private static Context sContext;

    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(activity, mimeTypes, mediaTypeExclusive);
    }

    static void remember(SelectionCreator spec, Context context) {
        sLastSpec = spec;
        sContext = context;
    }

    /** The picked uris: the result's ClipData items, else its data uri. */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) return uris;
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /**
     * The picked files' paths, at most maxSelectable, without those a filter refuses (its reason is toasted).
     * A content uri is resolved through its DATA column; one without a readable file is copied to the cache.
     */
    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        List<Uri> uris = new ArrayList<>();
        SelectionCreator spec = sLastSpec;
        Context context = sContext;
        for (Uri uri : obtainResult(data)) {
            if (spec != null && paths.size() >= spec.maxSelectable) break;
            String path = toPath(context, uri);
            if (path == null) continue;
            if (spec != null && context != null && refused(context, spec, uri, path)) continue;
            paths.add(path);
            uris.add(uri);
        }
        if (spec != null && spec.onSelectedListener != null) spec.onSelectedListener.onSelected(uris, paths);
        return paths;
    }

    private static boolean refused(Context context, SelectionCreator spec, Uri uri, String path) {
        String mime = "content".equals(uri.getScheme()) ? context.getContentResolver().getType(uri) : null;
        if (mime == null) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
            mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.US));
        }
        Item item = new Item(uri, mime, new File(path).length());
        for (Filter filter : spec.filters) {
            IncapableCause cause = filter.filter(context, item);
            if (cause != null) {
                IncapableCause.handleCause(context, cause);
                return true;
            }
        }
        return false;
    }

    private static String toPath(Context context, Uri uri) {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) return uri.getPath();
        if (!"content".equals(uri.getScheme()) || context == null) return null;
        ContentResolver resolver = context.getContentResolver();
        String path = null;
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            String[] parts = DocumentsContract.getDocumentId(uri).split(":");
            if (parts.length == 2) {
                path = queryData(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{parts[1]});
            }
        }
        if (path == null) path = queryData(resolver, uri, null, null);
        if (path != null && new File(path).canRead()) return path;
        return copyToCache(context, uri);
    }

    private static String queryData(ContentResolver resolver, Uri uri, String selection, String[] args) {
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null)) {
            if (c != null && c.moveToFirst()) {
                int col = c.getColumnIndex(MediaStore.MediaColumns.DATA);
                return col >= 0 ? c.getString(col) : null;
            }
        } catch (Exception e) {
            // The provider has no DATA column: the file is copied instead.
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        String name = null;
        try (Cursor c = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst()) name = c.getString(0);
        } catch (Exception ignored) {
            // No display name: a generated one is used.
        }
        if (name == null || name.isEmpty()) name = "picked_" + System.currentTimeMillis() + ".jpg";
        File dir = new File(context.getCacheDir(), "matisse");
        dir.mkdirs();
        File out = new File(dir, System.currentTimeMillis() + "_" + new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) return null;
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
            return out.getAbsolutePath();
        } catch (Exception e) {
            out.delete();
            return null;
        }
    }
}
