/*
 * Client for the farm server. Each public method names a route and its form fields, and most pass
 * them to post. post adds the session's farmId, userId and password, then xUtils sends the request
 * asynchronously and relays start, progress, success and failure to a MyRequestCallBack, with the
 * response delivered as text. postSync sends on the calling thread and reports once through the
 * same callback. download fetches a stream through InfaHttpUtils, uploadLog uses OkHttp multipart,
 * and the WeChat GET calls build their query strings by hand. All state is static and read at call
 * time from LoginSession and the local user record.
 */
package com.dradevo.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.callback.TextCallback;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.model.REQUESTModel;
import com.dradevo.model.UserInfoModel;
import com.dradevo.protocol.GetTongQiInfo;
import com.dradevo.protocol.NewRequestInfo;
import com.dradevo.utils.Md5Utils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selritro.inner.internet.HttpFaliureResponse;
import com.selritro.inner.internet.HttpSuccessResponse;
import com.selritro.inner.internet.InfaHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 云端接口：每个请求 POST 到 HttpHelper.getBaseUrl() + 路由（表单参数），
 * 登录后的请求都带上 farmId、userId、password（USER_INFO.NOW_PWD）供服务器校验。
 * 回调收到的是响应正文字符串。
 */
public class CloudApi {

	/**
	 * Used only by download, which passes it to InfaHttpUtils.doPost.
	 */
	private static final int TIMEOUT = 60;

	/** 冻精录入页面的标签 → 服务器字段 */
	private static final Map<String, String> SEMEN_FIELDS = new HashMap<String, String>();
	static {
		// saveSemen keeps only the fields whose key appears here and renames them. semenId maps to
		// itself, so an edit keeps its id.
		SEMEN_FIELDS.put("冻精编号", "semenCode");
		SEMEN_FIELDS.put("semenTypeCode", "semenType");
		SEMEN_FIELDS.put("semenCattleTypeCode", "cattleType");
		SEMEN_FIELDS.put("公牛注册号", "bullRegistrationNumber");
		SEMEN_FIELDS.put("父系编号", "patriarchalNumber");
		SEMEN_FIELDS.put("母系编号", "maternalNumber");
		SEMEN_FIELDS.put("单价", "unitPrice");
		SEMEN_FIELDS.put("数量", "amount");
		SEMEN_FIELDS.put("备注", "remarks");
		SEMEN_FIELDS.put("semenId", "semenId");
	}

	private static Context context() {
		// Uses the application context, so these helpers need no Context from the caller.
		return DradeVoApplication.getAppContext();
	}

	/** 参数（键值交替）加上当前会话的 farmId、userId 及其密码（USER_INFO.NOW_PWD），已给出的键不覆盖 */
	private static Map<String, String> params(String... pairs) {
		// LinkedHashMap keeps the given order and appends the session fields after it.
		Map<String, String> map = new LinkedHashMap<String, String>();
		// Pairs are read two at a time. An odd trailing key is dropped, and a null value is sent
		// as an empty string. Example: params("a", null, "b") gives {a=""} plus the session
		// fields.
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
		}
		// Callers such as uploadCommands pass their own farmId, userId and password. These checks
		// keep the caller's values instead of the session's.
		if (!map.containsKey("farmId")) {
			map.put("farmId", LoginSession.getFarmId(context()));
		}
		if (!map.containsKey("userId")) {
			map.put("userId", LoginSession.getUserId(context()));
		}
		if (!map.containsKey("password")) {
			// The password comes from the local user record for whichever userId ended up in the
			// map. An empty userId skips the lookup and sends an empty password.
			UserInfoModel user = map.get("userId").length() == 0 ? null : PowerDao.findUserById(map.get("userId"));
			map.put("password", user == null ? "" : nvl(user.getNowPwd()));
		}
		return map;
	}

	private static String nvl(String s) {
		return s == null ? "" : s;
	}

	private static String json(Object o) {
		// A new Gson instance on each call. The resulting JSON is sent as a single form field,
		// usually named json.
		return new Gson().toJson(o);
	}

	static void post(String route, MyRequestCallBack<String> cb, String... pairs) {
		// The base URL is read on every call, so a changed server address applies to the next
		// request.
		send(HttpHelper.getBaseUrl() + route, params(pairs), cb);
	}

	private static void send(String url, Map<String, String> map, final MyRequestCallBack<String> cb) {
		RequestParams requestParams = new RequestParams();
		for (Map.Entry<String, String> e : map.entrySet()) {
			// Every map entry becomes a body parameter, so the request goes out as a form POST.
			requestParams.addBodyParameter(e.getKey(), e.getValue());
		}
		send(HttpRequest.HttpMethod.POST, url, requestParams, cb);
	}

	private static void send(HttpRequest.HttpMethod method, String url, RequestParams requestParams,
			final MyRequestCallBack<String> cb) {
		// A new HttpUtils for each request, with its default settings; TIMEOUT is not applied
		// here.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(method, url, requestParams, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				cb.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				cb.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Only the body text is passed on; the status code and headers are dropped.
				cb.onSuccess(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				cb.onFailure(error, msg);
			}
		});
	}

	/** 同步 POST（在后台线程调用），回调在返回前执行 */
	private static void postSync(String route, MyRequestCallBack<String> cb, String... pairs) {
		// Builds parameters the same way post does, but sendSync blocks, so this must not run on
		// the main thread.
		RequestParams requestParams = new RequestParams();
		for (Map.Entry<String, String> e : params(pairs).entrySet()) {
			requestParams.addBodyParameter(e.getKey(), e.getValue());
		}
		try {
			ResponseStream stream = new HttpUtils().sendSync(HttpRequest.HttpMethod.POST,
					HttpHelper.getBaseUrl() + route, requestParams);
			// readString reads the whole response before onSuccess runs, so the callback runs on
			// the calling thread before this method returns.
			cb.onSuccess(stream.readString());
		} catch (Exception e) {
			// Any failure, including a read error, reaches onFailure exactly once. Non-HTTP
			// exceptions are wrapped so the callback still receives an HttpException.
			cb.onFailure(e instanceof HttpException ? (HttpException) e : new HttpException(e), e.getMessage());
		}
	}

	/** 同步下载（InfaHttpUtils.doPost），成功时把响应流交给 ok */
	private static void download(String route, HttpSuccessResponse ok, HttpFaliureResponse fail) {
		InfaHttpUtils utils = new InfaHttpUtils();
		try {
			// No route fields: only the session farmId, userId and password are sent, each
			// URL-encoded as UTF-8 before InfaHttpUtils adds it.
			for (Map.Entry<String, String> e : params().entrySet()) {
				utils.setRequestParams(e.getKey(), URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by the platform, so this branch is not expected to run.
			throw new RuntimeException(e);
		}
		// Blocks until the request completes. ok receives the response stream and fail receives a
		// connection code.
		InfaHttpUtils.doPost(HttpHelper.getBaseUrl() + route, TIMEOUT, ok, fail);
	}

	// ---------------- 登录与账号 ----------------

	public static void login(String account, String password, MyRequestCallBack<String> cb) {
		// The account's own password goes under the password key, so params does not add the
		// stored one.
		post("api/auth/login", cb, "account", account, "password", password);
	}

	public static void wxLogin(String openid, String unionid, MyRequestCallBack<String> cb) {
		post("api/auth/wxLogin", cb, "openid", openid, "unionid", unionid);
	}

	/** 微信 OAuth（sns/oauth2/access_token），同样指向 getBaseUrl() */
	public static void getWeChatAccessToken(String code, MyRequestCallBack<String> cb) {
		try {
			// A GET with a hand-built query string. code is URL-encoded, and the empty
			// RequestParams adds no body.
			send(HttpRequest.HttpMethod.GET, HttpHelper.getBaseUrl() + "sns/oauth2/access_token?code="
					+ URLEncoder.encode(code, "UTF-8") + "&grant_type=authorization_code", new RequestParams(), cb);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static void getWeChatUserInfo(String accessToken, String openid, MyRequestCallBack<String> cb) {
		try {
			send(HttpRequest.HttpMethod.GET, HttpHelper.getBaseUrl() + "sns/userinfo?access_token="
					+ URLEncoder.encode(accessToken, "UTF-8") + "&openid=" + URLEncoder.encode(openid, "UTF-8"),
					new RequestParams(), cb);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static void getUserProfile(String userId, MyRequestCallBack<String> cb) {
		post("api/account/getUserProfile", cb, "userId", userId);
	}

	public static void saveWeChatUser(String userId, String unionid, String openid, String nickname, String sex,
			String province, String city, String country, String headimgurl, MyRequestCallBack<String> cb) {
		post("api/account/saveWeChatUser", cb, "userId", userId, "unionid", unionid, "openid", openid,
				"nickname", nickname, "sex", sex, "province", province, "city", city, "country", country,
				"headimgurl", headimgurl);
	}

	/** 查询帐号及其绑定的手机号 */
	public static void resetPassword(String account, MyRequestCallBack<String> cb) {
		post("api/auth/resetPassword", cb, "account", account);
	}

	/** 修改/重置密码：明文在这里转成大写 MD5 */
	public void changePassword(String newPassword, MyRequestCallBack<String> cb) {
		// The hash of newPassword goes under its own key, while the password field added by params
		// still carries the stored value. getBytes uses the platform default charset.
		post("api/auth/changePassword", cb, "newPassword", Md5Utils.md5Hex(newPassword.getBytes()));
	}

	/** 绑定手机号（验证码已由 EAuth 校验） */
	public static void sendSms(String phone, MyRequestCallBack<String> cb) {
		post("api/account/bindPhone", cb, "phone", phone);
	}

	public static void updateUserInfo(UserInfoModel user, MyRequestCallBack<String> cb) {
		// The whole model is sent as JSON in one field, with the session fields alongside it.
		post("api/account/updateUserInfo", cb, "json", json(user));
	}

	public static void uploadPicture(String localPath, String fileName, MyRequestCallBack<String> cb) {
		RequestParams requestParams = new RequestParams();
		// Form fields are added first, then the file part. Adding a File switches xUtils to a
		// multipart body.
		for (Map.Entry<String, String> e : params("fileName", fileName).entrySet()) {
			requestParams.addBodyParameter(e.getKey(), e.getValue());
		}
		requestParams.addBodyParameter("file", new File(localPath));
		send(HttpRequest.HttpMethod.POST, HttpHelper.getBaseUrl() + "api/account/uploadPicture", requestParams, cb);
	}

	/** 头像是否有更新 */
	public static void fetchUpdates(long lastHeaderTimeStamp, MyRequestCallBack<String> cb) {
		post("api/account/fetchUpdates", cb, "lastHeaderTimeStamp", String.valueOf(lastHeaderTimeStamp));
	}

	/** 在后台线程下载头像到 targetPath，完成后在主线程回调 onInput(targetPath)，失败回调 onSelect */
	public static void downloadHeaderImage(final String targetPath, final TextCallback cb) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A one-element array lets the anonymous callback record success. download is
				// synchronous, so the flag is set before the main-thread post reads it.
				final boolean[] done = new boolean[1];
				download("api/account/downloadHeaderImage", new HttpSuccessResponse() {
					@Override
					public void successCallBack(InputStream inputStream) {
						try {
							// Parent directories are created first so that FileOutputStream can
							// open the target.
							new File(targetPath).getParentFile().mkdirs();
							copy(inputStream, new File(targetPath));
							// Set only after the whole stream has been copied. An IOException
							// leaves it false, and the failure is then reported through onSelect.
							done[0] = true;
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}, new HttpFaliureResponse() {
					@Override
					public void getFalureConnectionCode(int responseCode) {
					}
				});
				// Posted to the main looper so TextCallback can update views.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (done[0]) {
							cb.onInput(targetPath);
						} else {
							cb.onSelect(targetPath);
						}
					}
				});
			}
		}).start();
	}

	private static void copy(InputStream in, File target) throws IOException {
		OutputStream out = new FileOutputStream(target);
		try {
			// Uses an 8 KB buffer. out is closed in finally, but in is not closed here.
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
		}
	}

	/** 登记信鸽推送 token */
	public static void sendMessage(String token, MyRequestCallBack<String> cb) {
		post("api/account/registerPushToken", cb, "token", token);
	}

	// ---------------- 版本与文件 ----------------

	public static void checkVersion(String version, String flag, MyRequestCallBack<String> cb) {
		post("api/app/checkVersion", cb, "version", version, "flag", flag);
	}

	/** 上传日志/数据库压缩包（multipart，OkHttp） */
	public static void uploadLog(String fileType, String zipFilePath, Callback cb) {
		// Goes through OkHttp rather than xUtils, so cb runs on an OkHttp background thread, not
		// the main thread.
		File file = new File(zipFilePath);
		MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
		for (Map.Entry<String, String> e : params("fileType", fileType).entrySet()) {
			body.addFormDataPart(e.getKey(), e.getValue());
		}
		body.addFormDataPart("file", file.getName(),
				RequestBody.create(MediaType.parse("application/octet-stream"), file));
		Request request = new Request.Builder().url(HttpHelper.getBaseUrl() + "api/app/uploadLog")
				.post(body.build()).build();
		// A new OkHttpClient for each upload.
		new OkHttpClient().newCall(request).enqueue(cb);
	}

	// ---------------- 同步与上传队列 ----------------

	/** 增量下载（fetch-all），带上本地的同步时间戳 */
	public static void checkAppVersion(String unused, MyRequestCallBack<String> cb) {
		post("api/sync/fetchAll", cb, "updateTime",
				ParamDbHelper.getTimestampParam(LoginSession.getFarmId(context())));
	}

	public static void uploadCommands(NewRequestInfo info, MyRequestCallBack<String> cb, Context context) {
		// Identity fields come from info, not from the session. Because params keeps keys that are
		// already given, these values are the ones sent.
		post("api/sync/uploadCommands", cb, "farmId", info.getFarmId(), "userId", info.getUserId(),
				"password", info.getPassword(), "json", json(info));
	}

	public static void uploadErrorLog(NewRequestInfo info, MyRequestCallBack<String> cb, String message,
			long lastRequestTime) {
		post("api/sync/uploadErrorLog", cb, "farmId", info.getFarmId(), "userId", info.getUserId(),
				"password", info.getPassword(), "json", json(info), "message", message,
				"lastRequestTime", String.valueOf(lastRequestTime));
	}

	/** 单条上传：path 为 100S0.do / 100S1.do，eventHex 为 fw.excute.event 的值；同步调用，RequestSender 的单线程按提交顺序逐条送达 */
	public static void sendRequestModel(String path, REQUESTModel request, String eventHex, MyRequestCallBack<String> cb) {
		// eventHex goes in the URL query and the record's fields go in the form body. Like
		// postSync, this blocks and reports once.
		postSync(path + "?fw.excute.event=" + eventHex, cb, "farmId", request.getFarmId(), "userId", request.getUserId(),
				"content", request.getContent(), "eventFlg", request.getEventFlg(),
				"putDate", String.valueOf(request.getPutDate()));
	}

	/** 用户在牧场的权限 */
	public static void queryFarmData(String farmId, String userId, boolean flag, MyRequestCallBack<String> cb) {
		// flag is sent as the text true or false.
		post("api/auth/queryFarmData", cb, "farmId", farmId, "userId", userId, "flag", String.valueOf(flag));
	}

	/** 下载牧场数据库（zip），同步调用 */
	public static void getFarmSettings(HttpSuccessResponse ok, HttpFaliureResponse fail) {
		// Runs on the caller's thread like download. Only the session fields identify the farm.
		download("api/sync/farmDatabase", ok, fail);
	}

	// ---------------- 牛只与事件 ----------------

	public static void getCattleInfo(String cattleId, MyRequestCallBack<String> cb) {
		post("api/cattle/getCattleInfo", cb, "cattleId", cattleId);
	}

	/** 保存牛只档案 */
	public static void sendCommand(String cattleJson, MyRequestCallBack<String> cb) {
		post("api/cattle/saveCattleFile", cb, "json", cattleJson);
	}

	/** 更换牛号 */
	public static void queryCommand(String eventJson, MyRequestCallBack<String> cb) {
		post("api/cattle/changeCattleNo", cb, "json", eventJson);
	}

	/** 系谱，同步调用 */
	public static void queryCattleDetail(String cattleId, MyRequestCallBack<String> cb) {
		postSync("api/cattle/pedigree", cb, "cattleId", cattleId);
	}

	/** 更换牛号事件能否删除 */
	public static void queryEvent(String cattleId, String eventId, MyRequestCallBack<String> cb) {
		post("api/cattle/checkEventDelete", cb, "cattleId", cattleId, "eventId", eventId);
	}

	/** 删除更换牛号事件并恢复原牛号 */
	public static void sendCattleMessage(String delReason, String eventId, String cattleId, String cattleNo,
			MyRequestCallBack<String> cb) {
		post("api/cattle/deleteChangeNoEvent", cb, "delReason", delReason, "eventId", eventId,
				"cattleId", cattleId, "cattleNo", cattleNo);
	}

	public static void queryCattleByNo(String cattleNo, MyRequestCallBack<String> cb) {
		post("api/cattle/findByNo", cb, "cattleNo", cattleNo);
	}

	/** 删除错误建档的牛只 */
	public static void queryCattleById(String cattleId, MyRequestCallBack<String> cb) {
		post("api/cattle/deleteCattle", cb, "cattleId", cattleId);
	}

	/** 数据异常：mode 0 数量，1 明细 */
	public static void sendOperate(MyRequestCallBack<String> cb, int mode) {
		post("api/cattle/abnormalData", cb, "mode", String.valueOf(mode));
	}

	// ---------------- 牛舍与牧场设置 ----------------

	public static void saveBarn(String barnId, String barnName, String barnType, String cattleCeiling, String remark,
			MyRequestCallBack<String> cb) {
		post("api/barn/saveBarn", cb, "barnId", barnId, "barnName", barnName, "barnType", barnType,
				"cattleCeiling", cattleCeiling, "remark", remark);
	}

	public static void deleteBarn(String barnId, MyRequestCallBack<String> cb) {
		post("api/barn/deleteBarn", cb, "barnId", barnId);
	}

	public static void saveParam(String paramNo, String value, MyRequestCallBack<String> cb) {
		// value is sent under the key paramContent.
		post("api/farm/saveParam", cb, "paramNo", paramNo, "paramContent", value);
	}

	/** 保存保健项目列表 */
	public static void queryHealthOpt(String optionsJson, MyRequestCallBack<String> cb) {
		post("api/farm/saveHealthCareOptions", cb, "json", optionsJson);
	}

	// ---------------- 同期 ----------------

	/** 检查牛只能否开始同期 */
	public static void syncCattle(List<String> cattleIds, String syncId, MyRequestCallBack<String> cb) {
		// cattleIds is sent as one JSON array string, for example ["a","b"].
		post("api/sync/checkCattle", cb, "cattleIds", json(cattleIds), "syncId", syncId);
	}

	public static void uploadCattleSync(List<String> cattleIds, String syncId, MyRequestCallBack<String> cb) {
		post("api/sync/checkCattle", cb, "cattleIds", json(cattleIds), "syncId", syncId);
	}

	public static void syncCattleList(List<String> cattleIds, String syncId, MyRequestCallBack<String> cb) {
		post("api/sync/addCattle", cb, "cattleIds", json(cattleIds), "syncId", syncId);
	}

	/** 从同期中移除牛只 */
	public static void syncCattle(String syncId, List<String> cattleIds, MyRequestCallBack<String> cb) {
		// Shares its name with the check call above and differs only in argument order: putting
		// syncId first removes cattle.
		post("api/sync/removeCattle", cb, "syncId", syncId, "cattleIds", json(cattleIds));
	}

	/** 读取同期（syncId 为空时取牧场模板） */
	public static void deleteSync(String syncId, MyRequestCallBack<String> cb) {
		post("api/sync/getSync", cb, "syncId", syncId);
	}

	/** op：1 新建，2 修改，3 结束，4 删除 */
	public static void syncTongQi(String op, GetTongQiInfo info, MyRequestCallBack<String> cb) {
		post("api/sync/saveSync", cb, "op", op, "json", json(info));
	}

	// ---------------- 冻精 ----------------

	public static void queryByCloseFlag(String closeFlg, MyRequestCallBack<String> cb) {
		post("api/semen/list", cb, "closeFlg", closeFlg);
	}

	public static void updateSemenClose(String semenId, String closeFlg, MyRequestCallBack<String> cb) {
		post("api/semen/setClose", cb, "semenId", semenId, "closeFlg", closeFlg);
	}

	public static void querySemenDetail(String semenId, MyRequestCallBack<String> cb) {
		post("api/semen/detail", cb, "semenId", semenId);
	}

	/** 删除冻精 */
	public static void queryOpenSemen(String semenId, MyRequestCallBack<String> cb) {
		post("api/semen/delete", cb, "semenId", semenId);
	}

	public static void saveSemen(Map<String, String> fields, MyRequestCallBack<String> cb) {
		// Unknown keys are dropped and known ones renamed. For example, {semenTypeCode=A, other=1}
		// becomes {semenType=A}, and the LinkedHashMap keeps the caller's order.
		Map<String, String> semen = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> e : fields.entrySet()) {
			if (SEMEN_FIELDS.containsKey(e.getKey())) {
				semen.put(SEMEN_FIELDS.get(e.getKey()), e.getValue());
			}
		}
		post("api/semen/save", cb, "json", json(semen));
	}

	/** 冻精使用记录（orderBy 由服务器按已知的排序处理） */
	public static void querySemenByCode(String semenCode, String startDate, String endDate, String orderBy,
			MyRequestCallBack<String> cb) {
		post("api/semen/usage", cb, "semenCode", semenCode, "startDate", startDate, "endDate", endDate,
				"orderBy", orderBy);
	}

	// ---------------- 饲料、配方、TMR 采样 ----------------

	/** 全部饲料 */
	public static void queryFodderType(String filter, MyRequestCallBack<String> cb) {
		post("api/feed/fodderList", cb, "filter", filter);
	}

	public static void saveFodder(Map<String, String> params, MyRequestCallBack<String> cb) {
		post("api/feed/saveFodder", cb, "json", json(params));
	}

	/** 配方列表 */
	public static void fetchAccountInfo(MyRequestCallBack<String> cb) {
		// No route fields: only the session farmId, userId and password are sent.
		post("api/feed/recipeList", cb);
	}

	public static void queryRecipe(String recipeId, MyRequestCallBack<String> cb) {
		post("api/feed/recipe", cb, "recipeId", recipeId);
	}

	public static void deleteRecipe(String recipeId, MyRequestCallBack<String> cb) {
		post("api/feed/deleteRecipe", cb, "recipeId", recipeId);
	}

	/** 检查配方名称是否重复 */
	public static void saveRecipeDetail(String recipeName, String recipeId, MyRequestCallBack<String> cb) {
		post("api/feed/checkRecipeName", cb, "recipeName", recipeName, "recipeId", recipeId);
	}

	public static void saveRecipe(String barnType, String recipeName, String recipeId, String dryMatterRatio,
			String totalPrice, String remarks, String fodderListJson, MyRequestCallBack<String> cb) {
		post("api/feed/saveRecipe", cb, "barnType", barnType, "recipeName", recipeName, "recipeId", recipeId,
				"dryMatterRatio", dryMatterRatio, "totalPrice", totalPrice, "remarks", remarks,
				"fodderList", fodderListJson);
	}

	/** 宾州筛记录 */
	public static void saveSamplingRecord(Map<String, String> values, MyRequestCallBack<String> cb) {
		post("api/feed/saveParticleSample", cb, "json", json(values));
	}

	/** 粪便筛记录 */
	public static void saveSampling(Map<String, String> values, MyRequestCallBack<String> cb) {
		post("api/feed/saveManureSample", cb, "json", json(values));
	}

	// ---------------- 奶量 ----------------

	public static void saveMilkProduction(String date, String totalKg, String cattleCount, MyRequestCallBack<String> cb) {
		post("api/milk/saveDaily", cb, "milkDate", date, "milkProd", totalKg, "cattleCount", cattleCount);
	}

	public static void queryPagedRecords(String offset, String pageSize, MyRequestCallBack<String> cb) {
		// offset and pageSize are sent as the text given; any paging arithmetic is left to the
		// caller.
		post("api/milk/dailyList", cb, "offset", offset, "pageSize", pageSize);
	}

	/** 删除全群奶量记录后返回第一页 */
	public static void queryRecords(String offset, String pageSize, List<String> recordIds, MyRequestCallBack<String> cb) {
		post("api/milk/deleteDaily", cb, "offset", offset, "pageSize", pageSize, "recordIds", json(recordIds));
	}

	public static void uploadMilkRecords(String date, String shift, String[] cattleNos, String[] milkKg,
			MyRequestCallBack<String> cb) {
		// Both arrays are sent as separate JSON array strings, and their lengths are not compared
		// here.
		post("api/milk/saveIndividual", cb, "milkDate", date, "milkShifts", shift, "cattleNos", json(cattleNos),
				"milkProds", json(milkKg));
	}

	public static void queryByRecordTimeOnly(String date, MyRequestCallBack<String> cb) {
		post("api/milk/individualList", cb, "date", date);
	}

	/** 删除个体奶量记录后返回当天列表 */
	public static void queryByRecordTime(String date, List<String> recordIds, MyRequestCallBack<String> cb) {
		post("api/milk/deleteIndividual", cb, "date", date, "recordIds", json(recordIds));
	}

	public static void saveSale(Map<String, String> values, MyRequestCallBack<String> cb) {
		post("api/milk/saveSale", cb, "json", json(values));
	}

	// ---------------- 共享牛群 ----------------

	public static void createWorkorder(String name, String startDate, int allFarmFlg, String userIdsJson,
			String cattleJson, MyRequestCallBack<String> cb) {
		// allFarmFlg is sent as decimal text. userIds and cattles are JSON strings the caller has
		// already built.
		post("api/share/create", cb, "workOrderName", name, "startDate", startDate,
				"allFarmFlg", String.valueOf(allFarmFlg), "userIds", userIdsJson, "cattles", cattleJson);
	}

	public static void updateWorkorder(String workOrderId, String startDate, String name, int allFarmFlg,
			String userIdsJson, MyRequestCallBack<String> cb) {
		post("api/share/update", cb, "workOrderId", workOrderId, "startDate", startDate, "workOrderName", name,
				"allFarmFlg", String.valueOf(allFarmFlg), "userIds", userIdsJson);
	}

	/** op：0 加入牛只，1 移除牛只 */
	public static void updateCattleWorkorder(String op, String workOrderId, String cattleJson,
			MyRequestCallBack<String> cb) {
		post("api/share/cattle", cb, "op", op, "workOrderId", workOrderId, "cattles", cattleJson);
	}

	/** 删除发出的共享 */
	public static void queryWorkorder(String workOrderId, MyRequestCallBack<String> cb) {
		post("api/share/delete", cb, "workOrderId", workOrderId);
	}
}
