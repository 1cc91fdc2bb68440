/*
 * Builds the home information page: four collapsible grids of menu entries, grouped by category
 * code, and an endlessly scrolling banner carousel with dot indicators. initData stores the menu
 * entries through HomeInfoController, loads the banners and starts the carousel. onResume re-reads
 * every grid, hides empty sections, and restarts the carousel when the banner list changes. A
 * background thread advances currentPosition and posts it to the handler, which moves the pager
 * and selects a dot. The page-change listener keeps currentPosition in step with manual swipes and
 * fades the dots between pages.
 */
package com.dradevo.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.selritro.inner.view.gridview.MyGridView;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.activity.CattleSurveyActivity;
import com.dradevo.activity.InfoSetActivity;
import com.dradevo.activity.LiveStockActivity;
import com.dradevo.activity.SemenExpendActivity;
import com.dradevo.activity.TransitActivity;
import com.dradevo.adapter.DotIndicatorAdapter;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.pageItem.InfoItemModel;
import com.dradevo.ui.home.HomeInfoController;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.utils.ImageUtils;
import com.dradevo.utils.JsonUtils;
import com.dradevo.widget.dot.PagerDotView;

import java.util.ArrayList;
import java.util.List;

public class InfoFragment extends BaseFragment {
	@BindView(R.id.rl_norecord)
	RelativeLayout rl_norecord;

	@BindView(R.id.rl_top_logos)
	RelativeLayout rl_top_logos;
	@BindView(R.id.ll_contents)
	LinearLayout ll_contents;
	@BindView(R.id.ll_cows)
	LinearLayout ll_cows;
	@BindView(R.id.ll_breed)
	LinearLayout ll_breed;
	@BindView(R.id.ll_milk)
	LinearLayout ll_milk;
	@BindView(R.id.ll_else)
	LinearLayout ll_else;
	@BindView(R.id.gv_cows)
	MyGridView gv_cows;
	@BindView(R.id.gv_breed)
	MyGridView gv_breed;
	@BindView(R.id.gv_milk)
	MyGridView gv_milk;
	@BindView(R.id.gv_else)
	MyGridView gv_else;
	@BindView(R.id.ll_manage)
	LinearLayout ll_manage;

	@BindView(R.id.gv_dots)
	GridView gv_dots;

	@BindView(R.id.vp_logo)
	ViewPager vp_logo;

	private DotIndicatorAdapter dotAdapter;
	/**
	 * A new thread is made by each setupBanners call; onResume stops the old one before calling it
	 * again, so two threads never advance the pager together.
	 */
	private BannerCarouselThread carouselThread;

	HomeInfoController infoManager;

	/**
	 * Each code is written with its items by saveInfoItem and used again by getInfoItems in
	 * onResume to fill the matching grid.
	 */
	String cowCategory = "001";
	String breedCategory = "002";
	String milkCategory = "003";
	String elseCategory = "004";

	Unbinder unbinder;
	/**
	 * Replaced in initData and possibly in onResume. Pager positions are mapped onto it modulo its
	 * size.
	 */
	List<FiveParamModel> bannerList = new ArrayList<>();

	//当前图片的角标
	private int currentPosition = -1;

	//---切换轮播图并更新指示点
	private Handler handler = new Handler() {
		// msg.what is a pager position, and the dot index is that position modulo the dot count.
		// For example, 3 dots and position 7 select dot 1.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The views can be null here once unbind has run in onDestroyView, so late messages
			// are dropped.
			if (vp_logo != null) {
				if (msg.what != -1) {
					vp_logo.setCurrentItem(msg.what);
				}
				dotAdapter.setSelectedPosition(msg.what % dotAdapter.getCount());
			}
		}
	};

	/**
	 * Called from the carousel thread; the handler carries the position over to the thread that
	 * owns the views.
	 */
	private void postPosition(int position) {
		Message message = new Message();
		message.what = position;
		handler.sendMessage(message);
	}

	//---根据信息量的多少，更改折叠框的显示状态
	private void updateVisibility(final List<InfoItemModel> data, LinearLayout
			layout) {

		if (data.size() == 0) {
			layout.setVisibility(View.GONE);

		} else {
			layout.setVisibility(View.VISIBLE);
		}

	}

	//---绑定图片轮播效果
	private void setupBanners() {
		// One column per banner keeps all the dots in a single row.
		gv_dots.setNumColumns(bannerList.size());
		dotAdapter.setItems(bannerList);

		// A new adapter and a new thread are started on every call, so this must follow any change
		// to bannerList.
		vp_logo.setAdapter(new BannerPagerAdapter());
		vp_logo.addOnPageChangeListener(new BannerPageChangeListener());
		carouselThread = new BannerCarouselThread();
		carouselThread.setStopped(false);
		carouselThread.start();
	}

	//---检查网络连接，未连接时提示并返回true
	private boolean handleNotLoggedIn() {
		// Returns true, after showing the I0056 message, when there is no network. Callers open
		// their page only when it returns false.
		boolean isNotNetWorkConnected = false;
		if (!isNetworkConnected()) {
			showMessage(getLocalizedString("I0056"));
			return isNotNetWorkConnected = true;
		}
		return false;
	}

	//---初始化所有控件
	@Override
	public View createContentView() {
		View view = View.inflate(activity, R.layout.fragment_maininfo, null);
		unbinder = ButterKnife.bind(this, view);
		// The controller is created here, and both initData and onResume use it, so this must run
		// before either of them.
		infoManager = new HomeInfoController(getContext());
		return view;
	}

	@Override
	public void initData() {

		// Banners are loaded before the dot adapter so both start from the same list.
		bannerList = infoManager.getBannerItems();

		dotAdapter = new DotIndicatorAdapter(bannerList, getContext());
		gv_dots.setAdapter(dotAdapter);

		// The arguments are title, icon, order within the category, category code, group label,
		// and the item code that MenuItemClickListener switches on.
		infoManager.saveInfoItem("牛群概况", R.drawable.app_info_the_cattle_overview, 1,
				cowCategory, "牛群", "002");
		infoManager.saveInfoItem("存栏分布", R.drawable.app_info_distribution_of_cattle, 2,
				cowCategory, "牛群", "003");
		infoManager.saveInfoItem("离场统计", R.drawable.app_info_left_cow, 3,
				cowCategory, "牛群", "006");

		infoManager.saveInfoItem("繁育指标", R.drawable.app_info_index_of_breeding, 1,
				breedCategory, "繁育健康", "008");
		infoManager.saveInfoItem("健康指标", R.drawable.app_info_index_of_healthy, 2,
				breedCategory, "繁育健康", "017");
		infoManager.saveInfoItem("产犊统计", R.drawable.app_info_calving_statistics, 3,
				breedCategory, "繁育健康", "014");
		infoManager.saveInfoItem("产犊预测", R.drawable.app_info_calving_prediction, 4,
				breedCategory, "繁育健康", "013");

		infoManager.saveInfoItem("个体奶量", R.drawable.app_info_milk_statistics, 1,
				milkCategory, "产奶", "009");
		infoManager.saveInfoItem("日总奶量", R.drawable.app_info_amount_of_milk, 2,
				milkCategory, "产奶", "018");
		infoManager.saveInfoItem("商品奶销售", R.drawable.app_info_milk_products_sales, 3,
				milkCategory, "产奶", "007");
		infoManager.saveInfoItem("商品奶指标", R.drawable.app_info_index_of_milk_products, 4,
				milkCategory, "产奶", "015");

		infoManager.saveInfoItem("冻精消耗", R.drawable.app_info_sperm_consumption, 1,
				elseCategory, "其他", "016");
		infoManager.saveInfoItem("工作记录", R.drawable.app_info_work_report, 2,
				elseCategory, "其他", "011");


		gv_cows.setOnItemClickListener(new MenuItemClickListener());
		gv_breed.setOnItemClickListener(new MenuItemClickListener());
		gv_milk.setOnItemClickListener(new MenuItemClickListener());
		gv_else.setOnItemClickListener(new MenuItemClickListener());

		ll_manage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EventTracker.trackEvent("3030", "cxnc", null);  //按钮点击时添加自定义事件
				//点击信息管理按钮，弹出信息配置页面
				Intent intent = new Intent(getContext(),InfoSetActivity.class);
				startActivity(intent);
			}
		});

		// Started last, once the dot adapter and the banner list are ready.
		setupBanners();

	}

	//---控件对象的注销
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// ButterKnife's unbind clears the bound views to null. The carousel thread and the handler
		// check for that null to stop.
		unbinder.unbind();
	}

	//---页面重绘添加事件
	@Override
	public void onResume() {
		super.onResume();
		// Re-read on every resume rather than once in initData, so the grids follow whatever the
		// controller holds each time the screen returns.
		List<InfoItemModel> cowList = infoManager.getInfoItems(cowCategory);
		List<InfoItemModel> breedList = infoManager.getInfoItems(breedCategory);
		List<InfoItemModel> milkList = infoManager.getInfoItems(milkCategory);
		List<InfoItemModel> elseList = infoManager.getInfoItems(elseCategory);
		gv_cows.setAdapter(infoManager.buildInfoAdapter(cowList, R.layout.item_info_list));
		gv_breed.setAdapter(infoManager.buildInfoAdapter(breedList, R.layout.item_info_list));
		gv_milk.setAdapter(infoManager.buildInfoAdapter(milkList, R.layout.item_info_list));
		gv_else.setAdapter(infoManager.buildInfoAdapter(elseList, R.layout.item_info_list));

		updateVisibility(cowList, ll_cows);
		updateVisibility(breedList, ll_breed);
		updateVisibility(milkList, ll_milk);
		updateVisibility(elseList, ll_else);
		// 没有权限时隐藏轮播图
		if (!PowerDao.hasPower(LoginSession.getFarmId(activity), LoginSession.getUserId
        (activity), "008", PowerDao.ME_TABLE)) {
			rl_top_logos.setVisibility(View.GONE);
		}
		// The no-record view appears only when all four grids are empty and the banner is hidden.
		// An empty menu with a visible banner still shows the contents.
		if (cowList.size() == 0 && breedList.size() == 0 && milkList.size() ==
        0 && elseList.size() == 0 && rl_top_logos.getVisibility() == View.GONE) {
			rl_norecord.setVisibility(View.VISIBLE);
			ll_contents.setVisibility(View.GONE);
		} else {
			rl_norecord.setVisibility(View.GONE);
			ll_contents.setVisibility(View.VISIBLE);
		}

		List<FiveParamModel> tempList = infoManager.getBannerItems();
		// Only the first entry's first parameter is compared, and get(0) on both lists needs each
		// to hold at least one banner.
		if (!tempList.get(0).getFirstPara().equals(bannerList.get(0).getFirstPara())) {
			bannerList = tempList;
			//停止原有的轮播线程
			carouselThread.setStopped(true);
			setupBanners();
		}
	}

	//---轮播页切换时更新指示点
	private class BannerPageChangeListener implements ViewPager
    .OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int
        positionOffsetPixels) {
			// During a swipe the current dot fades out while the next one fades in. The last dot
			// hands over to dot 0 because the pager wraps around.
			int childCount = gv_dots.getChildCount();
			if (childCount <= 1) {
				return;
			}
			// With 3 banners, position 5 and offset 0.3, dot 2 gets 0.7. Since 2 is not below
			// childCount - 1, dot 0 gets 0.3.
			PagerDotView dotView = (PagerDotView) gv_dots.getChildAt
          (position % bannerList.size()).findViewById(R.id.iv_dot);
			dotView.setPercent(1 - positionOffset);

			if (position % bannerList.size() < childCount - 1) {
				dotView = (PagerDotView) gv_dots.getChildAt(position % bannerList.size() + 1).findViewById(R.id.iv_dot);
				dotView.setPercent(positionOffset);
			} else {
				dotView = (PagerDotView) gv_dots.getChildAt(0).findViewById(R.id.iv_dot);
				dotView.setPercent(positionOffset);

				// With a single banner at rest, the wrapped dot is forced to full so it does not
				// show as empty.
				if (bannerList.size() == 1 && positionOffset == 0) {
					dotView.setPercent(1);
				}
			}
		}

		@Override
		public void onPageSelected(int position) {
			// A manual swipe resets the counter, so the thread's next step continues from the page
			// the user chose.
			currentPosition = position;
		}
	}

	//---图片循环播放效果实现
	private class BannerCarouselThread extends Thread {
		private boolean stopped = false;

		public void setStopped(boolean stopped) {
			this.stopped = stopped;
		}

		@Override
		public void run() {
			super.run();
			try {
				while (!stopped) {
					// The first pass skips the five-second sleep while currentPosition is -1. The
					// carousel therefore moves to page 0 as soon as it has more than one dot and
					// page.
					if (currentPosition != -1) {
						Thread.sleep(5000 * 1);
					}
					// After unbind these views are null, and the thread leaves its loop here
					// instead of posting to dead views.
					if (gv_dots == null || vp_logo == null) {
						break;
					}
					int childCount = gv_dots.getChildCount();
					int viewPagerCount = vp_logo.getChildCount();
					// A single banner never advances, because both counts must be above one.
					if (childCount > 1 && viewPagerCount > 1) {
						currentPosition++;
						postPosition(currentPosition);
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	//---界面跳转
	private class MenuItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			TextView textView = (TextView) view.findViewById(R.id
					.tv_info);

			// The cases match the item codes passed last to saveInfoItem in initData.
			switch ((String) textView.getTag()) {
				case "002"://牛群概况
					recordEvent("3000");
					intent.setClass(activity, CattleSurveyActivity.class);
					activity.startActivity(intent);
					break;
				case "003"://存栏分布
					recordEvent("3001");
					intent.putExtra("comefrom", "0031");
					intent.setClass(activity, LiveStockActivity.class);
					activity.startActivity(intent);
					break;
				case "010":
					recordEvent("3002");
					intent.setClass(activity, TransitActivity.class);
					intent.putExtra("tag", "0032");
					intent.putExtra("arg", "");
					intent.putExtra("content", "");
					activity.startActivity(intent);
						break;
				case "008"://繁育指标
					recordEvent("3003");
					if (!handleNotLoggedIn()) {
						infoManager.openH5("0033");
					}
					break;
				case "017"://健康指标
					recordEvent("3032");
					if (!handleNotLoggedIn()) {
						infoManager.openH5("0038");
					}
					break;

				case "006"://离场统计
					recordEvent("3005");
					if (!handleNotLoggedIn()) {
						infoManager.openH5("0034");
					}
					break;
				case "007"://商品奶销售
					recordEvent("3006");
					if (!handleNotLoggedIn()) {
						infoManager.openH5("0035");
					}
					break;
				case "009"://个体奶量
					recordEvent("3004");
					// The preference key joins the app version name, "MainInfoPager" and the item
					// code, so each version and item gets its own flag.
					savePreference("operation", DeviceUtils.getAppVersionName() + "MainInfoPager" +
							textView.getTag(), true);
					if (!handleNotLoggedIn()) {
						infoManager.openH5("0036");
					}
					break;
				case "018"://日总奶量
					recordEvent("3007");
					savePreference("operation", DeviceUtils.getAppVersionName() + "MainInfoPager" + textView.getTag(), true);
					if (!handleNotLoggedIn()) {
						infoManager.openH5("0039");
					}
					break;
				case "011"://工作记录
					recordEvent("3009");
					savePreference("operation", DeviceUtils.getAppVersionName() + "MainInfoPager" + textView.getTag(), true);
					if (!handleNotLoggedIn()) {
						infoManager.openH5("0037");
					}
					break;
				case "014"://产犊统计
					recordEvent("3028");
					if (!handleNotLoggedIn()) {
						infoManager.openH5("0040");
					}
					break;
				case "013"://产犊预测
					recordEvent("3027");
					if (!handleNotLoggedIn()) {
						infoManager.openH5("0041");
					}
					break;
				case "015"://商品奶指标
					recordEvent("3029");
					if (!handleNotLoggedIn()) {
						infoManager.openH5("0042");
					}
					break;
				case "016"://冻精消耗
					recordEvent("3040");
					// This screen opens without the network check that guards the web pages above.
					Intent intent1 = new Intent(activity,SemenExpendActivity.class);
					startActivity(intent1);
					break;
			}

		}
	}

	//---图片循环
	private class BannerPagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(ViewGroup container, int position, final Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// A count of Integer.MAX_VALUE lets the pager scroll forward without an end. Every
			// position is mapped back onto bannerList modulo its size.
			return Integer.MAX_VALUE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = View.inflate(activity, R.layout.item_info_fragment_pager, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.iv_info);

			// A fourth parameter of "0" loads the remote image named by the first parameter; any
			// other value shows the bundled banner. The height is 5/12 of the screen width, so a
			// 1080-pixel width gives 450.
			if (bannerList.get(position % bannerList.size()).getFourthPara().equals("0")) {
				ImageUtils.loadImage(getContext(), bannerList.get(position % bannerList.size()).getFirstPara(), JsonUtils.getScreenWidth(), (int)(JsonUtils.getScreenWidth() / 12.0 * 5.0), R.drawable.placeholder, R.drawable.placeholder, bannerList.get(position % bannerList.size()).getSecondPara(), imageView);
			} else {
				ImageUtils.loadResourceImage(getContext(), R.drawable.banner, JsonUtils.getScreenWidth(), (int)(JsonUtils.getScreenWidth() / 12.0 * 5.0), R.drawable.placeholder, R.drawable.placeholder,imageView);
			}

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// When offline, the message is shown and no banner link is opened.
					if (!handleNotLoggedIn()) {
						/*
						 * ThirdPara不为空时打开其地址并标记已读；
						 * ThirdPara为空且FifthPara为"0"时打开默认地址
						 */
						if (!bannerList.get(position % bannerList.size()).getThirdPara().equals("")) {
							infoManager.openQuestion(bannerList.get(position % bannerList.size()).getThirdPara());
							infoManager.markMessageRead(bannerList.get(position % bannerList.size()).getExtraPara1(), 3);
						}
						else if (bannerList.get(position % bannerList.size()).getFifthPara().equals("0")) {
							infoManager.openQuestion(FarmDbManager.getCodeCaption("BANNER_DEF", "02"));
						}
					}
				}
			});
			// The inflated page itself is returned as the key, which is why isViewFromObject
			// compares it by identity.
			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

}
