/*
 * Lets the user type a search keyword or pick a past one. It keeps the past keywords for each
 * searchType as one JSON string in a single row held through SearchHistoryManager, and sends the
 * keyword to a screen chosen by searchType. onCreate reads the intent extras, then getHistory
 * fills historys before initView builds the adapter over that same list, so the adapter and the
 * storage code share one list object. Contact and file searches open their result screen for a
 * result, and onActivityResult hands a picked item back to this activity's caller and closes.
 */
package net.pl.zp_cloud.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.SearchHistoryAdapter;
import net.pl.zp_cloud.bean.OrgUserBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.greendao.bean.SearchHistoryBean;
import net.pl.zp_cloud.greendao.manager.SearchHistoryManager;
import net.pl.zp_cloud.views.EditTextField;
import net.pl.zp_cloud.views.ListViewNew;
import net.velnelin.plbasiccommon.utils.PLKeyboardUtils;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

public class SearchActivity extends BaseActivity {

    /**
     * Container for the history list; it is shown only while historys has entries, and initView, a
     * search and the clear button each set its visibility.
     */
    private SmartRefreshLayout historyLayout;
    private int searchType;
    private SearchHistoryAdapter historyAdapter;
    /**
     * Past keywords, newest first. The adapter holds this same instance, so it must be changed in
     * place and then notified, never reassigned.
     */
    private List<String> historys = new ArrayList<>();
    /**
     * The one stored row for this searchType. It is null until getHistory finds a row or
     * addHistory inserts one, and it decides whether addHistory updates or inserts.
     */
    private SearchHistoryBean searchHistoryBean;
    private SearchHistoryManager manager;
    private boolean isChooseOrg;//选择组织结构

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mImmersionBar.titleBar(R.id.toolbar).init();

        // With no extra the type is Search_Type_All, which newIntent sends to
        // SearchResultActivity.
        searchType = getIntent().getIntExtra(Settings.intent_search_type, Settings.Search_Type_All);
        // Only forwarded when the search is over the contacts.
        isChooseOrg = getIntent().getBooleanExtra(Settings.intent_org_choose, false);
        // Must run before initView so the visibility check at the end of initView sees the loaded
        // entries.
        getHistory();

        initView();

    }

    private void initView() {

        final EditTextField editTextField = (EditTextField) findViewById(R.id.search_edittext);
        TextView back = (TextView) findViewById(R.id.cancle);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before finishing.
                if (PLKeyboardUtils.isSoftInputVisible(SearchActivity.this)) {
                    PLKeyboardUtils.hideSoftInput(editTextField);
                }
                finish();
            }
        });

        // Only contact and file searches get a custom hint; other types keep the layout's hint.
        if (searchType == Settings.Search_Type_Org) {//通讯录
            editTextField.setHint("请输入姓名");
        } else if (searchType == Settings.Search_Type_Files) {//个人资源
            editTextField.setHint("请输入文件关键字");
        }

        editTextField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                // Only the search action runs a search, but true is returned for every action, so
                // the event is always consumed.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    // Trimmed, so input of spaces only counts as empty and is refused with a
                    // toast.
                    String searchText = editTextField.getText().toString().trim();
                    if (searchText == null || searchText.length() == 0) {
                        PLToastUtils.showShort("请输入搜索关键字");
                        return true;
                    }
                    // The keyword is moved to the top of the list and saved before notifying; the
                    // list now has at least one entry, so the history container is shown.
                    addHistory(searchText);

                    if (PLKeyboardUtils.isSoftInputVisible(SearchActivity.this)) {
                        PLKeyboardUtils.hideSoftInput(editTextField);
                    }
                    historyAdapter.notifyDataSetChanged();
                    historyLayout.setVisibility(View.VISIBLE);
                    newIntent(searchText);
                }
                return true;
            }
        });

        ListViewNew mListView = (ListViewNew) findViewById(R.id.search_history_listview);
        // Built on the shared historys list, so addHistory and the clear button change what this
        // adapter shows.
        historyAdapter = new SearchHistoryAdapter(this, historys);
        mListView.setAdapter(historyAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Each item is the keyword string taken from historys; tapping it searches again
                // without reordering the history.
                String history = (String) adapterView.getItemAtPosition(i);
                if (history != null) {
                    newIntent(history);
                }
            }
        });

        TextView clearTv = (TextView) findViewById(R.id.clear_history_tv);
        clearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // History is cleared in three places: the in-memory list, the stored row and the
                // preference string.
                historys.clear();
                if (searchHistoryBean != null){
                    manager.deleteObject(searchHistoryBean);
                    // The row is gone, so the next search inserts a new one.
                    searchHistoryBean = null;
                }
                AppPreference.getPreferences().setSearchHistory("");
                historyAdapter.notifyDataSetChanged();
                historyLayout.setVisibility(View.GONE);
            }
        });

        // Looked up last; the listeners above read historyLayout only when they fire, after this
        // assignment.
        historyLayout = (SmartRefreshLayout) findViewById(R.id.history_layout);
        if (historys == null || historys.size() == 0) {
            historyLayout.setVisibility(View.GONE);
        } else {
            historyAdapter.notifyDataSetChanged();
            historyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses the target by searchType: contacts and files open a screen for a result using a
     * request code, and any other type starts SearchResultActivity with no result expected.
     */
    private void newIntent(String keyword) {
        if (searchType == Settings.Search_Type_Org) {//通讯录
            Intent intentDe = new Intent(SearchActivity.this, UserTxlChildActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Settings.intent_search_flag, true);
            bundle.putBoolean(Settings.intent_org_choose, isChooseOrg);
            bundle.putString(Settings.intent_search_keyword, keyword);
            intentDe.putExtras(bundle);
            // The child is expected to reply with a result code equal to this request code, which
            // onActivityResult checks.
            startActivityForResult(intentDe, Settings.intent_requestCode_txl_choose);
        } else if (searchType == Settings.Search_Type_Files) {
            Intent intentDe = new Intent(SearchActivity.this, PersonalPhotosListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Settings.intent_search_flag, true);
            bundle.putString(Settings.intent_search_keyword, keyword);
            // Passes on this activity's own ResourceType extra, which may be absent and so null.
            String resType = getIntent().getStringExtra("ResourceType");
            bundle.putString("ResourceType", resType);
            intentDe.putExtras(bundle);
            startActivityForResult(intentDe, Settings.intent_requestCode_PhotoResource);
        } else {//主页
            Intent intent = new Intent(this, SearchResultActivity.class);
            intent.putExtra(Settings.intent_search_keyword, keyword);
            startActivity(intent);
        }
    }

    private void getHistory() {
        // The manager is created before the empty check because addHistory and the clear button
        // use it even when no row exists yet.
        manager = new SearchHistoryManager(this);
        List<SearchHistoryBean> list = manager.getHistory(searchType);
        if (list == null || list.size() == 0) {
            return;
        } else {
            // Only the first returned row is used.
            searchHistoryBean = list.get(0);
        }

        String history = searchHistoryBean.getHistory();
        // For example, a stored string of ["a","b"] gives historys = [a, b]; the anonymous
        // TypeToken subclass supplies the List<String> type Gson needs.
        List<String> hisList = new Gson().fromJson(history, new TypeToken<List<String>>() {
        }.getType());

        if (hisList != null && hisList.size() != 0) {
            historys.addAll(hisList);
        }

    }

    /**
     * Removes an equal keyword, then puts the new one in front: with [b, a, c] and a search for
     * "a" the list becomes [a, b, c]. The whole list is then saved again.
     */
    private void addHistory(String history) {
        for (String str : historys) {
            if (str.equals(history)) {
                historys.remove(str);
                // Stopping right after the removal keeps the for-each loop from continuing over a
                // list it has just changed.
                break;
            }
        }
        historys.add(0, history);

        if (searchHistoryBean != null) {
            searchHistoryBean.setHistory(new Gson().toJson(historys));
            manager.updateObject(searchHistoryBean);
        } else {
            searchHistoryBean = new SearchHistoryBean();
            searchHistoryBean.setHistory(new Gson().toJson(historys));
            searchHistoryBean.setType(searchType);
            // A new row records the type and the current user id, so getHistory can find it again
            // by searchType.
            searchHistoryBean.setUserId(AppPreference.getUserPreference().getUserId());
            manager.insertObject(searchHistoryBean);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A picked contact arrives as an OrgUserBean extra; the whole Intent is passed on
        // unchanged to this activity's caller and the screen closes.
        if (requestCode == Settings.intent_requestCode_txl_choose && resultCode == Settings.intent_requestCode_txl_choose && data != null) {
            if (data.hasExtra(Settings.intent_org_detail)) {
                OrgUserBean orgUserBean = (OrgUserBean) data.getSerializableExtra(Settings.intent_org_detail);
                if (orgUserBean != null) {
                    setResult(Settings.intent_requestCode_txl_choose, data);
                    finish();
                }
            }
        }

        // For file searches, only the presence of the returned photo extra is checked before the
        // Intent is passed back and the screen closes.
        if (requestCode == Settings.intent_requestCode_PhotoResource && resultCode == Settings.intent_requestCode_PhotoResource && data != null) {
            if (data.hasExtra(Settings.intent_photobean_back)) {
                setResult(Settings.intent_requestCode_PhotoResource, data);
                finish();
            }
        }

    }
}
