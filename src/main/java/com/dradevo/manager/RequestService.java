/*
 * Service that keeps syncing pending local requests with the server. While connected, a worker
 * thread builds a NewRequestInfo from PowerDao and then, every ten seconds, zips backups for
 * pending app commands. If the request has a farm id and data and no upload is in flight, it sends
 * the request through CloudApi.uploadCommands. The ready flag gates each upload: it is cleared
 * before sending and set again by the callbacks. On success they save the returned lists locally,
 * delete the synced requests and swap in an empty request; otherwise they count failures or upload
 * an error log.
 */
package com.dradevo.manager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;

import com.dradevo.LoginSession;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.model.AppCommandInfo;
import com.dradevo.model.ErrorString;
import com.dradevo.model.FileModel;
import com.dradevo.protocol.FetchAllResult;
import com.dradevo.protocol.NewRequestInfo;
import com.dradevo.reciver.RequestReciver;
import com.dradevo.utils.DbBackupUtil;
import com.dradevo.utils.GrantPreferences;
import com.dradevo.utils.JsonUtils;
import com.dradevo.utils.ThreadUtils;
import com.privizo.utils.base.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传数据,下载数据
 */
public class RequestService extends Service {
	/**
	 * Shared by the worker thread and the callbacks. The loop replaces it with a freshly built
	 * request, and the callbacks delete whatever requests it currently holds before swapping in an
	 * empty one.
	 */
	NewRequestInfo requestInfo = new NewRequestInfo();
	Context context;
	/**
	 * True when no upload or error-log call is waiting for its callback.
	 */
	boolean ready = true;
	Thread thread;
	/**
	 * Clearing this stops both worker loops, checked after each sleep.
	 */
	private volatile boolean running = false;
	/**
	 * Start time of the last upload, sent with every error log.
	 */
	private long lastRequestTime = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		context = getApplicationContext();
		PowerDao.fixRequestJsonKeys();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		running = false;
		if (thread != null) {
			thread.interrupt();
		}
		// Every destroy sends RequestReciver a broadcast carrying the staretService extra.
		Intent intent = new Intent(this, RequestReciver.class);
		intent.putExtra("staretService", "kaiqishangchuan");
		sendBroadcast(intent);
	}

	/**
	 * Does nothing unless app commands exist and both the PowerDB database and a file named by the
	 * farm id exist in the same directory. Each command of type "1" adds the farm-id file, and
	 * each of type "2" adds PowerDB. For example, commands of types 1, 2, 1 give three FileModels,
	 * all passed to DbBackupUtil.zipAndSaveBackups.
	 */
	private void uploadFiles() {
		List<AppCommandInfo> commandInfos = FarmDbManager.listAppCommands();
		if (commandInfos == null || commandInfos.size() <= 0)
			return;
		List<FileModel> files = new ArrayList<FileModel>();
		File dbPath = getDatabasePath("PowerDB");

		if (dbPath.exists()) {
			String filepath1 = dbPath.getParent().toString() + File.separator;
			String powerfileRar =LoginSession.getFarmId(this);
			File pwerDb = new File(filepath1 + powerfileRar);
			if (pwerDb.exists()) {
				int size = commandInfos.size();
				for (int i = 0; i < size; i++) {
					if (commandInfos.get(i).getCommandType().equals("1")) {
						FileModel file = new FileModel();
						file.setFile(pwerDb);
						file.setFileType("002");
						file.setFileCode("1");
						files.add(file);
					}
					if (commandInfos.get(i).getCommandType().equals("2")) {
						FileModel file = new FileModel();
						file.setFile(dbPath);
						file.setFileType("002");
						file.setFileCode("2");
						files.add(file);
					}
				}
				if (files.size() > 0) {
					DbBackupUtil.zipAndSaveBackups(files);
				}
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Reset on every start command, even when the thread is already alive, so a new start
		// unblocks an upload whose callback never restored the flag.
		ready = true;
		if (thread != null && thread.isAlive()) {
			return 0;
		}
		running = true;
		/**
		 * 上传线程
		 */
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// While connected, each outer pass waits 5 s, rebuilds the request from PowerDao,
				// then enters the upload loop.
				while (running) {
					if (isNetworkConnected(context)) {
						ThreadUtils.sleepQuietly(thread, 5 * 1000);
						requestInfo = PowerDao.buildSyncRequestInfo(context);
						// Because the callbacks swap in a new NewRequestInfo after a sync, the
						// emptiness check below is what sends the thread back out to rebuild the
						// request from PowerDao.
						while (running) {
							ThreadUtils.sleepQuietly(thread, 10 * 1000);
							// Rechecked after the sleep, so a stop during the wait sends nothing.
							if (!running) {
								break;
							}
							// Runs on every pass, before the emptiness check, so backups are
							// zipped even when nothing gets uploaded.
							uploadFiles();
							if (StringUtils.isEmpty(requestInfo.getFarmId())
									|| requestInfo.getData() == null
									|| requestInfo.getData().size() <= 0) {
								break;
							}
							if (isNetworkConnected(context) && ready) {
								// Stores the start time under RequestServiceUpdateTime. The status
								// "0" path resets it to 0, so a non-zero value means an upload
								// started without a completed sync.
								SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("login", Context.MODE_MULTI_PROCESS).edit();
			    				editor.putLong("RequestServiceUpdateTime", System.currentTimeMillis());
			    				editor.commit();
								// Cleared before sending, so later passes skip the upload until a
								// callback sets it again.
								ready = false;
								lastRequestTime = System.currentTimeMillis();
								CloudApi.uploadCommands(requestInfo, createSyncCallback(),
										context);
							}
						}

					}
				}
			}
		});
		thread.start();

		return 0;
	}

	/**
	 * Counts status 1, 5 and 6 responses. It is reset by status "0" and by any successful
	 * error-log response.
	 */
	private int failCount = 0;

	/**
	 * commands 回调
	 */
	private MyRequestCallBack<String> createSyncCallback() {
		// onSuccess moves parsing and all database writes onto a new thread.
		return new MyRequestCallBack<String>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(final String response) {

				new Thread(new Runnable() {

					@Override
					public void run() {
						Log.e("-responseInfo-", response + "");
						FetchAllResult r = JsonUtils.fromJson(response,
								FetchAllResult.class);
						if (r != null) {
							// For status "0", all lists are saved under the response farm id.
							// Statuses "3" and "4" only set grant flags and leave ready false, so
							// uploads pause until the next start command.
							if (r.getReturn_sts().equals("0")) {
								try {
									failCount = 0;
									String farmId = r.getFarmId();
									ParamDbHelper.saveList(r.getCiList(),
											farmId);
									ParamDbHelper.saveList(r.getCiaList(),
											farmId);
									ParamDbHelper.saveList(r.getCirList(),
											farmId);
									ParamDbHelper.saveList(r.getCiraList(),
											farmId);

									ParamDbHelper.saveList(r.getBarnList(),
											farmId);
									ParamDbHelper.saveList(r.getLogList(),
											farmId);
									ParamDbHelper.saveList(r.getEdList(),
											farmId);
									ParamDbHelper.saveList(r.getcList(),
											farmId);
									ParamDbHelper.saveList(r.getCattleStList(),
											farmId);
									ParamDbHelper.saveList(r.getFuList(),
											farmId);
									ParamDbHelper.saveList(r.getParamList(),
											farmId);
									ParamDbHelper.saveList(r.getLabelList(),
											farmId);
									ParamDbHelper.saveList(r.getMilkList(),
											farmId);
									ParamDbHelper.saveList(
											r.getCattleDiseaseList(), farmId);
									ParamDbHelper.saveList(r.getDiseaseList(),
											farmId);
									ParamDbHelper.saveList(r.getBarnAddList(),
											farmId);
									ParamDbHelper.saveList(r.getCrList(),
											farmId);
									ParamDbHelper.saveList(
											r.getUserInfoList(), farmId);
									ParamDbHelper.saveMessagesIfAbsent(
											r.getUserMessageList(), farmId);

									// Stored messages trigger sendPendingMessage only when the
									// response had messages and listMessageUsers is not null.
									if (r.getUserMessageList() != null
											&& r.getUserMessageList().size() > 0
											&& FarmDbManager.listMessageUsers() != null) {
										MessageBroadcaster
												.sendPendingMessage();
									}

									ParamDbHelper.saveList(
											r.getSyncInfoList(), farmId);
									ParamDbHelper.saveList(
											r.getSyncCRespList(), farmId);
									ParamDbHelper.saveList(
											r.getSyncConfigList(), farmId);
									ParamDbHelper.saveList(
											r.getFarmConstList(), farmId);

									ParamDbHelper.saveList(
											r.getCollectionInfoList(), farmId);
									ParamDbHelper.saveList(r
											.getCollectionCattleRespList(),
											farmId);

									ParamDbHelper.saveList(
											r.getWorkorderInfoList(), farmId);
									ParamDbHelper
											.saveList(
													r.getWorkorderCattleRespList(),
													farmId);
									ParamDbHelper.saveList(
											r.getWorkorderUserRespList(), farmId);

									ParamDbHelper
											.saveList(
													r.getFarmSemenInfoList(),
													farmId);

									// 查询数据的错误数据处理
									ParamDbHelper.updateList(
											r.getErrorCattleDelete(), farmId);
									ParamDbHelper.saveList(r.getEdrList(),
											farmId);

									// sync param
									ParamDbHelper
											.saveParam(farmId, r.getDate());
									// Synced requests are deleted only after every save succeeds.
									// If an exception skips this, the finally still sets ready,
									// and the same request is sent again on a later pass.
									PowerDao.deleteSyncedRequests(requestInfo);
									requestInfo = new NewRequestInfo();

									PowerDao.saveUserFarms(r.getUserId(),
											r.getFarms());
									// Grant flag "2" replaces the user's grants for the farm and
									// sets the grant flag. Flag "3" only sets setGrantFlag3.
									if (r.getGrntFlg() != null
											&& r.getGrntFlg().equals("2")) {
										PowerDao.deleteUserPower(
												r.getUserId(),
												r.getFarmId());
										PowerDao.saveUserPowers(r
												.getAppUserGrntList());
										GrantPreferences.setGrantFlag(true);
									} else if (r.getGrntFlg() != null
											&& r.getGrntFlg().equals("3")) {
										GrantPreferences.setGrantFlag3(true);
									}
									SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("login", Context.MODE_MULTI_PROCESS).edit();
				    				editor.putLong("RequestServiceUpdateTime", 0);
				    				editor.commit();
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									ready = true;
								}
							} else if (r.getReturn_sts().equals("3")) {
								GrantPreferences.setGrantLoginFlag(true);
							} else if (r.getReturn_sts().equals("4")) {
								GrantPreferences.setGrantFlag3(true);
							} else if (r.getReturn_sts().equals("1")) {
								// Statuses 1, 5 and 6 go through the failure counter.
								onRequestFailed(response);
							} else if (r.getReturn_sts().equals("5")) {
								onRequestFailed(response);
							} else if (r.getReturn_sts().equals("6")) {
								onRequestFailed(response);
							} else if (r.getReturn_sts().equals("12")) {
								// Status "12" drops the synced requests without saving any
								// response data. Statuses "13" and "14" keep the request, so it is
								// resent.
								PowerDao.deleteSyncedRequests(requestInfo);
								requestInfo = new NewRequestInfo();
								ready = true;
							} else if (r.getReturn_sts().equals("13")) {
								ready = true;
							} else if (r.getReturn_sts().equals("14")) {
								ready = true;
							} else {
								// For any other status, the first ErrorString message, or an empty
								// one, is sent with the request in an error log. ready waits for
								// that log's callback.
								String msg = "";
								try {
									ErrorString re = JsonUtils.fromJson(
											response, ErrorString.class);
									if (re != null
											&& re.getMessages().size() > 0) {
										msg = re.getMessages().get(0);
									}
								} catch (Exception e1) {
									e1.printStackTrace();
								} finally {
									CloudApi.uploadErrorLog(requestInfo,
											createUploadCallback(), msg,
											lastRequestTime);
								}
							}
						} else {
							// When the response does not parse, a TCAgent event records the user
							// account and farm name. Failures in those lookups are ignored, and
							// the error log is uploaded in the finally either way.
							try {
								Map<String, String> pmap = new HashMap<String, String>();
								pmap.put("用户名", PowerDao.findUserById(
										LoginSession.getUserId(getApplicationContext())).getUserAcnt());
								pmap.put("牧场名", PowerDao.findFarmById(
										LoginSession.getFarmId(getApplicationContext())).getFARM_F_NAME());
								TCAgent.onEvent(getApplicationContext(), "数据上传下载json解析错误",
										"cxnc", pmap);
								
							}catch(Exception e){
								
							} finally {
								CloudApi.uploadErrorLog(requestInfo,
										createUploadCallback(), "数据上传下载json解析错误",
										lastRequestTime);
							}
						}
					}
				}).start();

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A transport failure only reopens ready. The same request is retried, and
				// failCount is untouched.
				ready = true;
			}
		};
	}

	/**
	 * For example, the first and second failures set ready and allow a retry. The third sends an
	 * error log instead, and ready stays false until that log's callback.
	 */
	private void onRequestFailed(String response) {
		failCount = failCount + 1;
		if (failCount >= 3) {
			reportError(response);
		} else {
			ready = true;
		}
	}

	/**
	 * The message is the first of the response's messages, or empty. The finally uploads the log
	 * even when parsing throws.
	 */
	private void reportError(String response) {
		String msg = "";
		try {
			ErrorString re = JsonUtils.fromJson(response, ErrorString.class);
			if (re != null && re.getMessages().size() > 0) {
				msg = re.getMessages().get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CloudApi.uploadErrorLog(requestInfo, createUploadCallback(),
					msg, lastRequestTime);
		}
	}

	/**
	 * When the error-log response has status "0", the synced requests are deleted and a new
	 * request starts. Any parsed response resets failCount and ready.
	 */
	private MyRequestCallBack<String> createUploadCallback() {
		return new MyRequestCallBack<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(String responseInfo) {
				try {
					ErrorString r = JsonUtils.fromJson(responseInfo,
							ErrorString.class);
					if (r != null && r.getReturn_sts().equals("0")) {
						PowerDao.deleteSyncedRequests(requestInfo);
						requestInfo = new NewRequestInfo();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					failCount = 0;
					ready = true;
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ready = true;
			}

		};
	}

	/**
	 * 检查网络连接
	 * 
	 * @param context
	 * @return
	 */
	public boolean isNetworkConnected(Context context) {
		// Returns true as soon as any reported network is CONNECTED.
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] infos = cm.getAllNetworkInfo();
			if (infos != null && infos.length > 0) {
				for (int i = 0; i < infos.length; i++) {
					if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}
}
