// Stand-in for Aliyun VOD upload's VODUploadClientImpl (com.alibaba.sdk.android.vod.upload), a working replacement that
// uploads to the app's own server instead of Aliyun: each file goes, on an OkHttp thread, as
//   POST {PLServerClient.base_Url}vod/upload?fileName=<file name>&title=<VodInfo title>
//   header X-Vod-Token: <security token>, body: the file's bytes.
// 200 {"videoId":"…"} → onUploadProgress(total, total), then onUploadFinished with that id.
// 403 whose body holds "SecurityTokenExpired" → onUploadTokenExpired; resumeWithToken sends the file again.
// Another reply → onUploadFailed(info, code, message) (code and message from the reply's JSON when it has them).
// A network error → onUploadRetry, then after 2 s onUploadRetryResume and a new try (twice), then onUploadFailed.
// Every callback runs on the main looper. pause() drops the request in flight; resume() sends the file again whole.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.vod.upload.common.UploadStateType;
import com.alibaba.sdk.android.vod.upload.common.VodUploadStateType;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.alibaba.sdk.android.vod.upload.model.VodUploadResult;

import net.velnelin.plbasiccommon.http.retrofit.PLServerClient;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

public class VODUploadClientImpl implements VODUploadClient {
    private static final int MAX_RETRIES = 2;
    private static final long RETRY_DELAY_MS = 2000;
    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<UploadFileInfo> files = new ArrayList<>();
    private final Map<UploadFileInfo, Integer> retries = new HashMap<>();
    private ResumableVODUploadCallback callback = new ResumableVODUploadCallback() {
    };
    private String securityToken;
    private long partSize = 1024 * 1024;
    private VodUploadStateType status = VodUploadStateType.INIT;
    private UploadFileInfo current;
    private Call call;
    /** Bumped whenever the request in flight is dropped, so its late results are ignored. */
    private int generation;
    private boolean waitingToken;

    /**
     * The context is ignored in this stub, unlike the Aliyun client, which keeps it for its own
     * work.
     */
    public VODUploadClientImpl(Context context) {
    }

    /**
     * This stub keeps only the security token; the access key id, secret and expire time are
     * ignored. The Aliyun client authenticates its uploads with all of these STS credentials.
     */
    @Override
    public synchronized void init(String accessKeyId, String accessKeySecret, String securityToken, String expireTime,
                                  ResumableVODUploadCallback callback) {
        this.securityToken = securityToken;
        if (callback != null) this.callback = callback;
    }

    @Override
    public synchronized void setPartSize(long partSize) {
        if (partSize > 0) this.partSize = partSize;
    }

    @Override
    public synchronized void addFile(String filePath, VodInfo vodInfo) {
        files.add(new UploadFileInfo(filePath, vodInfo));
    }

    @Override
    public synchronized void start() {
        if (status == VodUploadStateType.STARTED && current != null) return;
        status = VodUploadStateType.STARTED;
        next();
    }

    @Override
    public synchronized void pause() {
        if (status != VodUploadStateType.STARTED) return;
        status = VodUploadStateType.PAUSED;
        drop(UploadStateType.INIT);
    }

    @Override
    public synchronized void resume() {
        if (status != VodUploadStateType.PAUSED) return;
        status = VodUploadStateType.STARTED;
        next();
    }

    @Override
    public synchronized void resumeWithToken(String accessKeyId, String accessKeySecret, String securityToken,
                                             String expireTime) {
        this.securityToken = securityToken;
        waitingToken = false;
        next();
    }

    @Override
    public synchronized VodUploadStateType getStatus() {
        return status;
    }

    @Override
    public synchronized List<UploadFileInfo> listFiles() {
        return new ArrayList<>(files);
    }

    @Override
    public synchronized void cancelFile(int index) {
        if (index < 0 || index >= files.size()) return;
        UploadFileInfo f = files.get(index);
        if (f.getStatus() == UploadStateType.SUCCESS) return;
        if (f == current) drop(UploadStateType.CANCELED);
        f.setStatus(UploadStateType.CANCELED);
        next();
    }

    @Override
    public synchronized void resumeFile(int index) {
        if (index < 0 || index >= files.size()) return;
        UploadFileInfo f = files.get(index);
        if (f.getStatus() == UploadStateType.CANCELED) {
            f.setStatus(UploadStateType.INIT);
            retries.remove(f);
        }
    }

    /** Drops the request in flight; its file gets the given state. */
    private void drop(UploadStateType fileState) {
        if (current == null) return;
        generation++;
        if (call != null) call.cancel();
        call = null;
        current.setStatus(fileState);
        current = null;
    }

    /** Starts the next waiting file, if the client runs and no file is in flight. */
    private void next() {
        if (status != VodUploadStateType.STARTED || current != null || waitingToken) return;
        for (final UploadFileInfo f : files) {
            if (f.getStatus() == UploadStateType.INIT) {
                current = f;
                f.setStatus(UploadStateType.UPLOADING);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUploadStarted(f);
                    }
                });
                send(f);
                return;
            }
        }
        status = VodUploadStateType.STOPPED;
    }

    private synchronized boolean isCurrent(UploadFileInfo f, int gen) {
        return gen == generation && current == f;
    }

    private void send(final UploadFileInfo f) {
        final int gen = ++generation;
        final File file = new File(f.getFilePath() == null ? "" : f.getFilePath());
        if (!file.isFile()) {
            finish(f, gen, UploadStateType.FAILURE, "FileNotExist", "file not found: " + f.getFilePath(), null);
            return;
        }
        HttpUrl base = HttpUrl.parse(PLServerClient.base_Url + "vod/upload");
        if (base == null) {
            finish(f, gen, UploadStateType.FAILURE, "InvalidEndpoint", "no server url: " + PLServerClient.base_Url, null);
            return;
        }
        VodInfo vodInfo = f.getVodInfo();
        HttpUrl url = base.newBuilder()
                .addQueryParameter("fileName", file.getName())
                .addQueryParameter("title", vodInfo != null && vodInfo.getTitle() != null ? vodInfo.getTitle() : "")
                .build();
        Request request = new Request.Builder()
                .url(url)
                .header("X-Vod-Token", securityToken == null ? "" : securityToken)
                .post(new FileBody(file, f, gen))
                .build();
        call = HTTP.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                onNetworkError(f, gen, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    onNetworkError(f, gen, e);
                    return;
                } finally {
                    response.close();
                }
                onReply(f, gen, response.code(), body);
            }
        });
    }

    private void onReply(final UploadFileInfo f, int gen, int httpCode, String body) {
        JSONObject json = null;
        try {
            json = new JSONObject(body);
        } catch (Exception ignored) {
            // Not JSON: the raw text is the message.
        }
        synchronized (this) {
            if (!isCurrent(f, gen)) return;
            retries.remove(f);
            if (httpCode == 403 && body.contains("SecurityTokenExpired")) {
                f.setStatus(UploadStateType.INIT);
                current = null;
                call = null;
                waitingToken = true;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUploadTokenExpired();
                    }
                });
                return;
            }
        }
        String videoId = json == null ? "" : json.optString("videoId", "");
        if (httpCode == 200 && !videoId.isEmpty()) {
            finish(f, gen, UploadStateType.SUCCESS, null, null, new VodUploadResult(videoId));
        } else {
            String code = json != null && json.has("code") ? json.optString("code") : String.valueOf(httpCode);
            String message = json != null && json.has("message") ? json.optString("message") : body;
            finish(f, gen, UploadStateType.FAILURE, code, message, null);
        }
    }

    /** Ends the file's upload with success (result set) or failure, tells the callback, and goes on with the queue. */
    private synchronized void finish(final UploadFileInfo f, int gen, UploadStateType state, final String code,
                                     final String message, final VodUploadResult result) {
        if (!isCurrent(f, gen)) return;
        f.setStatus(state);
        current = null;
        call = null;
        final long total = new File(f.getFilePath() == null ? "" : f.getFilePath()).length();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    callback.onUploadProgress(f, total, total);
                    callback.onUploadFinished(f, result);
                } else {
                    callback.onUploadFailed(f, code, message);
                }
            }
        });
        next();
    }

    private void onNetworkError(final UploadFileInfo f, final int gen, IOException e) {
        final String message = String.valueOf(e.getMessage());
        synchronized (this) {
            if (!isCurrent(f, gen)) return;
            Integer n = retries.get(f);
            int tries = n == null ? 0 : n;
            if (tries >= MAX_RETRIES) {
                retries.remove(f);
                finish(f, gen, UploadStateType.FAILURE, "NetworkError", message, null);
                return;
            }
            retries.put(f, tries + 1);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onUploadRetry("NetworkError", message);
            }
        });
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean waiting;
                synchronized (VODUploadClientImpl.this) {
                    // Still this try's file, or paused by the callback for the retry: announce the resume.
                    waiting = isCurrent(f, gen)
                            || (status == VodUploadStateType.PAUSED && f.getStatus() == UploadStateType.INIT);
                }
                if (!waiting) return;
                callback.onUploadRetryResume();
                synchronized (VODUploadClientImpl.this) {
                    // The callback did not pause and resume the client itself: send the file again.
                    if (isCurrent(f, gen) && status == VodUploadStateType.STARTED) send(f);
                }
            }
        }, RETRY_DELAY_MS);
    }

    /** The file's bytes, reporting progress about every part size while they are written (the last report waits for the reply). */
    private class FileBody extends RequestBody {
        private final File file;
        private final UploadFileInfo info;
        private final int gen;

        FileBody(File file, UploadFileInfo info, int gen) {
            this.file = file;
            this.info = info;
            this.gen = gen;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = file.length();
            long written = 0, reported = 0;
            byte[] buf = new byte[8192];
            try (InputStream in = new FileInputStream(file)) {
                int n;
                while ((n = in.read(buf)) > 0) {
                    sink.write(buf, 0, n);
                    written += n;
                    if (written - reported >= partSize && written < total) {
                        reported = written;
                        final long done = written;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isCurrent(info, gen)) callback.onUploadProgress(info, done, total);
                            }
                        });
                    }
                }
            }
        }
    }
}
