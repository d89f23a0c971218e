/*
 * Lists failed uploads loaded from the upload store and lets the user restart each one.
 * getErrorTaskList reloads the rows from the store whenever type is Settings.ERROR, and it is
 * called again after every retry. After each retry the adapter redraws and tells an optional
 * OnStateChangedListener how many rows remain.
 */
package net.pl.zp_cloud.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.greendao.bean.News;
import net.pl.zp_cloud.greendao.bean.Upload;
import net.pl.zp_cloud.greendao.manager.UploadManager;
import net.pl.zp_cloud.upload.UploadTask;
import net.pl.zp_cloud.upload.UploadTaskManager;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

public class FileErrorAdapter extends BaseAdapter {

    Activity context;

    private List<UploadTask> taskList = new ArrayList<>();

    int type;
    OnStateChangedListener onStateChangedListener;

    public FileErrorAdapter(Activity context, int type) {
        this.context = context;
        this.type = type;

        getErrorTaskList();
    }

    /**
     * For any other type nothing is loaded and the list stays as it was, which is empty at
     * construction; the list now shown is returned.
     */
    public List<UploadTask> getErrorTaskList() {
        if (type == Settings.ERROR) {
            List<Upload> errorList = UploadManager.getInstance(context).queryUploadError();
            taskList = UploadTaskManager.restore(context, errorList);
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
        // A recycled view that has no holder tag is handled like a missing one and inflated again.
        if (convertView == null || convertView.getTag() == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_file_error, null);

            holder.title = (TextView) convertView.findViewById(R.id.item_title_tv);
            holder.upload = (TextView) convertView.findViewById(R.id.item_upload_tv);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final UploadTask task = taskList.get(position);
        final Upload upload = task.upload;

        // The news record is stored as JSON on the upload and is parsed again on every bind to get
        // the title.
        News news = new Gson().fromJson(upload.getNews(), News.class);
        holder.title.setText(news.getTitle());

        holder.upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PLToastUtils.showShort("重新上传");
                // The state is set to loading and saved before the restart and reload, so the
                // reload reads the new state. The rows are then redrawn from the reloaded list and
                // the remaining count is reported.
                upload.setUploadState(Settings.LOADING);
                UploadManager.getInstance(context).updateObject(upload);
                task.reStart();
                getErrorTaskList();
                notifyDataSetChanged();
                if (onStateChangedListener != null) {
                    onStateChangedListener.onChanged(taskList.size());
                }
            }
        });

        return convertView;
    }

    private class Holder {
        TextView title;
        TextView upload;
    }

    public void setOnStateChangedListener(OnStateChangedListener onStateChangedListener) {
        this.onStateChangedListener = onStateChangedListener;
    }

    public interface OnStateChangedListener {
        public void onChanged(int count);
    }

}
