/*
 * Base class for the app's fragments: it ties lifecycle steps to two abstract hooks and provides
 * shared helpers for popups, dialogs, permission and network checks, and database queries.
 * onCreate captures the host activity and creates the ORM loader, and onCreateView returns
 * whatever createContentView builds. onActivityCreated creates the loading dialog before it calls
 * initData, so initData can use all three. The query helpers work only once onCreate has run, and
 * onDestroy cancels the dialog that onActivityCreated created.
 */
package com.dradevo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.callback.EventCallback;
import com.dradevo.callback.ErrorCallback;
import com.dradevo.callback.ListResultCallback;
import com.dradevo.callback.SimpleActionCallback;
import com.dradevo.callback.SingleValueCallback;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.external.ViewHolder;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.FiveParamModel;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.utils.JsonUtils;
import com.dradevo.utils.ScreenUtils;
import com.dradevo.widget.LoadingDialog;
import com.dradevo.widget.popup.BreedGridPopup;
import com.dradevo.widget.popup.BreedPopup;
import com.dradevo.widget.popup.BreedPopup2;
import com.dradevo.widget.popup.EventTypePopup;
import com.dradevo.widget.popup.HouseSelectPopup;
import com.dradevo.widget.popup.SyncOptionPopup;
import com.privizo.utils.base.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment基类
 * 
 */
public abstract class BaseFragment extends Fragment {
	protected View rootView;

    protected boolean initialized = false;
	protected LoadingDialog loadingDialog;
	protected EventCallback dataListener;
	protected String pageName = "";

	/** 多语言消息,专做弹出窗口使用 */
	protected String msgConfirm = FarmDbManager.getMsgContent("I0019");
	/**
	 * Field initializers run when the fragment is instantiated, before onCreate, so these database
	 * lookups happen at construction time; msgNoNetwork is the text that ensureNetwork shows.
	 */
	protected String msgSave = FarmDbManager.getMsgContent("W0029");
	protected String msgDelete = FarmDbManager.getMsgContent("I0020");
	protected String msgUpdate = FarmDbManager.getMsgContent("I0027");
	protected String msgCreate = FarmDbManager.getMsgContent("I0018");
	protected String msgRefresh = FarmDbManager.getMsgContent("I0026");
	protected String msgNoNetwork = FarmDbManager.getMsgContent("I0056");

	// 当前Activity上下文
	public Context activity;
	
	/**
	 * 计算屏幕高度减去状态栏和控件高度后的剩余高度
	 * 
	 * @param view
	 * @return
     */
	public int calcRemainHeight(View view) {
		// Example: a 1920-pixel screen with a 60-pixel status bar and a 200-pixel view leaves 1660
		// pixels; this relies on activity, which is set in onCreate.
		int height = ScreenUtils.getScreenHeight(activity);
		int statusBarHeight = JsonUtils.getStatusBarHeight(activity);
		int remaining = height - statusBarHeight - ScreenUtils.getViewHeight(view);
		return remaining;
	}
	
	/**
	 * 生成业务菜单弹窗
	 * 
	 * @param callback
	 * @return
	 */
	public BreedPopup createOptionDialog(SimpleActionCallback callback){
		// Popups are built with getActivity(), so they must be created while the fragment is
		// attached.
		BreedPopup breedPopup = new BreedPopup(getActivity());
		breedPopup.setCallback(callback);
		return breedPopup;
	}
	
	/**
	 * 单选框
	 * @param list
	 * @param listener
	 * @param selectedIndex
	 */
	public HouseSelectPopup createSingleChoiceDialog(List<String> list, ListResultCallback listener, int selectedIndex){
		// Each string becomes a FiveParamModel with an empty second value, in the same order, so
		// selectedIndex refers to a position in list.
		List<FiveParamModel> dataList = new ArrayList<>();
		for (int i=0;i<list.size();i++){
			dataList.add(new FiveParamModel(list.get(i), ""));
		}
		HouseSelectPopup houseSelectPopup = new HouseSelectPopup(getActivity(), dataList, listener);
		houseSelectPopup.setTabIndex(selectedIndex);
		return houseSelectPopup;
	}
	
	/**
	 * 多选
	 * @param list
	 * @param listener
	 * @param selectedIndex
	 */
	public BreedGridPopup createMultiChoiceDialog(List<String> list, ListResultCallback listener, int selectedIndex){
		List<FiveParamModel> dataList = new ArrayList<>();
		for (int i=0;i<list.size();i++){
			dataList.add(new FiveParamModel(list.get(i), ""));
		}
		BreedGridPopup breedGridPopup = new BreedGridPopup(getActivity(), listener, dataList);
		breedGridPopup.setTabIndex(selectedIndex);
		return breedGridPopup;
	}
	
	/**
	 * 健康不健康选择框
	 * @param listener
	 * @param selectedIndex
	 */
	public BreedPopup2 createHealthDialog(ListResultCallback listener, int selectedIndex){
		List<FiveParamModel> dataList = new ArrayList<>();
		// Health carries "1" and sick carries "0"; index 0 selects health and index 1 selects
		// sick.
		FiveParamModel healthModel = new FiveParamModel(getString(R.string.health), "1");
		FiveParamModel sickModel = new FiveParamModel(getString(R.string.sick), "0");
		dataList.add(healthModel);
		dataList.add(sickModel);
		BreedPopup2 breedPopup2 = new BreedPopup2(getActivity(), listener, dataList);
		breedPopup2.setTabIndex(selectedIndex);
		return breedPopup2;
	}
	
	/**
	 * 生成选择弹窗
	 * 
	 * @param listener 选择回调
	 * @param selectedIndex 选中项
	 * @return
	 */
	public EventTypePopup createPickerDialog(SingleValueCallback listener, int selectedIndex){
		EventTypePopup eventTypePopup = new EventTypePopup(getActivity(), selectedIndex);
		eventTypePopup.setSelectListener(listener);
		return eventTypePopup;
	}
	
	/**
	 * 时间筛选框
	 * @param listener
	 */
	public SyncOptionPopup createPeriodDialog(int mSelectedIndex, String name, ErrorCallback listener){
		// An empty name falls back to the fixed label "同期".
		if (StringUtils.isEmpty(name)){name="同期";}
		SyncOptionPopup syncOptionPopup = new SyncOptionPopup(getActivity(), mSelectedIndex, name);
		syncOptionPopup.setListener(listener);
		return syncOptionPopup;
	}


	/**
     * 创建页面内容视图
     */
    public abstract View createContentView();

	/**
	 * 获取Intent中的字符串参数
	 * @param name
	 * @return
     */
	protected String getExtraString(Intent intent, String name){
		return intent.getStringExtra(name);

	}

	/**
	 * 获取Intent中的序列化列表参数
	 * @param name
	 * @param <T>
	 * @return
     */
	protected <T> List<T> getSerializableExtraList(Intent intent,String name){
		// Unchecked cast: the element type is not verified here, so a mismatch shows up only when
		// an element is read.
		return (List<T>) intent.getSerializableExtra(name);
	}

	/**
	 * 获取查询结果的第一条数据
	 * @param clazz
	 * @param strId
	 * @param param
	 * @param <T>
	 * @return
     */
	protected <T> T queryFirst(Class<T> clazz, int strId, String[] param){
		List<T> list = queryList(clazz, strId, param);
		// Returns null instead of throwing when the query yields no rows, so callers must check
		// for it.
		return list.size() == 0 ? null : list.get(0);
	}

	/**
	 * 获取数据列表
	 * @param clazz
	 * @param strId
	 * @param param
	 * @param <T>
	 * @return
     */
	protected <T> List<T> queryList(Class<T> clazz, int strId, String[] param){
		// The resource string is the query text, and dataLoader stays null until onCreate runs.
		return dataLoader.queryList(clazz, getResources().getString(strId), param);
	}

	public abstract void initData();

	/**
	 * 设置控件点击事件
	 */
	protected void setClickListeners(View.OnClickListener listener, View... views){
		for (View currentView : views){
			currentView.setOnClickListener(listener);
		}
	}

	/**
	 * 设置控件显示或隐藏
	 * @param visibilities
     */
	protected void setVisibilities(View[] views, int[] visibilities){
		// Views and values are paired by index, and the loop runs over views, so the second array
		// must be at least as long as the first; setTextColors and setTexts follow the same rule.
		for (int i = 0;i < views.length;i++){
			views[i].setVisibility(visibilities[i]);
		}
	}

	/**
	 * 设置控件显示文本内容
	 * @param string
	 */
	public void setText2(ViewHolder holder, int strId, String string){
		TextView currentView = (TextView) holder.getView(strId);
		currentView.setText(string);
	}

	/**
	 * 设置控件Tag
	 * @param tag
	 */
	public void setTag2(ViewHolder holder, int strId, String tag){
		holder.getView(strId).setTag(tag);
	}

	public void setTextColor2(ViewHolder holder, int strId, int color){
		TextView currentView = (TextView) holder.getView(strId);
		// color is a resource ID resolved through getResources, so the fragment must be attached.
		currentView.setTextColor(getResources().getColor(color));
	}

	/**
	 * 设置控件是否被选实
	 * @param isChoice
     */
	public void setSelected2(ViewHolder holder, int strId, boolean isChoice){
		holder.getView(strId).setSelected(isChoice);
	}

	/**
	 * 设置控件文字颜色
	 * @param colors
	 * @param views
     */
	protected void setTextColors(TextView[] views, int[] colors){
		for (int i = 0;i < views.length;i++){
			views[i].setTextColor(getResources().getColor(colors[i]));
		}
	}

	/**
	 * 设置控件文字内容描述
	 * @param texts
	 * @param views
     */
	protected void setTexts(TextView[] views, String[] texts){
		for (int i = 0;i < views.length;i++){
			views[i].setText(texts[i]);
		}
	}

	/**
	 * 弹出消息窗口
	 * 
	 * @param contents
	 * @param listener
	 */
	protected void showConfirmDialogs(String[] contents,
									 DialogSubmitClickListener listener){
		new AlertDialogCommon.Builder(activity)
				// 设置消息内容
				.setContents(contents)
				// 是否显示取消按钮
				.setIsShowCancelBtn(true)
				// 设置确认按钮回调
				.setSubmitClickListener(listener).build().createAlertDialog();
	}

	/**
	 * 弹出消息窗口
	 * 
	 * @param content
	 * @param listener
	 */
	protected void showConfirmDialog(String content,
									 DialogSubmitClickListener listener) {
		// Single-message form of showConfirmDialogs with the same cancel button and confirm
		// listener.
		new AlertDialogCommon.Builder(activity)
				// 设置消息内容
				.setContents(new String[] { content })
				// 是否显示取消按钮
				.setIsShowCancelBtn(true)
				// 设置确认按钮回调
				.setSubmitClickListener(listener).build().createAlertDialog();
	}

	/**
	 * 设置权限控制提示
	 * 
	 * @param roleName
	 * @param functionCode
	 * @return
	 */
	protected boolean verifyCredentials(String roleName, String functionCode) {
		// This method takes (roleName, functionCode) while verifyStoredCredentials takes
		// (functionCode, roleName); both pass them to PowerDao in the same order, so swapped
		// arguments at a call site check a different permission.
		String farmId = LoginSession.getFarmId(activity);
		String userId = LoginSession.getUserId(activity);
		boolean hasPower = PowerDao.hasPower(farmId, userId, functionCode,
				roleName);
		if (!hasPower) {
			Toast.makeText(activity, PowerDao.NO_PERMISSION_MSG,
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 权限校验，不弹出提示
	 * 
	 * @param functionCode
	 * @param roleName
	 * @return
	 */
	protected boolean verifyStoredCredentials(String functionCode, String roleName) {
		// Uses the application context rather than activity, so this check also works before
		// onCreate has set activity; it shows no toast.
		String farmId = LoginSession.getFarmId(DradeVoApplication.getAppContext());
		String userId = LoginSession.getUserId(DradeVoApplication.getAppContext());
		boolean hasPower = PowerDao.hasPower(farmId, userId, functionCode,
				roleName);
		return hasPower;
	}

	/**
	 * 弹出Toast提示
	 */
	protected void showToast(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示消息窗口，点击确认或者取消无关闭窗口
	 * @param content
	 * @param listener
     */
	protected void showNonDismissDialog(String content,
										DialogSubmitClickListener listener) {
		// Same options as showConfirmDialog except setIfDismiss(false), which leaves closing the
		// dialog to the caller.
		new AlertDialogCommon.Builder(activity)
				// 设置消息内容
				.setContents(new String[] { content })
				// 是否显示取消按钮
				.setIsShowCancelBtn(true)
				// 点击后不自动消失
				.setIfDismiss(false)
				// 设置确认按钮回调
				.setSubmitClickListener(listener).build().createAlertDialog();
	}

	/**
	 * 简单提示信息
	 *
	 * @param content
	 */
	public void showMessage(String content) {
		DialogHelper.showContentDialog(activity, new String[] { content });
	}

	/**
	 * 生成项目多语言字符串
	 * 
	 * @param key
	 * @return
	 */
	protected String getLocalizedString(String key) {
		return FarmDbManager.getMsgContent(key);
	}
	
	/**
	 * 记录用户使用日志
	 * @param eventCode
	 */
	protected void recordEvent(String eventCode){
		// Every event is recorded with the fixed second argument "cxnc", the same value
		// LiveStockHelper sends.
		EventTracker.trackEvent(eventCode, "cxnc", null);
	}

	/**
	 * 保存SharePreference
	 * @param config
	 * @param key
	 * @param value
     */
	protected void savePreference(String config, String key, boolean value){
		// commit writes synchronously on the calling thread and reports success, unlike apply.
		activity.getSharedPreferences(config, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	/**
	 * 检查网络状态
	 * 
	 * @return true 网络可用 false 网路不可用
	 */
	public boolean isNetworkConnected() {
		return DeviceUtils.isNetworkConnected();
	}

	/**
	 * 检查网络状态，提示未连接网络信息
	 * @return
	 */
	public boolean ensureNetwork() {
		// When offline, shows msgNoNetwork in a dialog and returns false, so callers can return
		// early.
		if (!isNetworkConnected()) {
			showMessage(msgNoNetwork);
			return false;
		}
		return true;
	}

	/**
	 * Package-private and null until onCreate, so queryList and queryFirst must not be called
	 * before then.
	 */
	OrmDao dataLoader = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// activity is the Context used by toasts, dialogs, credential checks and preferences, so
		// those helpers need onCreate to have run first.
		activity = getActivity();
		// 注册orm增删查改
		dataLoader = new OrmDaoImpl(DradeVoApplication.getAppContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 加载布局信息
		rootView = createContentView();
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Created before initData so subclasses can show it while loading; initData runs before
		// super.onActivityCreated is called.
		loadingDialog = new LoadingDialog(getContext(), 0, false, false);

		initData();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Relies on onActivityCreated having created the dialog; loadingDialog is null until then.
		loadingDialog.cancel();
		super.onDestroy();
	}
}
