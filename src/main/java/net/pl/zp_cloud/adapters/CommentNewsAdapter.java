/*
 * Binds comment records to RecyclerView rows. A commenttype code from 1 to 4 decides which bean
 * getters supply the time and title, and which rule decides whether the name shows. Selection
 * state is shared with the caller: listpos holds the positions of checked rows, and each bean's
 * check flag is kept in step with it. OnCheckedListener is told after each selection change, and
 * row taps go to OnItemClickListener. Both listeners must be set before the user interacts,
 * because the handlers call them without null checks.
 */
package net.pl.zp_cloud.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.CommentBean;
import net.pl.zp_cloud.utils.CommenUtil;

public class CommentNewsAdapter extends RecyclerView.Adapter<CommentNewsAdapter.ViewHolder>{

    Context context;
    /**
     * Positions of checked rows, stored as Integer values. The constructor keeps the caller's list
     * itself, so the caller can read the selection directly.
     */
    private List<Integer> listpos = new ArrayList<>();
    private List<CommentBean> dataList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener = null;
    private OnCheckedListener mOnCheckedListener = null;
    /**
     * Picks the time field for each row: 1 and 2 use create_date, 3 uses create_time, and 4 uses
     * gmt_create. Any other value sets only the name, leaving the other views as the recycled
     * holder had them.
     */
    private int commenttype;

    public CommentNewsAdapter(List<Integer> listpos,List<CommentBean> dataList,int commenttype) {
        this.listpos = listpos;
        this.dataList = dataList;
        this.commenttype = commenttype;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row reports its current adapter position. The click throws if
        // setOnItemClickListener was not called first.
        View view = View.inflate(parent.getContext(), R.layout.item_comment_news, null);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(view, holder.getAdapterPosition());
            }
        });
        // Taken from the parent whenever a holder is created, so it stays null until the first row
        // is made.
        context = parent.getContext();
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        CommentBean bean = dataList.get(position);
        // A null nickname empties the name, so a recycled holder shows no previous name. Types 2–4
        // decide nameTv visibility from this text.
        if(bean.getNickname()!=null){
            holder.nameTv.setText(bean.getNickname().trim());
        }else{
            holder.nameTv.setText("");
        }

        // Time strings are parsed as epoch milliseconds and formatted with this pattern before
        // being passed to CommenUtil.getTime.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式

        // Type 1 checks the raw nickname rather than the view text. So a nickname made only of
        // spaces still leaves the name view visible, showing the trimmed empty text.
        if(commenttype==1){
            holder.lastCommentTv.setVisibility(View.VISIBLE);
            holder.titleTv.setText(bean.getTitle());
            String nameTxt   = bean.getNickname();
            String timeTxt   = bean.getCreate_date();
            String titleTxt   = bean.getTitle();
            String lastTxt   = bean.getPcomment();
            String contentTxt   = bean.getComment();
            if (TextUtils.isEmpty(nameTxt)) {
                holder.nameTv.setVisibility(View.GONE);
            } else {
                holder.nameTv.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(timeTxt)) {
                holder.timeTv.setVisibility(View.GONE);
            } else {
                // new Long(String) parses the whole string as a decimal number, so a non-numeric
                // create_date throws NumberFormatException here. Example: "0" formats as the epoch
                // start in the device time zone.
                holder.timeTv.setText(CommenUtil.getTime(df.format(new Long(bean.getCreate_date()))));
                holder.timeTv.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(titleTxt)) {
                holder.titleTv.setVisibility(View.GONE);
            } else {
                holder.titleTv.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(lastTxt)) {
                holder.lastCommentTv.setVisibility(View.GONE);
            } else {
                holder.lastCommentTv.setVisibility(View.VISIBLE);
                // The parent comment is shown only when present, with a fixed label in front of
                // it.
                holder.lastCommentTv.setText("上级评论："+lastTxt);
            }
            if (TextUtils.isEmpty(contentTxt)) {
                holder.contentTv.setVisibility(View.GONE);
            } else {
                holder.contentTv.setVisibility(View.VISIBLE);
                holder.contentTv.setText(contentTxt);
            }
        }else if(commenttype==2){
            // Type 2 works like type 1 but takes the title from getData, and decides name
            // visibility from the name view's current text.
            holder.lastCommentTv.setVisibility(View.VISIBLE);
            holder.titleTv.setText(bean.getData());
            String nameTxt   = holder.nameTv.getText().toString().trim();
            String timeTxt   = bean.getCreate_date();
            String titleTxt   = bean.getData();
            String lastTxt   = bean.getPcomment();
            String contentTxt   = bean.getComment();
            if (TextUtils.isEmpty(nameTxt)) {
                holder.nameTv.setVisibility(View.GONE);
            } else {
                holder.nameTv.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(timeTxt)) {
                holder.timeTv.setVisibility(View.GONE);
            } else {
                holder.timeTv.setText(CommenUtil.getTime(df.format(new Long(bean.getCreate_date()))));
                holder.timeTv.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(titleTxt)) {
                holder.titleTv.setVisibility(View.GONE);
            } else {
                holder.titleTv.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(lastTxt)) {
                holder.lastCommentTv.setVisibility(View.GONE);
            } else {
                holder.lastCommentTv.setVisibility(View.VISIBLE);
                holder.lastCommentTv.setText("上级评论："+lastTxt);
            }
            if (TextUtils.isEmpty(contentTxt)) {
                holder.contentTv.setVisibility(View.GONE);
            } else {
                holder.contentTv.setVisibility(View.VISIBLE);
                holder.contentTv.setText(contentTxt);
            }
        }else if(commenttype==3){
            // Type 3 sets the texts first and then reads them back, trimmed, to decide visibility.
            // Because lastCommentTv is set to empty, it always ends up GONE, and a body of only
            // spaces hides contentTv.
            holder.lastCommentTv.setVisibility(View.GONE);
            holder.titleTv.setText(bean.getBbstitle());
            holder.lastCommentTv.setText("");
            holder.contentTv.setText(bean.getContent());

            String nameTxt   = holder.nameTv.getText().toString().trim();
            String timeTxt   = bean.getCreate_time();
            String titleTxt   = holder.titleTv.getText().toString().trim();
            String baLastTxt   = holder.lastCommentTv.getText().toString().trim();
            String contentTxt   = holder.contentTv.getText().toString().trim();
            if (TextUtils.isEmpty(nameTxt)) {
                holder.nameTv.setVisibility(View.GONE);
            } else {
                holder.nameTv.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(timeTxt)) {
                holder.timeTv.setVisibility(View.GONE);
            } else {
                holder.timeTv.setText(CommenUtil.getTime(df.format(new Long(bean.getCreate_time()))));
                holder.timeTv.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(titleTxt)) {
                holder.titleTv.setVisibility(View.GONE);
            } else {
                holder.titleTv.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(baLastTxt)) {
                holder.lastCommentTv.setVisibility(View.GONE);
            } else {
                holder.lastCommentTv.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(contentTxt)) {
                holder.contentTv.setVisibility(View.GONE);
            } else {
                holder.contentTv.setVisibility(View.VISIBLE);
            }
        }else if(commenttype==4){
            // Type 4 mirrors type 2 but takes its title from getTitle and its time from
            // gmt_create.
            holder.lastCommentTv.setVisibility(View.VISIBLE);
            holder.titleTv.setText(bean.getTitle());
            String nameTxt   = holder.nameTv.getText().toString().trim();
            String timeTxt   = bean.getGmt_create();
            String titleTxt   = bean.getTitle();
            String lastTxt   = bean.getPcomment();
            String contentTxt   = bean.getComment();
            if (TextUtils.isEmpty(nameTxt)) {
                holder.nameTv.setVisibility(View.GONE);
            } else {
                holder.nameTv.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(timeTxt)) {
                holder.timeTv.setVisibility(View.GONE);
            } else {
                holder.timeTv.setText(CommenUtil.getTime(df.format(new Long(bean.getGmt_create()))));
                holder.timeTv.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(titleTxt)) {
                holder.titleTv.setVisibility(View.GONE);
            } else {
                holder.titleTv.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(lastTxt)) {
                holder.lastCommentTv.setVisibility(View.GONE);
            } else {
                holder.lastCommentTv.setVisibility(View.VISIBLE);
                holder.lastCommentTv.setText("上级评论："+lastTxt);
            }
            if (TextUtils.isEmpty(contentTxt)) {
                holder.contentTv.setVisibility(View.GONE);
            } else {
                holder.contentTv.setVisibility(View.VISIBLE);
                holder.contentTv.setText(contentTxt);
            }
        }
        // The position is boxed once and stored as the checkbox tag. The listener checks listpos
        // against this tag and indexes dataList with the same value.
        final Integer tag = new Integer(position);
        holder.checkBox.setTag(tag);
        // Restores the tick from listpos, so a recycled row does not keep another position's
        // state.
        if (listpos.contains(tag)) {
            holder.checkBox.setChecked(true);
        }else{
            holder.checkBox.setChecked(false);
        }
        // Acts only when the new state differs from listpos, so each position is added or removed
        // at most once.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    if (!listpos.contains(holder.checkBox.getTag())) {
                        listpos.add(tag);
                        // listpos is already updated when onChecked runs, but this row's bean flag
                        // is set only afterwards.
                        mOnCheckedListener.onChecked();
                        dataList.get(tag).setCheck(true);
                    }
                }else{
                    if (listpos.contains(holder.checkBox.getTag())) {
                        // getTag returns Object, so this calls remove(Object), which deletes the
                        // matching Integer value rather than the element at that index.
                        listpos.remove(holder.checkBox.getTag());
                        mOnCheckedListener.onChecked();
                        dataList.get(tag).setCheck(false);
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count follows dataList, not listpos.
        return dataList.size();
    }

    /**
     * Finds each row's child views once, when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView nameTv,timeTv,titleTv,contentTv,lastCommentTv;
        CheckBox checkBox;
        RelativeLayout rl_ItemClick;
        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.item_comment_name);
            timeTv = (TextView) itemView.findViewById(R.id.item_comment_time);
            titleTv = (TextView) itemView.findViewById(R.id.item_comment_title);
            contentTv = (TextView) itemView.findViewById(R.id.item_comment_content);
            lastCommentTv = (TextView) itemView.findViewById(R.id.item_comment_last);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_seclected);
            rl_ItemClick = (RelativeLayout) itemView.findViewById(R.id.rl_ItemClick);
        }
    }

    /**
     * 监听点击事件的接口
     */
    public interface OnItemClickListener {
        /**
         * position is the holder's adapter position at tap time, which is RecyclerView.NO_POSITION
         * (-1) if the row is being removed.
         */
        void onItemClick(View view, int position);
    }
    public interface OnCheckedListener {
        /**
         * Carries no data. The listener reads the selection from the list it passed in as listpos.
         */
        void onChecked();
    }
    /**
     * 开放监听点击事件的方法
     *
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
    public void setOnCheckedListener(OnCheckedListener listener) {
        mOnCheckedListener = listener;
    }


}
