/*
 * Binds entrustment records into a RecyclerView, showing who delegated to whom, the status text
 * and the start and end times. Either side is shown as "我" when its id equals the logged-in user's
 * id, and the status text is colored by its status code. The context is captured from the parent
 * in onCreateViewHolder, which RecyclerView always calls before binding a holder.
 */
package net.pl.zp_cloud.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.EntrustmentBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;

public class UserEntrustmentAdapter extends RecyclerView.Adapter<UserEntrustmentAdapter.ViewHolder> {
    /**
     * Set only in onCreateViewHolder from the parent view. onBindViewHolder uses it to resolve the
     * status colors.
     */
    private Context context;
    private List<EntrustmentBean> dataList = new ArrayList<>();

    /**
     * The given list is stored as is; getItemCount and onBindViewHolder read it by position.
     */
    public UserEntrustmentAdapter(List<EntrustmentBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_user_entrustment, null);
        context = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        EntrustmentBean bean = dataList.get(position);
        if (bean != null) {
            String formUser;
            // The stored user id is the receiver of equals, so a null id on the record just
            // compares unequal. Example: when the user delegated to someone else, the from column
            // reads "我" and the to column shows the other person's name.
            if (AppPreference.getUserPreference().getUserId().equals(bean.getFromUserId())) {
                formUser = "我";
            } else {
                formUser = bean.getFromUserName();
            }
            holder.fromUserNameTv.setText(formUser);

            String toUser;
            if (AppPreference.getUserPreference().getUserId().equals(bean.getToUserId())) {
                toUser = "我";
            } else {
                toUser = bean.getToUserName();
            }
            holder.toUserNameTv.setText(toUser);

            // The status text comes straight from the record; only its color is chosen here.
            holder.statusTv.setText(bean.getStatusName());
            holder.startTimeTv.setText(bean.getStartTime());
            holder.endTimeTv.setText(bean.getEndTime());
            // Agreed is shown in the app color and refused in red; any other status code falls
            // back to gray. The Settings values must be compile-time constants for this switch to
            // compile.
            switch (bean.getStatus()) {
                case Settings.Entrustment_Agreed:
                    holder.statusTv.setTextColor(ContextCompat.getColor(context, R.color.color_app));
                    break;
                case Settings.Entrustment_Refuse:
                    holder.statusTv.setTextColor(ContextCompat.getColor(context, R.color.color_red));
                    break;
                default:
                    holder.statusTv.setTextColor(ContextCompat.getColor(context, R.color.color_gray_c));
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView fromUserNameTv;
        private TextView toUserNameTv;
        private TextView statusTv;
        private TextView startTimeTv;
        private TextView endTimeTv;

        /**
         * Looks up the five text views once per created item view, so binding only sets text and
         * colors.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            fromUserNameTv = itemView.findViewById(R.id.item_entrustment_fromUserName);
            toUserNameTv = itemView.findViewById(R.id.item_entrustment_toUserName);
            statusTv = itemView.findViewById(R.id.item_entrustment_status);
            startTimeTv = itemView.findViewById(R.id.item_entrustment_startTime);
            endTimeTv = itemView.findViewById(R.id.item_entrustment_endTime);
        }
    }
}
