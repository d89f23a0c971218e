/*
 * Runs the main screen: a two-page pager holding the personal-manuscript and to-do fragments,
 * switched by bottom tabs, plus a left drawer with user details and shortcuts to other screens.
 * onCreate filters the stored permission list into menuList before initView builds the views, so
 * the compose-menu dialog only receives the values 1, 2, 3 or 5. pageCur is shared state: initView
 * seeds it from the saved start-page setting, and onClick updates it before repainting both tabs,
 * setting the drawer lock and moving the pager. Back presses close the drawer first. Two presses
 * within two seconds clear the stored user and message data and end the process.
 * setUploadFileCount sums pending and failed uploads into the drawer badge.
 */
package net.pl.zp_cloud.activitys;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.FragmentPagersAdapter;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.fragments.BacklogFragment;
import net.pl.zp_cloud.fragments.GrgjFragment;
import net.pl.zp_cloud.greendao.bean.Upload;
import net.pl.zp_cloud.greendao.manager.UploadManager;
import net.pl.zp_cloud.utils.network.NetStateChangeManager;
import net.pl.zp_cloud.views.DialogMainMenu;
import net.pl.zp_cloud.views.ViewPagerNoScroll;
import net.velnelin.plbasiccommon.imageLoder.Glide.PLImageLoaderUtil;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Time in milliseconds of the last first back press. Its starting value of 0 means the first
     * press always goes to the toast branch, because the current time minus 0 is far above 2000.
     */
    private long exitTime = 0;
    private ViewPagerNoScroll viewPager;
    private LinearLayout mainMenuLLayout;
    private LinearLayout grgjLLayout;
    private LinearLayout dbsxLLayout;
    private TextView grgjTv;
    private TextView dbsxTv;
    /**
     * Index of the selected pager page: 0 for personal manuscripts, 1 for to-do. These are the
     * only values assigned, and they match the two fragments added in initView.
     */
    private int pageCur;
    private DrawerLayout drawer;
    private ArrayList<Fragment> fragments;
    /**
     * Permission values offered by the compose menu, filled once in onCreate. It stays empty when
     * the stored permission string parses to null or to an empty list.
     */
    private List<Integer> menuList = new ArrayList<>();
    private TextView fileCountTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Gson parses the stored permission string as a JSON array of integers. For example,
        // "[1,4,5]" leaves menuList as [1,5].
        List<Integer> list = new Gson().fromJson(AppPreference.getUserPreference().getUserPermisson(), new TypeToken<List<Integer>>() {
        }.getType());
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                //只保留权限值为1、2、3、5的菜单项
                if (list.get(i) == 1 || list.get(i) == 2 || list.get(i) == 3 || list.get(i) == 5) {
                    menuList.add(list.get(i));
                }
            }
        }
        initView();
        // The field must be set here because the listener body reads clipboardManager, and
        // onDestroy uses it to unregister.
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                clipboardManager.addPrimaryClipChangedListener(onPrimaryClipChangedListener);
            }
        }).start();
    }

    private void initView() {
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        //主页
        viewPager = (ViewPagerNoScroll) findViewById(R.id.main_viewpager);
        //个人稿件
        grgjLLayout = (LinearLayout) findViewById(R.id.grgj_layout);
        grgjLLayout.setOnClickListener(this);
        grgjTv = (TextView) findViewById(R.id.grgj_tv);
        //我的待办
        dbsxLLayout = (LinearLayout) findViewById(R.id.dbsx_layout);
        dbsxLLayout.setOnClickListener(this);
        dbsxTv = (TextView) findViewById(R.id.dbsx_tv);
        //menu
        mainMenuLLayout = (LinearLayout) findViewById(R.id.main_menu_layout);
        mainMenuLLayout.setOnClickListener(this);
        // The order of the fragments fixes the page indexes: 0 is GrgjFragment and 1 is
        // BacklogFragment. pageCur and every setCurrentItem call rely on this order.
        fragments = new ArrayList<>();
        fragments.add(new GrgjFragment());
        fragments.add(new BacklogFragment());
        FragmentPagersAdapter pagersAdapter = new FragmentPagersAdapter(getSupportFragmentManager(), fragments); //FragmentPagersAdapter为自己写的适配器
        viewPager.setAdapter(pagersAdapter);
        // The saved start-page setting picks the first tab. Any value other than the two known
        // constants falls back to page 0, and in that case pageCur keeps its default of 0.
        if (AppPreference.getPreferences().getSettingMain().equals(Settings.SETTING_MAIN_GRGJ)) {
            changeTextState(grgjTv, true, R.mipmap.ic_gerengaojian_seclected);
            viewPager.setCurrentItem(0);
        } else if (AppPreference.getPreferences().getSettingMain().equals(Settings.SETTING_MAIN_DBSX)) {
            changeTextState(dbsxTv, true, R.mipmap.ic_daiban_seclected);
            // pageCur is set here as well as the pager, so a later click on a drawer item, which
            // leaves pageCur unchanged, repaints page 1 as selected rather than page 0.
            pageCur = 1;
            viewPager.setCurrentItem(1);
        } else {
            changeTextState(grgjTv, true, R.mipmap.ic_gerengaojian_seclected);
            viewPager.setCurrentItem(0);
        }
        //left menu
        //用户名称
        TextView mainUserNameTv = (TextView) findViewById(R.id.main_userName);
        mainUserNameTv.setText(AppPreference.getUserPreference().getRealName());
        //用户岗位
        TextView mainPositionTv = (TextView) findViewById(R.id.main_userPosition);
            String mainPosition = AppPreference.getUserPreference().getMainPosition();
        // A null or empty position hides the label instead of leaving a blank line in the drawer.
        if(TextUtils.isEmpty(mainPosition)){
            mainPositionTv.setVisibility(View.GONE);
        }else{
            mainPositionTv.setText(mainPosition);
        }
        //头像
        ImageView userImage = (ImageView) findViewById(R.id.main_userImage);
        PLImageLoaderUtil.getInstance().loadCircleImage(AppPreference.getUserPreference().getUserThumb(), R.mipmap.ic_image_user, userImage);

        //通讯录
        CardView userTxl = (CardView) findViewById(R.id.user_txl_cardview);
        userTxl.setOnClickListener(this);

        //委托管理
        TextView userWt = (TextView) findViewById(R.id.user_entrustment_tv);
        userWt.setOnClickListener(this);

        //上传文件
        RelativeLayout userFile = (RelativeLayout) findViewById(R.id.user_file_tv);
        userFile.setOnClickListener(this);

        //上传文件数
        fileCountTv = (TextView) findViewById(R.id.upload_file_count_tv);
        //推送设置
        CardView userPushSetting = (CardView) findViewById(R.id.user_push_setting);
        userPushSetting.setOnClickListener(this);
        //已办稿件
        TextView userDone = (TextView) findViewById(R.id.user_done_tv);
        userDone.setOnClickListener(this);
        //直播任务
        TextView userZbTask = (TextView) findViewById(R.id.user_zhibo_task);
        userZbTask.setOnClickListener(this);
        //公共稿库
        findViewById(R.id.user_manuscript_tv).setOnClickListener(this);
        //退出登录
        findViewById(R.id.exit_login).setOnClickListener(this);
        //设置上传文件数
        setUploadFileCount();
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed and the press is consumed; otherwise the default back handling
        // runs.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }

    }


    private static final String REGEX_HTML = "<[^>]+>";
    private static final String REGEX_STYLE = "<style[^>]*?>[\\s\\S]*?<\\/style>";
    private static final String REGEX_SCRIPT = "<script[^>]*?>[\\s\\S]*?<\\/script>";
    private static final String REGEX_SPACE = "\\s*|\t|\r|\n";



    /**
     * 使底部菜单文字变化
     *
     * @param textView
     */
    private void changeTextState(TextView textView, boolean isPressed, int drawable) {
        // setCompoundDrawables draws nothing for a drawable without bounds, unlike the
        // WithIntrinsicBounds variant, so bounds are set to the drawable's minimum size first. The
        // icon is placed above the text.
        Drawable dr = ContextCompat.getDrawable(this, drawable);
        dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
        textView.setCompoundDrawables(null, dr, null, null);
        // The selected state uses the app color; the unselected state uses gray.
        if (isPressed) {
            textView.setTextColor(ContextCompat.getColor(this, R.color.color_app));
        } else {
            textView.setTextColor(ContextCompat.getColor(this, R.color.color_gray_9));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two tab ids change pageCur. Every other case leaves it as it is, so the repaint
        // and setCurrentItem after the switch simply reapply the current page.
        switch (v.getId()) {
            case R.id.grgj_layout:
                pageCur = 0;
                break;
            case R.id.dbsx_layout:
                pageCur = 1;
                break;
            case R.id.main_menu_layout:
                // With no permitted menu values, a toast is shown instead of an empty menu dialog.
                if (menuList == null || menuList.size() == 0) {
                    PLToastUtils.showShort("您没有编写稿件的权限！");
                } else {
                    DialogMainMenu dialogMainMenu = new DialogMainMenu(this, menuList);
                    dialogMainMenu.show();
                }
                break;
            case R.id.user_entrustment_tv://委托管理
                Intent intentEn = new Intent(this, UserEntrustmentActivity.class);
                startActivity(intentEn);
                break;
            case R.id.user_txl_cardview://通讯录
                Intent intentTxl = new Intent(this, UserTXLActivity.class);
                startActivity(intentTxl);
                break;
            case R.id.user_file_tv://文件传输
                Intent intentF = new Intent(this, FileTransferActivity.class);
                startActivity(intentF);
                break;
            case R.id.user_push_setting://消息推送
                Intent intentPush = new Intent(this, SettingActivity.class);
                startActivity(intentPush);
                break;
            case R.id.user_done_tv://已办稿件
                Intent intentD = new Intent(this, DoneDocActivity.class);
                startActivity(intentD);
                break;
            case R.id.user_zhibo_task://直播任务
                Intent intentZ = new Intent(this, ZhiboTaskActivity.class);
                startActivity(intentZ);
                break;
            case R.id.user_manuscript_tv://公共稿库
                Intent intentM = new Intent(this, PublicManuscriptActivity.class);
                startActivity(intentM);
                break;
            case R.id.exit_login://退出登录
                AppPreference.getUserPreference().clearUserPreference();
                AppPreference.getMessagePreference().clear();
                Intent intent = new Intent(this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the task, including
                // this one, so pressing back on the login screen cannot return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
        }
        // Both tabs are repainted on every click: the current one gets the selected icon and
        // color, the other gets the unselected ones. The drawer is unlocked on page 0 and locked
        // closed on page 1, so it cannot be swiped open on the to-do page.
        if (pageCur == 0) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            changeTextState(grgjTv, true, R.mipmap.ic_gerengaojian_seclected);
        } else {
            changeTextState(grgjTv, false, R.mipmap.ic_gerengaojian_unseclected);
        }
        if (pageCur == 1) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            changeTextState(dbsxTv, true, R.mipmap.ic_daiban_seclected);
        } else {
            changeTextState(dbsxTv, false, R.mipmap.ic_daiban_unseclected);
        }
        viewPager.setCurrentItem(pageCur);
    }


    /**
     * 两次返回操作
     *
     * @param event
     * @return
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's ACTION_DOWN is handled here. Example: with exitTime 0, a press at
        // 10000 ms shows the toast and sets exitTime to 10000. A press at 11500 ms gives a gap of
        // 1500, which is not above 2000, so the app exits. A press at 12500 ms instead would give
        // 2500, showing the toast again and resetting exitTime.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {//如果按下的是回退键
            if (!drawer.isDrawerOpen(GravityCompat.START)) {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    PLToastUtils.showShort("再按一次退出程序");
                    exitTime = System.currentTimeMillis();
                } else {
                    // The stored user and message data are cleared and the network receiver is
                    // unregistered before System.exit, because nothing after that call runs.
                    finish();
                    AppPreference.getUserPreference().clearUserPreference();
                    AppPreference.getMessagePreference().clear();
                    NetStateChangeManager.unRegisterReceiver(this);
                    System.exit(0);//退出
                }
                return true;
            } else {
                // With the drawer open, back only closes it and then falls through to super, so
                // the exit prompt and timer are not touched.
                drawer.closeDrawer(GravityCompat.START);
            }
        }
        return super.dispatchKeyEvent(event);//返回事件交给父类处理
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置上传文件的个数
     */
    public int setUploadFileCount() {
        // The badge total is the number of uploading records plus failed ones, and a null or empty
        // list adds nothing. For example, 2 uploading and 1 failed shows "3", while 0 hides the
        // badge. The method returns the same total it displays.
        List<Upload> uploadingList = UploadManager.getInstance(this).queryUploading();
        List<Upload> errorList = UploadManager.getInstance(this).queryUploadError();
        int count = 0;
        if (uploadingList != null && uploadingList.size() != 0) {
            count += uploadingList.size();
        }
        if (errorList != null && errorList.size() != 0) {
            count += errorList.size();
        }
        if (count > 0) {
            fileCountTv.setVisibility(View.VISIBLE);
            fileCountTv.setText(count + "");
        } else {
            fileCountTv.setVisibility(View.GONE);
        }
        return count;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This removes the listener registered in onCreate, so the clipboard service stops calling
        // into the destroyed activity.
        clipboardManager.removePrimaryClipChangedListener(onPrimaryClipChangedListener);
    }

    private ClipboardManager clipboardManager;

    /**
     * The field is initialised when the activity is constructed, so it already exists when
     * onCreate registers it.
     */
    ClipboardManager.OnPrimaryClipChangedListener onPrimaryClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            // Both checks must pass before getItemAt(0), so reading the first item never happens
            // on an absent or empty clip.
            if (clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClip().getItemCount() > 0) {
                clipboardManager.getPrimaryClip().getItemAt(0).getText();
            }
        }
    };

    /**
     * 删除标签
     * @param htmlStr
     * @return
     */
    public static String delHTMLTag(String htmlStr){
        // Jsoup parses the input as a full HTML document, and text() returns only its visible
        // text, with whitespace collapsed. For example, "<p>Hi <b>there</b></p>" becomes "Hi
        // there". The method is static and uses no activity state.
        Document doc = Jsoup.parse(htmlStr);
        return doc.text().trim();
    }
}
