/*
 * Keeps one process-wide map from string keys to UploadTask objects and returns tasks from it,
 * creating each one only on its first request. UploadTaskrequest looks a task up by a tag the
 * caller gives, while restore keys each task by its Upload's id as text. Both methods work on the
 * same map, so a later call reuses the task an earlier call made.
 */
package net.pl.zp_cloud.upload;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.pl.zp_cloud.greendao.bean.Upload;

public class UploadTaskManager {
    /**
     * Static and insertion-ordered, so all callers share the same tasks and iterate them in the
     * order they were added; setTaskMap swaps it for everyone.
     */
    private static Map<String, UploadTask> taskMap = new LinkedHashMap<>();

    /**
     * The context argument is ignored; the holder class creates the single instance lazily on the
     * first call.
     */
    public static UploadTaskManager getInstance(Context context) {
        return UploadHolder.instance;
    }


    private static class UploadHolder {
        private static final UploadTaskManager instance = new UploadTaskManager();
    }

    public void setTaskMap(Map<String, UploadTask> taskMap) {
        UploadTaskManager.taskMap = taskMap;
    }

    /**
     * 获取上传任务，不存在时创建
     *
     * @param tag
     * @param upload
     * @return
     */
    public static UploadTask UploadTaskrequest(Activity activity, String tag, Upload upload) {
        Map<String, UploadTask> taskMap = getTaskMap();
        UploadTask task = taskMap.get(tag);
        if (task == null) {
            task = new UploadTask(activity, upload);
            taskMap.put(tag, task);
        }
        return task;
    }

    /**
     * 根据上传记录恢复上传任务
     */
    public static List<UploadTask> restore(Activity activity,List<Upload> uploadList)
    {
        Map<String, UploadTask> taskMap = getTaskMap();
        List<UploadTask> tasks = new ArrayList<>();

        for (Upload upload : uploadList) {
            // The key is the id as a string, e.g. id 42 becomes "42", so a task added through
            // UploadTaskrequest with tag "42" is found and reused here.
            UploadTask task = taskMap.get("" + upload.id);
            if (task == null) {
                task = new UploadTask(activity, upload);
                taskMap.put("" + upload.id, task);
            }

            tasks.add(task);
        }
        return tasks;
    }
    public static Map<String,UploadTask> getTaskMap()
    {
        return taskMap;
    }
}
