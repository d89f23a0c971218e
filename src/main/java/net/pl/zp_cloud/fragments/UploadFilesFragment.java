/*
 * Shows one list of upload tasks, either those still uploading or those that failed, chosen by the
 * state passed to instance(). instance stores that state in the arguments, onCreate reads it back,
 * and onActivityCreated picks the matching adapter. It then sets a header of "uploading (n)" or
 * "upload failed (n)". Each adapter's change callback rewrites that count and forwards a bare
 * notification to the host's listener. The host can also call update() to recount and redraw.
 */
package net.pl.zp_cloud.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.FileErrorAdapter;
import net.pl.zp_cloud.adapters.FileUploadingAdapter;
import net.pl.zp_cloud.common.Settings;

public class UploadFilesFragment extends Fragment {

    /**
     * Argument key under which instance() stores the state and onCreate reads it.
     */
    private static String UPLOAD_STATE = "UPLOAD_STATE";
    private int uploadState;
    private ListView mListView;
    private FileUploadingAdapter uploadingAdapter;
    private FileErrorAdapter errorAdapter;
    private TextView uploadStateTv;
    OnStateChangedListener onStateChangedListener;


    public static UploadFilesFragment instance(int uploadState) {
        UploadFilesFragment uploadFilesFragment = new UploadFilesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(UPLOAD_STATE,uploadState);
        uploadFilesFragment.setArguments(bundle);
        return uploadFilesFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments containing the state, so the fragment must be built through instance();
        // otherwise getArguments() is null or the cast from a missing value fails.
        uploadState = (int) getArguments().get(UPLOAD_STATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_upload_files, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListView = (ListView) getView().findViewById(R.id.file_uploading_listview);
        uploadStateTv = (TextView) getView().findViewById(R.id.upload_state);
        // For a state that is neither LOADING nor ERROR, no adapter is created and the header is
        // never set.
        if (uploadState == Settings.LOADING) {
            uploadingAdapter = new FileUploadingAdapter(getActivity(), uploadState);
            mListView.setAdapter(uploadingAdapter);
            uploadStateTv.setText("正在上传（" + uploadingAdapter.getTaskList().size()+"）");
            uploadingAdapter.setOnStateChangedListener(new FileUploadingAdapter.OnStateChangedListener() {
                @Override
                public void onChanged(int size) {
                    // The adapter reports its new task count. The header shows it, then the host
                    // is told without the count.
                    uploadStateTv.setText("正在上传（" + size + ")");
                    if (onStateChangedListener != null) {
                        onStateChangedListener.onChanged();
                    }
                }
            });
        } else if (uploadState == Settings.ERROR) {
            errorAdapter = new FileErrorAdapter(getActivity(), uploadState);
            mListView.setAdapter(errorAdapter);
            uploadStateTv.setText("上传失败（" + errorAdapter.getTaskList().size()+"）");
            errorAdapter.setOnStateChangedListener(new FileErrorAdapter.OnStateChangedListener() {
                @Override
                public void onChanged(int size) {
                    uploadStateTv.setText("上传失败（" + size + ")");
                    if (onStateChangedListener != null) {
                        onStateChangedListener.onChanged();
                    }
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Uses the adapter and header view set in onActivityCreated, so it may only be called after
     * that step has run.
     */
    public void update() {
        if (uploadState == Settings.LOADING) {
            uploadStateTv.setText("正在上传（"+uploadingAdapter.getLoadingTaskList().size()+")");
            uploadingAdapter.notifyDataSetChanged();
        } else if (uploadState == Settings.ERROR) {
            uploadStateTv.setText("上传失败（"+errorAdapter.getErrorTaskList().size()+")");
            errorAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the uploading adapter is unregistered, and only when the state made it exist.
        if (uploadingAdapter != null) {
            uploadingAdapter.unRegister();
        }
    }

    public void setOnStateChangedListener(OnStateChangedListener onStateChangedListener) {
        this.onStateChangedListener = onStateChangedListener;
    }

    /**
     * Carries no count; a listener that needs one must ask the fragment or its adapters.
     */
    public interface OnStateChangedListener {
        void onChanged();
    }
}
