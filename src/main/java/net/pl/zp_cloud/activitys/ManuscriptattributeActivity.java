/*
 * Collects the attributes of a manuscript about to be uploaded (timeliness priority, target
 * systems with publish type, and an optional location), writes them into the pending Upload and
 * starts its upload task. onCreate first reads the user's permission codes so that findview can
 * decide which action buttons to show, then loads the Upload from the intent, builds the two lists
 * and starts a one-shot AMap location fix. The list listeners, the location callback and the
 * location picker result all write into shared fields, and toNext reads those fields when the
 * save, submit or post button is tapped.
 */
package net.pl.zp_cloud.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.location.LocationSelectActivity;
import net.pl.zp_cloud.adapters.ExpandableListAdapter;
import net.pl.zp_cloud.adapters.SingleAdapter;
import net.pl.zp_cloud.bean.ChildSystem;
import net.pl.zp_cloud.bean.PriorityBean;
import net.pl.zp_cloud.bean.TabEntity;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.greendao.bean.CacheNews;
import net.pl.zp_cloud.greendao.bean.News;
import net.pl.zp_cloud.greendao.bean.Upload;
import net.pl.zp_cloud.greendao.manager.CacheNewsManager;
import net.pl.zp_cloud.greendao.manager.UploadManager;
import net.pl.zp_cloud.upload.UploadTask;
import net.pl.zp_cloud.upload.UploadTaskManager;
import net.velnelin.plbasiccommon.utils.PLPermissionUtils;

public class ManuscriptattributeActivity extends BaseActivity implements View.OnClickListener {

	private ExpandableListView expand_list;
	private List<TabEntity> tabentitylist = new ArrayList<TabEntity>();
	private ListView listView;
	private TextView text_address;
	private ImageView img_caccel;
	private ExpandableListAdapter expandadapter;

	private SingleAdapter singleadapter;

	private TextView saveBtnTv, uploadBtnTv, submitBtnTv;

	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	private double latitude;
	private double longitude;
	/**
	 * Defaults to "2" so it agrees with the middle priority row, the only one created already
	 * selected in initData.
	 */
	private String priorityId = "2";
	private String mPublishType;
	/**
	 * Replaced in initData by the adapter's initial selection, then updated by the group and child
	 * listeners.
	 */
	private String mSelectedSystem = ";";
	/**
	 * Empty until a location fix succeeds or a place is picked, and cleared again on failure or
	 * cancel; toNext stores whatever value it holds at that moment.
	 */
	private String location = "";
	private Upload upload;
	private boolean isHasSubmit = false;
	private boolean isHasPost = false;
	private CacheNewsManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manu_attribute);

		/**
		 * 设置沉浸式
		 */
		 mImmersionBar.titleBar(R.id.toolbar).init();

		manager = new CacheNewsManager(this);
		String permisson = AppPreference.getUserPreference().getUserPermisson();
		// The stored permission string is parsed as a JSON array of integer codes; a null or empty
		// result leaves both flags false, which hides the post and submit buttons.
		List<Integer> permissonlist = new Gson().fromJson(permisson, new TypeToken<List<Integer>>() {
		}.getType());

		if (permissonlist != null && permissonlist.size() != 0) {
			for (int i = 0; i < permissonlist.size(); i++) {

				int code = permissonlist.get(i);
				// Code 7 shows the post button and code 6 the submit button; any other code is
				// ignored.
				if (code == 7) {
					isHasPost = true;
				}
				if (code == 6) {
					isHasSubmit = true;
				}
			}
		}

		// Must run after the permission loop, because findview reads isHasPost and isHasSubmit to
		// set button visibility.
		findview();

		getIntentData();

		initData();

		initLocation();

	}

	public void getIntentData() {
		upload = (Upload) getIntent().getSerializableExtra("uploadNews");
	}

	private void initData() {
		final ArrayList<PriorityBean> priorityList = new ArrayList<>();
		priorityList.add(new PriorityBean(R.mipmap.img_point_orange, "时效性强", "1",false));
		priorityList.add(new PriorityBean(R.mipmap.img_point_yellow, "时效性中", "2",true));
		priorityList.add(new PriorityBean(R.mipmap.img_point_green, "时效性弱", "4",false));
		addInfo("共享", new String[] {});
		addInfo("新媒体", new String[] { "甬派", "北方网" });
		addInfo("纸媒", new String[] {});
		singleadapter = new SingleAdapter(this, priorityList);
		listView.setAdapter(singleadapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PriorityBean bean = (PriorityBean) parent.getItemAtPosition(position);
				if (bean != null) {
					// Clears every row's flag before marking the tapped one, so exactly one
					// priority stays selected and priorityId always follows it.
					for (PriorityBean bean1 : priorityList) {
						bean1.setSeclected(false);
					}

					bean.setSeclected(true);
					priorityId=bean.getPriorityId();

					singleadapter.notifyDataSetChanged();

				}

			}
		});

		expandadapter = new ExpandableListAdapter(this);
		// Seeds the selection and publish type from the adapter, so toNext has values even if the
		// user never touches the list.
		mSelectedSystem = expandadapter.initSelectedSystem();
		mPublishType = expandadapter.initPublishType();
		expandadapter.setOpenGroupListener(new ExpandableListAdapter.OpenGroupListener() {
			@Override
			public void OpenGroup(int groupPosition, List<ChildSystem> parentSystemList, String publishType, String selectedSystemList) {
				mPublishType = publishType;
				mSelectedSystem = selectedSystemList;
                // A group whose id is "1" collapses every group and resets the adapter through
                // initial(); any other group becomes the only one expanded, e.g. with 3 groups,
                // tapping group 1 expands 1 and collapses 0 and 2.
                if(parentSystemList.get(groupPosition).getId().equals("1")){//全选 收起全部分组
                    int count = expand_list.getExpandableListAdapter().getGroupCount();
                    for (int i = 0; i < count; i++)
						expand_list.collapseGroup(i);
                    expandadapter.initial();
                }else {

                    int count = expand_list.getExpandableListAdapter().getGroupCount();
                    for (int i = 0; i < count; i++) {
                        if(groupPosition == i)
                        expand_list.expandGroup(i);
                        else
                        expand_list.collapseGroup(i);
                    }
                }

			}
		});

		expand_list.setAdapter(expandadapter);
		expandadapter.setOnClickChildListener(new ExpandableListAdapter.OnClickChildListener() {


			@Override
			public void OnClick(int addpos, String selectedids) {
				mSelectedSystem = selectedids;
			}
		});

		ImageView  backIv=(ImageView)findViewById(R.id.back_iv);
		backIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * 初始化定位
	 */
	private void initLocation() {
		// 初始化client
		locationClient = new AMapLocationClient(this.getApplicationContext());
		locationOption = getDefaultOption();
		// 设置定位参数
		locationClient.setLocationOption(locationOption);
		// 设置定位监听
		locationClient.setLocationListener(locationListener);
		// 启动定位
		locationClient.startLocation();
	}

	/**
	 * 默认的定位参数
	 */
	private AMapLocationClientOption getDefaultOption() {
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位模式为高精度
		// One-shot mode with latest-result enabled: the listener gets a single fix, and addresses
		// are requested so the callback can build a readable place name.
		mOption.setOnceLocation(true);
		mOption.setOnceLocationLatest(true);
		mOption.setNeedAddress(true);// 设置返回逆地理地址信息
		mOption.setHttpTimeOut(20000);// 设置网络请求超时时间
		mOption.setLocationCacheEnable(true);// 设置使用缓存定位
		return mOption;
	}

	/**
	 * Builds a group entity with all children pre-selected and appends it to tabentitylist; this
	 * list is not handed to any adapter in this class.
	 */
	private void addInfo(String name, String[] item) {
		TabEntity entity = new TabEntity();
		entity.setName(name);
		entity.setSelected(true);
		List<TabEntity.TabChildEntity> chileitem = new ArrayList<TabEntity.TabChildEntity>();
		for (int i = 0; i < item.length; i++) {

			TabEntity.TabChildEntity child = new TabEntity.TabChildEntity();
			child.setName(item[i]);
			child.setSelected(true);
			chileitem.add(child);
		}
		entity.setChilds(chileitem);

		tabentitylist.add(entity);
	}

	private void findview() {
		listView = (ListView) findViewById(R.id.list_attribute);
		expand_list = (ExpandableListView) findViewById(R.id.expand_list);
		text_address = (TextView) findViewById(R.id.text_address);
		img_caccel = (ImageView) findViewById(R.id.img_cancel);
		text_address.setOnClickListener(this);
		img_caccel.setOnClickListener(this);

		uploadBtnTv = (TextView) findViewById(R.id.upload_post_btn_tv);
		uploadBtnTv.setOnClickListener(this);
		submitBtnTv = (TextView) findViewById(R.id.upload_submit_btn_tv);
		submitBtnTv.setOnClickListener(this);
		saveBtnTv = (TextView) findViewById(R.id.upload_save_btn_tv);
		saveBtnTv.setOnClickListener(this);

		if (isHasPost) {
			uploadBtnTv.setVisibility(View.VISIBLE);
		} else {
			uploadBtnTv.setVisibility(View.GONE);
		}
		if (isHasSubmit) {
			submitBtnTv.setVisibility(View.VISIBLE);
		} else {
			submitBtnTv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.text_address) {
			// The picker is opened only after fine location permission is granted, and it receives
			// the current coordinates, which are 0 until a place has been picked.
			PLPermissionUtils.permission("android.permission.ACCESS_FINE_LOCATION").callback(new PLPermissionUtils.FullCallback() {
				@Override
				public void onGranted(List<String> permissionsGranted) {
					Intent intent = new Intent(ManuscriptattributeActivity.this, LocationSelectActivity.class);
					Bundle bundle = new Bundle();
					bundle.putDouble("latitude", latitude);
					bundle.putDouble("longitude", longitude);
					intent.putExtras(bundle);
					startActivityForResult(intent, Settings.intent_requestCode_Location);
				}

				@Override
				public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {

				}
			}).request();

		} else if (viewId == R.id.img_cancel) {
			// Resets the location to its unset state: label text back to the prompt, empty
			// location string, zero coordinates, and the cancel icon hidden.
			text_address.setText("获取定位");
			location = "";
			latitude = 0;
			longitude = 0;
			img_caccel.setVisibility(View.GONE);
		} else if (viewId == R.id.upload_post_btn_tv) {
			// Each action button is disabled before toNext so a second tap cannot queue the same
			// Upload twice while the activity is finishing.
			uploadBtnTv.setEnabled(false);
			toNext(Settings.Doc_Type_Post);
		} else if (viewId == R.id.upload_submit_btn_tv) {
			submitBtnTv.setEnabled(false);
			toNext(Settings.Doc_Type_Submit);
		} else if (viewId == R.id.upload_save_btn_tv) {
			saveBtnTv.setEnabled(false);
			toNext(Settings.Doc_Type_Save);
		}

	}

	/**
	 * 继续发布
	 *
	 * @param submitType
	 */
	private void toNext(int submitType) {
		// Marks the upload as loading, decodes its News JSON, overwrites the attributes chosen on
		// this screen and re-serializes it into the Upload before saving, so the upload task reads
		// the updated fields.
		upload.setUploadState(Settings.LOADING);
		News news = new Gson().fromJson(upload.getNews(), News.class);
		news.setSelectedSystem(mSelectedSystem);
		news.setPublishType(mPublishType);
		news.setPriority(priorityId);
		// The integer submit type is stored as text on the news, e.g. a save becomes the string
		// form of Settings.Doc_Type_Save.
		news.setSubmitType(submitType + "");
		news.setLocation(location);
		upload.setNews(new Gson().toJson(news));
		UploadManager.getInstance(ManuscriptattributeActivity.this).insertObject(upload);
		UploadTask task = UploadTaskManager.UploadTaskrequest(ManuscriptattributeActivity.this,
				upload.getId() + "", upload);
		task.start();
		// After the task is started, the first cached draft with the same media type is deleted,
		// so that draft is not offered again.
		List<CacheNews> list = manager.queryNewsByType(news.getMediaType());
		if (list != null && list.size() != 0) {
			manager.deleteObject(list.get(0));
		}
		// Result code 101 with the original intent tells the caller the upload was handed off
		// before this screen closes.
		setResult(101, getIntent());
		finish();
	}

	// 定位回调监听器
	AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			if (amapLocation != null) {
				if (amapLocation.getErrorCode() == 0) {
					// 可在其中解析amapLocation获取相应内容。
					String province = amapLocation.getProvince();
					String city = amapLocation.getCity();
					String district = amapLocation.getDistrict();
					String strit = amapLocation.getStreet();
					// The address is the plain concatenation of province, city, district and
					// street with no separators; stopping the client afterwards ends the fix even
					// though once-mode is set.
					String address = province + city + district + strit;
					text_address.setText(address);
					locationClient.stopLocation();
					location = address;
				} else {
					// 如果定位失败的话
					Log.e("AmapError", "location Error, ErrCode:"
							+ amapLocation.getErrorCode() + ", errInfo:"
							+ amapLocation.getErrorInfo());
					// On any nonzero error code the label shows a retry prompt and the location
					// string is cleared, while any coordinates picked earlier are left as they
					// are.
					text_address.setText("定位失败,请重新获取定位");
					location = "";
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result from the location picker carrying its own RESULT_LOCATION code is
		// accepted; coordinates default to 0 if missing, and the cancel icon is shown so the
		// choice can be cleared.
		if (requestCode == Settings.intent_requestCode_Location && resultCode == LocationSelectActivity.RESULT_LOCATION) {
			latitude = data.getDoubleExtra("latitude", 0);
			longitude = data.getDoubleExtra("longitude", 0);
			String address = data.getStringExtra("address");
			text_address.setText(address);
			location = address;
			img_caccel.setVisibility(View.VISIBLE);
		}
	}

}
