/*
 * Lists organisation contacts in a RecyclerView, each row with a name, a one-character name badge,
 * an optional main position and a call button. The call button opens a DialogCall with the
 * contact's user name and mobile number. A tap on the row itself is forwarded to a listener
 * supplied from outside through setOnItemClickListener. The context is taken from the parent when
 * view holders are created and is later used by the call dialog.
 */
package net.pl.zp_cloud.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.OrgUserBean;
import net.pl.zp_cloud.views.DialogCall;

public class UserTxlAdapter extends RecyclerView.Adapter<UserTxlAdapter.ViewHolder> {

    private List<OrgUserBean> dataList = new ArrayList<>();
    /**
     * Captured in onCreateViewHolder; the call button's dialog needs it.
     */
    Context context;

    public UserTxlAdapter(List<OrgUserBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_user_txl, null);
        context = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final OrgUserBean bean = dataList.get(position);

        holder.tvName.setText(bean.getName());
        holder.tvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogCall dialogCall = new DialogCall(context, bean.getUserName(), bean.getMobile());
                dialogCall.show();
            }
        });

        // The badge shows the first character of the name, so "Alice" gives "A". A null or empty
        // name leaves the badge blank.
        String nameFlag = "";
        if (bean.getName() != null && bean.getName().length() != 0) {
            nameFlag = bean.getName().substring(0, 1);
        }

        holder.tvNameFlag.setText(nameFlag);

        // A row tap passes the position captured at bind time to the listener. With no listener
        // set, taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });


        String mainPosition = bean.getMainPosition();
        // A null or empty position hides the field with GONE so the row closes up. A recycled row
        // is made visible again when its new contact has a position.
        if (TextUtils.isEmpty(mainPosition)) {
            holder.tvPosition.setVisibility(View.GONE);
        } else {
            holder.tvPosition.setVisibility(View.VISIBLE);
            holder.tvPosition.setText(mainPosition);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView tvCall;
        TextView tvNameFlag;
        TextView tvPosition;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.item_txl_name_tv);
            tvCall = itemView.findViewById(R.id.item_txl_call_tv);
            tvNameFlag = itemView.findViewById(R.id.item_txl_img);
            tvPosition = itemView.findViewById(R.id.item_txl_position_tv);
        }
    }

    //声明接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    //需要外部访问，所以需要设置set方法，方便调用
    private OnItemClickListener mOnItemClickListener = null;

    /**
     * Can be set at any time. The field is read at click time, so rows that are already bound use
     * the new listener too.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
