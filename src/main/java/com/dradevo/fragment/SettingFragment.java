/*
 * Builds the settings screen, which shows the signed-in user's name, account, farm and avatar,
 * routes menu taps to other activities, and downloads, verifies and installs an update APK. Avatar
 * loading starts in loadUserHeader. It asks CloudApi for a newer image timestamp, then sends codes
 * to imageHandler: 8 shows the cached file, 7 downloads a new one, 4 displays the decoded bitmap.
 * The update download runs on a worker thread and reports through the same handler (1 and 3 for
 * progress, 2 to install, -1 on failure). Per-user SharedPreferences named userId+"userhead" keep
 * the avatar path and timestamp between these steps. createContentView binds the views and
 * registers with EventBus, and onDestroyView undoes both and drops queued messages.
 */
package com.dradevo.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.activity.FarmSelectActivity;
import com.dradevo.activity.LoginActivity;
import com.dradevo.activity.MessageCenterActivity;
import com.dradevo.activity.TransitActivity;
import com.dradevo.activity.VersionUpdateActivity;
import com.dradevo.callback.TextCallback;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.GlideImageLoader;
import com.dradevo.manager.MessageBroadcaster;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.FarmInfoModel;
import com.dradevo.model.USER_MESSAGE;
import com.dradevo.model.UserInfoModel;
import com.dradevo.model.event.StringModel;
import com.dradevo.protocol.ImageInfo;
import com.dradevo.utils.JsonUtils;
import com.dradevo.widget.RoundImageView;
import com.privizo.utils.base.StringUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.view.CropImageView;
import com.tencent.android.tpush.XGPushManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingFragment extends BaseFragment {

	public static final int STATE_DEFAULT = 1;
	@BindView(R.id.rl_about_setting)
	RelativeLayout about;
	@BindView(R.id.tv_left_name)
	TextView tv_left_name;
	@BindView(R.id.rl_left_name)
	RelativeLayout rl_left_name;
	@BindView(R.id.iv_user)
	RoundImageView iv_user;
	@BindView(R.id.tv_user_name)
	TextView tv_user_name;
	@BindView(R.id.tv_farm_name)
	TextView tv_farm_name;
	@BindView(R.id.tv_user_account)
	TextView tv_user_account;

	@BindView(R.id.btn_exitapplition)
	Button exitApp;
	@BindView(R.id.btn_changeFarm)
	Button btn_changeFarm;
	@BindView(R.id.msg_cen_rl)
	RelativeLayout msg_cen_rl;
	@BindView(R.id.rl_about_my)
	RelativeLayout rl_about_my;
	@BindView(R.id.rl_my_farm)
	RelativeLayout rl_my_farm;
	/**
	 * Random-named target path under external storage for the next avatar download. It is
	 * regenerated on each loadUserHeader call and then read by handler code 7, code 5 and
	 * HeaderCallback.
	 */
	private String headImagePath;
	@BindView(R.id.tv_num_message)
	TextView tv_num_message;
	Unbinder unbinder;
	SharedPreferences loginPrefs;
	@BindView(R.id.v_blank)
	View v_blank;
	@BindView(R.id.v_switch_farm)
	View v_switch_farm;
	@BindView(R.id.new_img)
	TextView new_img;
	@BindView(R.id.new_img2)
	TextView new_img2;
	/**
	 * Passed by showUpdateDialog to downloadApk on a worker thread.
	 */
	String apkDownloadUrl = com.dradevo.manager.HttpHelper.getBaseUrl() + "1009.do?fw.excute.event=30323A3A303A";
	private ProgressBar progressBar;
	private TextView progressText;
	/**
	 * Last percentage written to the progress dialog by handler code 1.
	 */
	public int downloadProgress;
	List<USER_MESSAGE> messageList = null;
	@BindView(R.id.item_red)
	TextView item_red;
   /**
    * Last value given to setRedDot, forwarded as the "red" extra when the rl_about_my row opens
    * TransitActivity.
    */
   private boolean isRedShow=false;
   /**
    * Avatar timestamp from the last successful server reply. Zero means no newer image, so the
    * cached local file is reused if it still exists.
    */
   private long headTimeStamp;
	private String pendingHeadUrl;
	/**
	 * Compressed avatar handed from the decode steps to handler code 4, which shows it.
	 */
	private Bitmap headBitmap;
	private UserInfoModel userInfo;
	static int UNREAD_MESSAGE_WHAT = 111;


    /**
     * Posts to a main-looper handler, so any thread may call it; the count travels boxed in
     * msg.obj.
     */
    public  void    updateUnreadCount(int cnt)
	{
		 unreadCountHandler.obtainMessage(UNREAD_MESSAGE_WHAT,cnt).sendToTarget();
	}
  
	Handler unreadCountHandler = new Handler(
			Looper.getMainLooper()) {		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// msg.obj must be an Integer, as updateUnreadCount sends it.
			int  unreadCount =
					(Integer)msg.obj;
			// The bound view is null before binding or after unbinder.unbind(), so late messages
			// are dropped.
			if(tv_num_message ==null)   return;
			if(unreadCount!=0) {
				tv_num_message.setVisibility(View.VISIBLE);
				// Counts above 99 are capped for display, for example 150 shows "99+" and 7 shows
				// "7".
				tv_num_message.setText(unreadCount>99?"99+":""+unreadCount);
			}
			else tv_num_message.setVisibility(View.GONE);
		}
	};	

	    public  void  setRedDot(boolean isShow)
	    {
	    	isRedShow = isShow;
	    	// The flag travels as the string "true" or "false" so the handler can compare it with
	    	// equals.
	    	redDotHandler.obtainMessage(0,""+isShow).sendToTarget();
	    }
		Handler redDotHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The string "true" hides item_red, and any other value makes it visible.
				if((msg.obj).equals("true")){
					item_red.setVisibility(View.GONE);
				}else{
					item_red.setVisibility(View.VISIBLE);
				}
			}
		};
		@Override
		public View createContentView() {
			View rootView = View.inflate(activity, R.layout.fragment_mainsetting, null);
			unbinder = ButterKnife.bind(this, rootView);
			loadUserInfo();
		configureImagePicker();
		loadUserHeader();
			EventBus.getDefault().register(this);
			return rootView;
		
	}
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		activity.startActivity(intent);
	}

	/**
	 * When offline it only shows the cached avatar (code 8). When online it sends the last stored
	 * timestamp, default 0, so the server can report whether a newer image exists.
	 */
	public void loadUserHeader(){
		if(!isNetworkConnected()) {
			sendHandlerMessage(8,0);
			return;
		}
		Context appContext =  DradeVoApplication.getAppContext();
		String userId = LoginSession.getUserId(getContext());
		SharedPreferences  preferences = appContext.getSharedPreferences(userId+"userhead",DradeVoApplication.getAppContext().MODE_PRIVATE);
		long lastHeaderTimeStamp = preferences.getLong("user_header_imgTimeStemp",0);

		String imagePath = JsonUtils.newFileName() + ".jpg";
		headImagePath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/innoImages/" + imagePath;

		CloudApi.fetchUpdates(lastHeaderTimeStamp, new MyRequestCallBack() {

			public void handleUserHeaderInfo(String res){

				ImageInfo info = JsonUtils.fromJson(res, ImageInfo.class);
				// A return_sts of "0" marks success; a null reply or any other status falls back
				// to the cached avatar.
				if(info!=null&&info.getReturn_sts()!=null&&info.getReturn_sts().equals("0")){
					headTimeStamp = info.getTimeSteamp();
					// Zero timestamp: download only if the stored local file is missing. For
					// example, an empty stored path gives a nonexistent File, so code 7 runs.
					if(headTimeStamp == 0){
						if(!new File(preferences.getString("user_header_local","")).exists()){
							sendHandlerMessage(7,0);
						}else sendHandlerMessage(8,0);
					}
					else  {
						// A nonzero timestamp means a newer image: the old local path is cleared
						// and the new timestamp saved before downloading. For example, a reply of
						// 5 stores 5 and the next call sends 5.
						SharedPreferences.Editor editor =
								preferences.edit();
						editor.putString("user_header_local","");
						editor.putLong("user_header_imgTimeStemp", headTimeStamp).commit();
						sendHandlerMessage(7,0);
					}
				}
				else sendHandlerMessage(8,0);
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(Object result) {
				handleUserHeaderInfo((String)result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Network failure falls back to whatever avatar is cached locally.
				sendHandlerMessage(8, 0);
			}
		});
	}
	/**
	 * One listener class serves every menu row, dispatching on view id. Each branch logs an
	 * EventTracker event before starting its activity.
	 */
	class MenuClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_about_setting:
				EventTracker.trackEvent("4002", "cxnc", null);
				Intent updateintent = new Intent(activity,
						VersionUpdateActivity.class);
				activity.startActivity(updateintent);				
				break;
			// Switching farm unregisters push and broadcasts a refresh, then restarts at
			// FarmSelectActivity in a fresh task with the user's account.
			case R.id.btn_changeFarm:
				XGPushManager.unregisterPush(activity.getApplicationContext());
				MessageBroadcaster.sendRefreshBroadcast();
				EventTracker.trackEvent("4004", "cxnc", null);
				Intent changeFarmintent = new Intent(activity, FarmSelectActivity.class);
				// FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK,
				// so both are needed to drop the current back stack.
				changeFarmintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				changeFarmintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				changeFarmintent.putExtra("userAcnt", userInfo.getUserAcnt());
				activity.startActivity(changeFarmintent);
			    break;
			case R.id.msg_cen_rl:
				EventTracker.trackEvent("4003", "cxnc", null);
				Intent intent = new Intent(activity, MessageCenterActivity.class);
				activity.startActivity(intent);
				break;
			// Opens TransitActivity with tag "1029" and passes the current red-dot state along.
			case R.id.rl_about_my:
				EventTracker.trackEvent("4017", "cxnc", null);
				Intent Messageintent = new Intent(activity, TransitActivity.class);
				Messageintent.putExtra("tag", "1029");
				Messageintent.putExtra("arg", "kefu");
				Messageintent.putExtra("content", "kefu");
				Messageintent.putExtra("red", isRedShow);
				activity.startActivity(Messageintent);
				break;
			case R.id.rl_my_farm:
				EventTracker.trackEvent("4019", "cxnc", null);
				Intent farmintent = new Intent(activity, TransitActivity.class);
				farmintent.putExtra("tag", "1030");
				farmintent.putExtra("arg", "kefu");
				farmintent.putExtra("content", "kefu");
				activity.startActivity(farmintent);
				break;
			// Logout asks for confirmation first. On submit it unregisters push, deletes the
			// stored user and its farm relations if userInfo was loaded, and restarts at
			// LoginActivity in a cleared task with exitApp "1".
			case R.id.btn_exitapplition:
				EventTracker.trackEvent("4005", "cxnc", null);
				new AlertDialogCommon.Builder(activity)
				.setSubmitBtnText("注销").setCancleBtnText("返回")
				.setIsShowCancelBtn(true)
				.setTitle("提示")
				.setContents(new String[]{"确认注销？"})
				.setSubmitClickListener(new DialogSubmitClickListener() {

					@Override
					public void submitButtonClickListener() {
						XGPushManager.unregisterPush(activity.getApplicationContext());
						MessageBroadcaster.sendRefreshBroadcast();
						if (userInfo != null) {
							PowerDao.deleteUserFarmRelations(userInfo.userId);
							PowerDao.deleteUser(userInfo);
						}
						Intent intent = new Intent(activity, LoginActivity.class);
						//清空任务栈,下次执行onCreat方法
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("exitApp","1");
						activity.startActivity(intent);
					}
				}).build().createAlertDialog();
				
				break;
			}
		}
	}
	  @Override
		public void initData() {
			// Each row gets its own listener instance; all share the same switch.
			about.setOnClickListener(new MenuClickListener());
			exitApp.setOnClickListener(new MenuClickListener());
			btn_changeFarm.setOnClickListener(new MenuClickListener());
			msg_cen_rl.setOnClickListener(new MenuClickListener());
			rl_my_farm.setOnClickListener(new MenuClickListener());
			rl_about_my.setOnClickListener(new MenuClickListener());
			// The message center row is hidden only after its listener is set, so a permitted user
			// still gets a working row.
			hideMessageCenterIfNoAccess();
		}

	/**
	 * Reads the first user row matching the session user id. A DbException is swallowed and leaves
	 * userInfo null, so the labels fall back to empty text and the bare "账号：" prefix.
	 */
	public void loadUserInfo(){
		DbUtils db = FarmDbManager.getDbUtils();
		
		try {
			userInfo = db.findFirst(Selector.from(UserInfoModel.class).where("USER_ID", "=", LoginSession.getUserId(activity)));
		} catch (DbException e) {
		}
		loginPrefs = getActivity().getSharedPreferences("login",Context.MODE_PRIVATE);
        FarmInfoModel farm = PowerDao.findFarmById(LoginSession.getFarmId(activity));
		if (userInfo != null && !StringUtils.isEmpty(userInfo.getUserName())) {
			// The first character serves as a text avatar until an image loads, for example
			// "Alice" shows "A".
			tv_left_name.setText(userInfo.getUserName().substring(0, 1));			
		}
		tv_user_name.setText(userInfo == null ? "" : userInfo.getUserName());		
		tv_farm_name.setText(farm == null ? "" : farm.getFARM_F_NAME());
		tv_user_account.setText(userInfo == null ? "账号：" : "账号：" + userInfo.getUserAcnt());
       // With exactly one farm relation, switching is pointless, so the button's parent row, its
       // divider and the blank spacer are hidden. Zero relations keep them visible.
       if(userInfo != null && PowerDao.findFarmRelationsByUser(userInfo.userId).size()==1){
		View view =  (View) btn_changeFarm.getParent();
		v_switch_farm.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
		v_blank.setVisibility(View.GONE);
		}
	}
	/**
	 * Runs on the worker thread from showUpdateDialog. The file size is stored in KB, and when it
	 * is missing the total is assumed to be 2.56E6 bytes.
	 */
	public void downloadApk(String APK_DOWNLOAD_URL) {
		String fileSize = loginPrefs.getString("LoadingActivity.file_size", "");// 文件大小
		try {			
				URL url = new URL(APK_DOWNLOAD_URL);
				// 建立一个HTTP连接
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5 * 1000);
				float lengthOfFile;
				if ("".equals(fileSize)) {
					lengthOfFile = 2.56E6f;
				} else {
					// The stored size is in KB, for example "2500" gives 2500 * 1024 = 2,560,000
					// bytes, the same as the fallback.
					lengthOfFile = Float.valueOf(fileSize) * 1024;
				}
				InputStream is = conn.getInputStream();
				FileOutputStream fos = null;
				File targetFile = getUpdateApkFile();
				if (is != null) {
					fos = new FileOutputStream(targetFile);
					byte[] buf = new byte[1024];
					int ch = -1;
					float count = 0;
					while ((ch = is.read(buf)) != -1) {
						fos.write(buf, 0, ch);
						count += ch;
						// Percent is sent only while below 100, for example 1,280,000 of 2,560,000
						// bytes sends 50. The final 100 comes from code 3, and once the estimate
						// is passed no more updates are sent.
						if ((int) (count * 100 / lengthOfFile) < 100) {
							sendHandlerMessage(1, (int) (count * 100 / lengthOfFile));
						}
					}
				}
				fos.flush();
				if (fos != null) {
					fos.close();
				}
				// The APK is installed only if its package name and signatures match the running
				// app; otherwise the file is deleted and code -1 is sent.
				if (!isSignedLikeThisApp(targetFile)) {
					targetFile.delete();
					sendHandlerMessage(-1, 0);
					return;
				}
				// Makes the file in the app-private files directory readable by other processes,
				// so the installer can open it.
				targetFile.setReadable(true, false);
				// The handler runs code 3 then code 2 in send order, so the text reaches 100
				// before the install starts.
				sendHandlerMessage(3, 0);
				sendHandlerMessage(2, 0);
		} catch (Exception e) {
			sendHandlerMessage(-1, 0);

		}
	}

	/**
	 * Fixed name in internal storage. Each download overwrites it, and handler code 2 reads the
	 * same path back.
	 */
	private File getUpdateApkFile() {
		return new File(activity.getFilesDir(), "Update.apk");
	}

	/**
	 * Compares the archive's signature array element by element, in order, with the installed
	 * package's. A parse failure, a different package name or any exception yields false.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| !activity.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			return false;
		}
	}
/**
 * progressBar and progressText are assigned before the thread starts because handler codes 1 and 3
 * write to them.
 */
private	void showUpdateDialog(){
		LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(
				R.layout.layout_loadapk, null);
		progressBar = (ProgressBar) layout.findViewById(R.id.down_pb);
		progressText = (TextView) layout.findViewById(R.id.tv);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(layout);
		builder.setTitle(FarmDbManager.getMessageText("I0060"));
		builder.show();

		new Thread() {
			public void run() {
				downloadApk(apkDownloadUrl);
			}
		}.start();
	}

	// Handles download progress, APK install and user header image messages
	private Handler imageHandler = new Handler() {
		public void handleMessage(Message msg) {
			
			if(Thread.currentThread().isInterrupted()){  
	             super.handleMessage(msg);  
	             return;
			}
			// The per-user avatar preferences are reread on every message, so they follow the
			// current session user.
			String userId = LoginSession.getUserId(getContext());
			Context appContext =  DradeVoApplication.getAppContext();
			SharedPreferences preferences = appContext.getSharedPreferences(userId+"userhead",DradeVoApplication.getAppContext().MODE_PRIVATE);
			String userHeadImgPath
					= preferences.getString("user_header_local", "");
			switch (msg.what) {
			   case 8:
			   	   // Code 8 shows the cached avatar. An empty path does nothing, and a vanished
			   	   // file clears the stored path and returns.
			   	   if(userHeadImgPath.equals("")) break;
				   File img = new File(userHeadImgPath);
				   if(!img.exists()) {
					   preferences.edit().putString("user_header_local", "").commit();
					   return;
				   }
				   Bitmap bMap = BitmapFactory.decodeFile(userHeadImgPath);
				   headBitmap = compressImage(bMap);
					sendHandlerMessage(4, 0);
			   	break;
			   case 7:
					// Code 7 downloads into headImagePath; HeaderCallback takes over when the
					// download completes.
					CloudApi.downloadHeaderImage(headImagePath, new HeaderCallback());
					break;
				case 6:
					showMessage(pendingHeadUrl);
					break;			    
			case 5: {
				Context appContextInner = DradeVoApplication.getAppContext();
				SharedPreferences preferencesInner = appContextInner.getSharedPreferences(LoginSession.getUserId(getContext())+"userhead",DradeVoApplication.getAppContext().MODE_PRIVATE);
				SharedPreferences.Editor editor =
						preferencesInner.edit();
				// Code 5 records the downloaded path, as HeaderCallback also does.
				editor.putString("user_header_local", headImagePath).commit();
				break;
			}
			case 4:
				if(iv_user!=null) {
					// The image replaces the letter avatar that loadUserInfo set.
					iv_user.setImageBitmap(headBitmap);
					iv_user.setVisibility(View.VISIBLE);
					tv_left_name.setVisibility(View.GONE);

				}
					break;
			case 3:
				progressText.setText(StringUtils.formatMessage(FarmDbManager.getMessageText("I0012"), 100));
				break;
			// Code 2 clears the cached update size and notes before starting the installer, so the
			// next check starts fresh.
			case 2: {
				File file = getUpdateApkFile();
				SharedPreferences.Editor editor = loginPrefs.edit();
				editor.putString("LoadingActivity.file_size", "");
				editor.putString("LoadingActivity.update_content", "");
				editor.putString("versionMsg", "100"); 
				editor.commit();
				installApk(file);
				break;
			}

			case 1:
				// msg.arg1 carries the percentage from downloadApk.
				progressBar.setProgress(msg.arg1);
				downloadProgress = msg.arg1;
				progressText.setText(StringUtils.formatMessage(FarmDbManager.getMessageText("I0012"), downloadProgress));				
				break;
			case -1:
				// The toast text comes from the message bundle's "error" entry.
				Bundle bundle = msg.getData();
				String error = bundle.getString("error");
				Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Any StringModel event reloads the avatar from the local cache.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getMessage(StringModel event) {
		//头像初始化
		sendHandlerMessage(8, 0);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		unbinder.unbind();
		imageHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Only what and arg1 are set. Routing through imageHandler lets worker threads and callbacks
	 * reach the handler's thread.
	 */
	private  void   sendHandlerMessage(int type,int process){
		Message message = new Message();
		message.what = type;
		message.arg1=process;
		imageHandler.sendMessage(message);
	}

    /**
     * After the download finishes, it stores the avatar path, decodes and compresses the file,
     * then asks code 4 to show it; the passed value is not used.
     */
    private class HeaderCallback implements TextCallback{

		@Override
		public void onInput(String val) {
			String userId = LoginSession.getUserId(getContext());
			Context appContextInner =  DradeVoApplication.getAppContext();
			SharedPreferences imgPref = appContextInner.getSharedPreferences(userId + "userhead",DradeVoApplication.getAppContext().MODE_PRIVATE);
			SharedPreferences.Editor imgEditor =
					imgPref.edit();
			imgEditor.putString("user_header_local", headImagePath);
			imgEditor.commit();
			Bitmap bMap = BitmapFactory.decodeFile(headImagePath);
			headBitmap = compressImage(bMap);
			sendHandlerMessage(4,0);
		}

		@Override
		public void onSelect(String val) {

		}
	}

	/**
	 * Re-encodes as JPEG at quality 100, 90, 80 and so on until the result is at most 100 KB by
	 * integer KB. The first loop pass repeats quality 100, and a 102,400-byte result (exactly 100
	 * KB) stops the loop.
	 */
	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset(); // 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}

	/**
	 * Looks up the power id in the ME_TABLE rights for the current farm and user, and hides the
	 * view when the right is absent.
	 */
	private void hideIfNoPermission(View targetView,String powerId){
		if (!PowerDao.hasPower(LoginSession.getFarmId(activity), LoginSession.getUserId(activity), powerId, PowerDao.ME_TABLE))
		{
			targetView.setVisibility(View.GONE);
		}
	}
	/**
	 * Configures the shared ImagePicker singleton for single selection with a circular 800x800
	 * crop frame and 1000x1000 output. The settings apply to every later use of the picker.
	 */
	private  void  configureImagePicker(){
		ImagePicker imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
		imagePicker.setShowCamera(true);
		imagePicker.setCrop(true);
		imagePicker.setSaveRectangle(true);
		imagePicker.setMultiMode(false);
		imagePicker.setStyle(CropImageView.Style.CIRCLE);  //设置裁剪框截图
		imagePicker.setFocusWidth(800);
		imagePicker.setFocusHeight(800);
		imagePicker.setOutPutX(1000);
		imagePicker.setOutPutY(1000);
	}
	private  void hideMessageCenterIfNoAccess(){
		hideIfNoPermission(msg_cen_rl,"008");
	}
}
