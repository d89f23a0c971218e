/*
 * Lists uploads in progress from the upload store and keeps each row's size, progress ring and
 * state label in step with its running task. Each bind registers a ListUploadListener tagged with
 * the adapter type and the upload id. Progress callbacks update only a row still bound to that
 * tag, while finish and error callbacks reload the list from the store, redraw and report the new
 * row count. unRegister removes these listeners by the same tags.
 */
package net.pl.zp_cloud.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.greendao.bean.News;
import net.pl.zp_cloud.greendao.bean.Upload;
import net.pl.zp_cloud.greendao.manager.UploadManager;
import net.pl.zp_cloud.upload.UploadListener;
import net.pl.zp_cloud.upload.UploadTask;
import net.pl.zp_cloud.upload.UploadTaskManager;
import net.pl.zp_cloud.utils.FileUtil;
import net.pl.zp_cloud.views.DonutProgress;

public class FileUploadingAdapter extends BaseAdapter {

    Activity context;

    private List<UploadTask> taskList = new ArrayList<>();

    int type;
    OnStateChangedListener onStateChangedListener;

    public FileUploadingAdapter(Activity context, int type) {
        this.context = context;
        this.type = type;

        getLoadingTaskList();
    }

    /**
     * Reloads only when type is Settings.LOADING; otherwise the current list is returned
     * unchanged, and it is empty at construction.
     */
    public List<UploadTask> getLoadingTaskList() {
        if (type == Settings.LOADING) {
            List<Upload> uploadList = UploadManager.getInstance(context).queryUploading();
            taskList = UploadTaskManager.restore(context, uploadList);
        }
        return taskList;
    }

    public List<UploadTask> getTaskList() {
        return taskList;
    }

    @Override
    public int getCount() {
        return taskList.size();
    }

    @Override
    public Object getItem(int position) {
        return taskList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null || convertView.getTag() == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_file_uploading, null);

            holder.progress = (DonutProgress) convertView.findViewById(R.id.progress);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            holder.img = (ImageView) convertView.findViewById(R.id.item_stop_img);
            holder.title = (TextView) convertView.findViewById(R.id.item_title_tv);
            holder.size = (TextView) convertView.findViewById(R.id.item_uploadsize_tv);
            holder.state = (TextView) convertView.findViewById(R.id.item_uploadstate_tv);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        UploadTask task = taskList.get(position);
        String tag;
        tag = createTag(task);
        // The tag is kept on the holder so that a listener registered for an earlier upload on
        // this recycled view ignores updates once the view shows another upload.
        holder.tag = tag;
        Upload upload = task.upload;

        // A listener is registered on every bind, including a rebind of the same row.
        task.register(new ListUploadListener(tag, holder));

        News news = new Gson().fromJson(upload.getNews(), News.class);
        holder.title.setText(news.getTitle());

        int state = upload.getUploadState();
        if (Settings.LOADING == state) {
            holder.state.setText("正在上传");
        } else if (Settings.FINISH == state) {
            holder.state.setText("上传完成");
        }

        if (Settings.ERROR == state) {
            holder.state.setText("上传错误");
        }

        refresh(holder, upload);

        return convertView;
    }

    /**
     * Joins the type and the upload id with an underscore; for id 42 the tag is the type, "_" and
     * 42. unRegister rebuilds the same string to find each listener.
     */
    private String createTag(UploadTask task) {
        return type + "_" + task.upload.id;
    }

    /**
     * Walks every task in the shared task map, not only the shown ones, and removes the listener
     * tagged for this adapter's type.
     */
    public void unRegister() {
        Map<String, UploadTask> taskMap = UploadTaskManager.getTaskMap();
        for (UploadTask task : taskMap.values()) {
            task.unRegister(createTag(task));
        }
    }

    private class Holder {
        DonutProgress progress;
        RelativeLayout layout;
        ImageView img;
        TextView title;
        TextView size;
        TextView state;
        String tag;
    }


    public class ListUploadListener extends UploadListener {

        private Holder holder;

        public ListUploadListener(String tag, Holder holder) {
            super(tag);
            this.holder = holder;
        }

        @Override
        public void onChanged(Upload upload) {
            // A recycled holder may now show another upload, and the tag check skips it.
            if (tag.equals(holder.tag)) {
                refresh(holder, upload);
            }
        }

        @Override
        public void onError() {
            holder.state.setText("上传失败");

            // Unlike onChanged, this does not check the tag; it reloads the list from the store,
            // redraws and reports the new count.
            getLoadingTaskList();
            notifyDataSetChanged();

            if (onStateChangedListener != null) {
                onStateChangedListener.onChanged(taskList.size());
            }

        }

        @Override
        public void onFinish(Upload upload) {
            holder.state.setText("上传成功");
            // The ring reaches 100 only here, because refresh caps it at 99.
            holder.progress.setProgress(100);

            // 重新从数据库读取上传中的任务并刷新列表
            getLoadingTaskList();
            notifyDataSetChanged();

            if (onStateChangedListener != null) {
                onStateChangedListener.onChanged(taskList.size());
            }
        }
    };

    /**
     * Computes the percent in float, so 512 of 2048 bytes gives 25. A result of 100 or more shows
     * 99, leaving 100 to onFinish. A zero total gives NaN, which casts to 0, when nothing has been
     * sent, or else infinity, which casts to Integer.MAX_VALUE and shows 99. The method ends by
     * setting the uploading label, replacing any state text getView set before calling it.
     */
    private void refresh(Holder holder, Upload upload) {
        holder.size.setText(FileUtil.FormetFileSize(upload.currentSize) + "/" + FileUtil.FormetFileSize(upload.totalSize));

        int prog = (int) (upload.currentSize * 1.0f / upload.totalSize * 100);
        if (prog >= 100) {
            holder.progress.setProgress(99);
        } else {
            holder.progress.setProgress(prog);
        }

        holder.state.setText("正在上传");
    }


    public void setOnStateChangedListener(OnStateChangedListener onStateChangedListener) {
        this.onStateChangedListener = onStateChangedListener;
    }

    public interface OnStateChangedListener {
        public void onChanged(int count);
    }
}
