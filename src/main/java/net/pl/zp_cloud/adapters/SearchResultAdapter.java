/*
 * Shows mixed search results in a ListView, with one row per SearchResultBean holding a type label
 * and a title. For each row, getView reads the bean's type code ("1" to "4") and turns the bean's
 * data into its string form. It parses that string with Gson into the matching bean class, fills
 * the title, and attaches a click listener that opens the screen for that kind of result. Live
 * results pick their target screen from the live item's type, its state and whether the logged-in
 * user created it.
 */
package net.pl.zp_cloud.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.ImageTextLiveActivity;
import net.pl.zp_cloud.activitys.LiveCreateActivity;
import net.pl.zp_cloud.activitys.LiveReadyActivity;
import net.pl.zp_cloud.activitys.NewsDetailActivity;
import net.pl.zp_cloud.activitys.PersonMessageActivity;
import net.pl.zp_cloud.activitys.UserTxlChildActivity;
import net.pl.zp_cloud.activitys.UserTxlOrgActivity;
import net.pl.zp_cloud.activitys.ZhiboSettingActivity;
import net.pl.zp_cloud.bean.GrgjBean;
import net.pl.zp_cloud.bean.LiveBean;
import net.pl.zp_cloud.bean.OrgBean;
import net.pl.zp_cloud.bean.OrgUserBean;
import net.pl.zp_cloud.bean.SearchResultBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;

public class SearchResultAdapter extends BaseAdapter {

    private Context context;
    /**
     * Replaced by the constructor argument. getCount, getItem and getView all read this same list,
     * so its order defines the row positions.
     */
    private List<SearchResultBean> list = new ArrayList<>();

    /**
     * The context inflates rows, resolves colors and starts activities, so it must be able to
     * launch an activity.
     */
    public SearchResultAdapter(Context context, List<SearchResultBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not follow an item when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A recycled view is reused only when it carries a Holder tag. Otherwise a fresh row is
        // inflated and tagged, so later binds skip the findViewById lookups.
        if (convertView == null || convertView.getTag() == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_search_result, null);
            holder.title = convertView.findViewById(R.id.item_title);
            holder.typeTv = convertView.findViewById(R.id.item_type);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final SearchResultBean bean = list.get(position);


        // A new badge background is built on every bind. GradientDrawable limits the corner radius
        // to half the view size, so a radius of 90 px makes both ends fully round for any label up
        // to 180 px tall.
        GradientDrawable drawable = new GradientDrawable();//创建drawable
        drawable.setCornerRadius(90);
        drawable.setColor(ContextCompat.getColor(context, R.color.color_app));
        holder.typeTv.setBackground(drawable);
        if (bean != null) {
            // The data object's toString output is handed to Gson, so it has to be JSON that fits
            // the target bean class for this type.
            final String jsonData = bean.getData().toString();
            // Type "1" is a manuscript, "2" a live, "3" a contact and "4" a department. Any other
            // code gets an empty label and no new click listener.
            switch (bean.getType()) {
                case "1":
                    holder.typeTv.setText("稿件");
                    final GrgjBean grgjBean = new Gson().fromJson(jsonData, GrgjBean.class);
                    if (grgjBean != null) {
                        holder.title.setText(grgjBean.getTitle());
                    }
                    // A click opens the news detail screen with the id as "news_id" and the whole
                    // parsed bean as the serializable extra "news_intent".
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, NewsDetailActivity.class);
                            intent.putExtra("news_id", grgjBean.getId());
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("news_intent", grgjBean);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    });
                    break;
                case "2":
                    holder.typeTv.setText("直播");
                    final LiveBean liveBean = new Gson().fromJson(jsonData, LiveBean.class);
                    if (liveBean != null) {
                        holder.title.setText(liveBean.getTitle());
                    }
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The creator's id is compared with the stored user id. Ownership only
                            // changes which screen a type 0 live opens when it is not finished.
                            boolean isCreate = liveBean.getCreatorId().equals(AppPreference.getUserPreference().getUserId());
                            if (isCreate) {
                                // For the creator, a type 0 live opens the create screen when
                                // finished, the ready screen when started and the setting screen
                                // when not started. Any other state does nothing.
                                if (liveBean.getType() == 0) {
                                    if (liveBean.getState() == Settings.Live_State_Finished) {
                                        LiveCreateActivity.startActivity(context, liveBean, LiveCreateActivity.fromAddress);
                                    } else {

                                        if (liveBean.getState() == Settings.Live_State_Started) {
                                            Intent intent = new Intent(context, LiveReadyActivity.class);
                                            Bundle bundle = new Bundle();
                                            // Every live target screen receives the parsed
                                            // LiveBean under Settings.intent_live_detail.
                                            bundle.putSerializable(Settings.intent_live_detail, liveBean);
                                            intent.putExtras(bundle);
                                            context.startActivity(intent);
                                        } else if (liveBean.getState() == Settings.Live_State_NotStarted) {
                                            Intent intent = new Intent(context, ZhiboSettingActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable(Settings.intent_live_detail, liveBean);
                                            intent.putExtras(bundle);
                                            context.startActivity(intent);
                                        }
                                    }
                                } else if (liveBean.getType() == 1) {
                                    if (liveBean.getState() != Settings.Live_State_Finished) {
                                        Intent intent = new Intent(context, ImageTextLiveActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable(Settings.intent_live_detail, liveBean);
                                        intent.putExtras(bundle);
                                        context.startActivity(intent);
                                    }
                                }
                            } else {
                                // For other users, a finished type 0 live still opens the create
                                // screen, but every other state opens the ready screen. So a
                                // not-started live never reaches the setting screen for them.
                                if (liveBean.getType() == 0) {
                                    if (liveBean.getState() == Settings.Live_State_Finished) {
                                        LiveCreateActivity.startActivity(context, liveBean, LiveCreateActivity.fromAddress);
                                    } else {
                                        Intent intent = new Intent(context, LiveReadyActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable(Settings.intent_live_detail, liveBean);
                                        intent.putExtras(bundle);
                                        context.startActivity(intent);
                                    }
                                } else if (liveBean.getType() == 1) {
                                    if (liveBean.getState() != Settings.Live_State_Finished) {
                                        Intent intent = new Intent(context, ImageTextLiveActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable(Settings.intent_live_detail, liveBean);
                                        intent.putExtras(bundle);
                                        context.startActivity(intent);
                                    }
                                }

                            }
                        }
                    });
                    break;
                case "3":
                    holder.typeTv.setText("联系人");
                    // Contact rows show the person's name. A click opens the person screen with
                    // the bean under intent_org_detail, and a record Gson could not produce gives
                    // no navigation.
                    final OrgUserBean orgUserBean = new Gson().fromJson(jsonData, OrgUserBean.class);
                    if (orgUserBean != null) {
                        holder.title.setText(orgUserBean.getName());
                    }
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (orgUserBean != null) {
                                Intent intent = new Intent(context, PersonMessageActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(Settings.intent_org_detail, orgUserBean);
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }
                        }
                    });
                    break;
                case "4":
                    holder.typeTv.setText("部门");
                    // Department rows show the department name and pass the parsed OrgBean on
                    // under intent_org_bean.
                    final OrgBean orgBean = new Gson().fromJson(jsonData, OrgBean.class);
                    if (orgBean != null) {
                        holder.title.setText(orgBean.getName());
                    }
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (orgBean != null) {
                                // Departments flagged as parent open the organisation list screen;
                                // all others open the child screen. Example: a department with
                                // isParent() true goes to UserTxlOrgActivity.
                                if (orgBean.isParent()) {
                                    Intent intentG = new Intent(context, UserTxlOrgActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable(Settings.intent_org_bean, orgBean);
                                    intentG.putExtras(bundle);
                                    context.startActivity(intentG);
                                } else {
                                    Intent intentDe = new Intent(context, UserTxlChildActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable(Settings.intent_org_bean, orgBean);
                                    intentDe.putExtras(bundle);
                                    context.startActivity(intentDe);
                                }
                            }
                        }
                    });
                    break;
                default:
                    holder.typeTv.setText("");
                    break;
            }
        }
        return convertView;
    }

    /**
     * Caches one row's title and type label views. It is stored as the row's tag so recycled rows
     * can skip the lookups.
     */
    private class Holder {
        TextView title;
        TextView typeTv;
    }
}
