/*
 * Lets a signed-in user pick a farm, makes sure that farm's local SQLite database file is present
 * and sound, and then opens MainActivity. initData builds the list from PowerDao records for the
 * account in the "userAcnt" extra. With exactly one farm it skips the choice, and with none it
 * sends the user back to LoginActivity. Choosing a farm stores the user and farm in LoginSession
 * and checks the file named after the farm id. A missing or broken file leads through
 * confirmThenDownload to downloadPower, which restores it on a worker thread. Background work
 * reports by posting numbered messages to messageHandler, whose cases 2 and 3 open the database
 * and then either sync through syncAndEnter or, offline, go straight to MainActivity.
 */
package com.dradevo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selritro.inner.internet.HttpFaliureResponse;
import com.selritro.inner.internet.HttpSuccessResponse;
import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.MainActivity;
import com.dradevo.R;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.callback.ToggleCallback;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.external.ViewHolder;
import com.dradevo.db.DbFileHandler;
import com.dradevo.db.restore.DbFileHandlerImpl;
import com.dradevo.ui.refresh.impl.PullRefreshImpl;
import com.dradevo.manager.CattleEventReporter;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.LocationHelper;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.CattleModel;
import com.dradevo.model.F_U_RESP;
import com.dradevo.model.FarmInfoModel;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.UserInfoModel;
import com.dradevo.model.ZooParam;
import com.dradevo.protocol.PowerInfo;
import com.dradevo.utils.CrashHandler;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.utils.GrantPreferences;
import com.dradevo.utils.JsonUtils;
import com.privizo.utils.base.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class FarmSelectActivity extends BaseActivity {
    @ViewInject(R.id.lv_farmSelect)
    ListView farmListView;

    @ViewInject(R.id.image)
    ImageView bgImage;

    @ViewInject(R.id.more)
    ImageView moreImage;

    /**
     * Shared between setupScrollHint, which creates it, and onStop, which cancels it; it stays
     * null when every row fits on screen.
     */
    TranslateAnimation arrowAnimation;
    /**
     * Backing list of the adapter; each entry holds the farm name as the first parameter and the
     * farm id as the second.
     */
    List<FiveParamModel> farmList = new ArrayList<>();
    /**
     * Replaced by loadFarmList with the PowerDao lookup result, so it can become null, in which
     * case farmList stays empty.
     */
    UserInfoModel userInfo = new UserInfoModel();
    ProgressDialog progressDialog;
    /**
     * Created in initData before any path that posts message 2 or calls downloadPower, both of
     * which use it.
     */
    DbFileHandler dbImporter;
    SharedPreferences loginPrefs;
    /**
     * Tag passed to createPowerCallBack so that the permission reply does not also post message 2.
     */
    final String powerAction = "getAllPower";

    /**
     * Built without a Looper argument, so it handles messages on the thread that created the
     * activity (the main thread); worker threads post here so that dialogs, toasts and navigation
     * run there.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Case 1 is posted from the download thread just before the restore starts,
                    // only to change the progress text.
                    progressDialog.setMessage(LoginSession.getMessageOrDefault("I0055"));
                    break;
                case 2:
                    // Case 2 carries the farm database path in obj; the database is opened and its
                    // tables created before the version is read from it.
                    FarmDbManager.initDbUtils(FarmSelectActivity.this);
                    FarmDbManager.createTables();
                    String downloadPath = (String) msg.obj;
                    // Reads DB_VER from ZOO_PARAM; the branch below compares the result with -1
                    // and 14.
                    int version = dbImporter.getDbVersion(FarmDbManager.getDbUtils().getDatabase(), "ZOO_PARAM", "DB_VER");
                    // A current database (or no path to download to) lets the user in directly
                    if (version != -1 && version >= 14 || StringUtils.isEmpty(downloadPath)) {
                        // Because && binds before ||, an empty path always takes this branch;
                        // otherwise it needs a version other than -1 and at least 14, e.g. version
                        // 14 with a path enters here while version 10 goes to the re-download
                        // branch.
                        if (DeviceUtils.isNetworkConnected()) {
                            syncAndEnter();
                        } else {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            new LocationHelper().requestLocation(DradeVoApplication.getAppContext());
                            Intent intent = new Intent(DradeVoApplication.getAppContext(), MainActivity.class);
                            intent.putExtra("boss", "");
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        // The database is closed before downloadPower, whose restore writes over
                        // the same file.
                        FarmDbManager.getDbUtils().close();
                        if (DeviceUtils.isNetworkConnected()) {
                            downloadPower(downloadPath);
                        } else {
                            DialogHelper.showContentDialog(FarmSelectActivity.this, new String[]{LoginSession.getMessageOrDefault("I0056")});
                        }
                    }
                    break;
                case 3:
                    // Case 3 follows a successful restore, so the database is opened again before
                    // the sync or MainActivity uses it.
                    FarmDbManager.initDbUtils(DradeVoApplication.getAppContext());
                    Toast.makeText(getApplication(),
                            LoginSession.getMessageOrDefault("I0008"), Toast.LENGTH_SHORT).show();
                    loginPrefs = getApplication().getSharedPreferences("login", Context.MODE_MULTI_PROCESS);
                    SharedPreferences.Editor editor = loginPrefs.edit();
                    // The key is the farm id followed by "uploadDataTime", e.g. farm "F01" gives
                    // "F01uploadDataTime", holding the current epoch milliseconds as text.
                    editor.putString(LoginSession.getFarmId(DradeVoApplication.getAppContext()) + "uploadDataTime", System.currentTimeMillis() + "");
                    editor.commit();
                    if (DeviceUtils.isNetworkConnected()) {
                        syncAndEnter();
                    } else {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        CattleEventReporter.reportLoginInfo();
                        new LocationHelper().requestLocation(DradeVoApplication.getAppContext());
                        Intent intent = new Intent(DradeVoApplication.getAppContext(), MainActivity.class);
                        intent.putExtra("boss", "");
                        startActivity(intent);
                        finish();
                    }
                    break;
                case 4:
                    // Case 4 is posted only by initData, for a single farm whose database is
                    // invalid while the device is offline.
                    DialogHelper.showContentDialog(FarmSelectActivity.this, new String[]{LoginSession.getMessageOrDefault("I0089")});
                    break;
                case 5:
                    // Case 5 covers a failed settings request, a failed restore and a failed
                    // permission request; it hides the dialog that downloadPower showed.
                    progressDialog.dismiss();
                    Toast.makeText(getApplication(),
                            LoginSession.getMessageOrDefault("I0054"), Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds a message carrying only a code and queues it on messageHandler, so it can be called
     * from any thread.
     */
    private void sendWhat(int what) {
        Message message = new Message();
        message.what = what;
        messageHandler.sendMessage(message);
    }

    private void sendMessage(Message message) {
        messageHandler.sendMessage(message);
    }

    /**
     * Asks for confirmation with the text under messageId and downloads only when the user
     * submits; offline, the I0056 dialog is shown instead and nothing is downloaded.
     */
    private void confirmThenDownload(final String dbPath, String messageId) {
        if (DeviceUtils.isNetworkConnected()) {
            new AlertDialogCommon.Builder(this)
                    .setContents(new String[]{LoginSession.getMessageOrDefault(messageId)})
                    .setSubmitClickListener(new DialogSubmitClickListener() {

                        @Override
                        public void submitButtonClickListener() {
                            downloadPower(dbPath);
                        }
                    })
                    .build().createAlertDialog();
        } else {
            DialogHelper.showContentDialog(this, new String[]{LoginSession.getMessageOrDefault("I0056")});
        }
    }

    /**
     * Returns true only when the integrity check reports "ok", the CattleModel table exists and
     * ZOO_PARAM has a non-empty row named after the file; no rows or any exception also give
     * false. As a side effect the session farm id is set to the file name before the database is
     * opened.
     */
    private boolean checkDatabaseIntegrity(File file) {
        boolean farmDb = true;
        try {
            LoginSession.setFarmId(this, file.getName());
            FarmDbManager.initDbUtils(this);
            OrmDaoImpl daoImpl = new OrmDaoImpl(this, FarmDbManager.getDbUtils());
            List<Map<String, String>> dbStatusList = daoImpl.queryMaps(" PRAGMA integrity_check ", new String[0]);
            if (dbStatusList.size() > 0) {
                if (!dbStatusList.get(0).get("integrity_check").equals("ok")) {
                    farmDb = false;
                }
                if (!FarmDbManager.getDbUtils().tableIsExist(CattleModel.class)) {
                    farmDb = false;
                }
                // The file name is the farm id, so this looks up the parameter row named after the
                // farm.
                ZooParam dbVer = FarmDbManager.getDbUtils().findFirst(Selector.from(ZooParam.class)
                        .where("PARAM_NAME", "=", file.getName()));
                if (dbVer == null || dbVer.getContent().equals("")) {
                    farmDb = false;
                }
            } else {
                farmDb = false;
            }
        } catch (Exception e) {
            farmDb = false;
            e.printStackTrace();
        } finally {
            // Closes the handle on every path, including failures, so a later restore or reopen
            // starts from a closed database.
            FarmDbManager.getDbUtils().close();
        }
        return farmDb;
    }

    /**
     * Starts two requests together: the permission query, answered through createPowerCallBack,
     * and a settings stream on a new thread that is restored into dbPath.
     */
    private void downloadPower(final String dbPath) {
        CloudApi.queryFarmData(LoginSession.getFarmId(DradeVoApplication.getAppContext()), LoginSession.getUserId(DradeVoApplication.getAppContext()), true,
                createPowerCallBack(powerAction));
        progressDialog.setMessage(LoginSession.getMessageOrDefault("I0006"));
        // The dialog cannot be cancelled; it is dismissed by case 5 or by the flow that follows
        // case 3.
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread(new Runnable() {

            @Override
            public void run() {

                CloudApi.getFarmSettings(new HttpSuccessResponse() {
                    @Override
                    public void successCallBack(InputStream filePath) {
                        // Posting instead of touching progressDialog directly keeps the dialog
                        // change on the main thread.
                        sendWhat(1);
                        try {
                            // Writes the received stream to dbPath; on IOException case 5 is sent
                            // and the return keeps case 3 from following it.
                            dbImporter.restoreDatabase(dbPath, filePath);
                        } catch (IOException e) {
                            sendWhat(5);
                            CrashHandler.create2().logStackTrace(e);
                            return;
                        }
                        sendWhat(3);
                    }
                }, new HttpFaliureResponse() {
                    @Override
                    public void getFalureConnectionCode(int exception) {
                        sendWhat(5);
                    }
                });
            }
        }).start();
    }

    /**
     * The action string is both a tag and, when it is not powerAction, the database path posted
     * with message 2.
     */
    private MyRequestCallBack<String> createPowerCallBack(final String action) {
        MyRequestCallBack<String> callBack = new MyRequestCallBack<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed permission request also ends the download flow through case 5.
                sendWhat(5);
            }

            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            public void handleResponse(final String response) {
                // Parsing and the PowerDao writes run on the main thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        PowerInfo info = JsonUtils.fromJson(response, PowerInfo.class);
                        // A null flag or "1" keeps the stored permissions; any other value
                        // replaces this user's permissions for the current farm with the received
                        // list.
                        if (info.getGrntFlg() != null && !info.getGrntFlg().equals("1")) {
                            PowerDao.deleteUserPower(LoginSession.getUserId(DradeVoApplication.getAppContext()), LoginSession.getFarmId(DradeVoApplication.getAppContext()));
                            PowerDao.saveUserPowers(info.getAppUserGrntList());
                        }
                        // The grant flag is cleared whichever way the check above went.
                        GrantPreferences.setGrantFlag(false);
                        // downloadPower passes powerAction, so its reply stops here; any other
                        // action is posted as message 2 with the action used as the path.
                        if (!StringUtils.isEmpty(action) && action.equals(powerAction)) {

                        } else {
                            Message message = new Message();
                            message.what = 2;
                            message.obj = action;
                            sendMessage(message);
                        }

                    }
                });
            }
        };
        return callBack;
    }

    /**
     * Shows a bouncing arrow while the last row is off screen and hides it once the list is
     * scrolled to the end.
     */
    private void setupScrollHint() {
        final int lastIndex;
        CommonListAdapter adapter = (CommonListAdapter) farmListView.getAdapter();
        if (adapter != null && !adapter.isEmpty()) {
            lastIndex = adapter.getCount() - 1;
        } else {
            // An absent or empty adapter leaves the arrow as it is and installs no scroll
            // listener.
            return;
        }
        // Posted so that getLastVisiblePosition is read after the list has laid out its rows; e.g.
        // eight farms give lastIndex 7, and if rows up to 4 are visible the arrow is shown.
        farmListView.post(new Runnable() {
            @Override
            public void run() {
                if (farmListView.getLastVisiblePosition() < lastIndex) {
                    moreImage.setVisibility(View.VISIBLE);
                    // Moves the arrow 20 pixels up and back over 1000 ms, repeating without end
                    // until onStop or the scroll listener stops it.
                    arrowAnimation = new TranslateAnimation(0, 0, 0, -20);
                    arrowAnimation.setDuration(1000);
                    arrowAnimation.setRepeatCount(Animation.INFINITE);
                    arrowAnimation.setRepeatMode(Animation.INFINITE);
                    moreImage.setAnimation(arrowAnimation);
                    moreImage.startAnimation(arrowAnimation);
                    moreImage.setVisibility(View.VISIBLE);
                } else {
                    moreImage.setVisibility(View.GONE);
                }
                farmListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // True when the last row is in view, e.g. first 3 plus 5 visible equals a
                        // total of 8; the visibility test makes the arrow stop and hide only once.
                        if (firstVisibleItem + visibleItemCount == totalItemCount && moreImage.getVisibility() == View.VISIBLE) {
                            moreImage.clearAnimation();
                            moreImage.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });

    }

    /**
     * Appends to farmList without clearing it; initData calls it once. Relations whose farm record
     * is not found are skipped.
     */
    private void loadFarmList() {
        userInfo = PowerDao.findUserByAccount(getIntent().getStringExtra("userAcnt"));
        if (userInfo != null) {
            List<F_U_RESP> filterList = PowerDao.findFarmRelationsByUser(userInfo.userId);
            for (int i = 0; i < filterList.size(); i++) {
                FarmInfoModel tempFarm = PowerDao.findFarmById(filterList.get(i).getFarmId());
                if (tempFarm != null) {
                    FiveParamModel temp = new FiveParamModel();
                    temp.setFirstPara(tempFarm.getFARM_F_NAME());
                    temp.setSecondPara(tempFarm.getFarmId());
                    farmList.add(temp);
                }
            }
        }

    }

    @Override
    protected void initLayout() {
        // Views are injected into the @ViewInject fields before setBackground, which draws into
        // bgImage.
        View view = View.inflate(this, R.layout.activity_farm_select, null);
        ViewUtils.inject(this, view);
        setContentView(view);
        setBackground();
    }

    @Override
    protected void initData() {
        // Records the time this screen was reached as epoch milliseconds under "loginThreeOkTime".
        loginPrefs = getSharedPreferences("login", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = loginPrefs.edit();
        editor.putString("loginThreeOkTime", String.valueOf(new Date().getTime()));
        editor.commit();
        dbImporter = new DbFileHandlerImpl();
        loadFarmList();
        // Created before any branch below can post a message that uses the dialog.
        progressDialog = new ProgressDialog(this);
        farmListView.setAdapter(new FarmListAdapter(FarmSelectActivity.this, farmList,
                R.layout.adapter_farm_select));
        farmListView.setOnItemClickListener(new FarmItemClickListener());

        if (farmList.size() == 0) {
            // With no farms, the dialog cannot be dismissed, so the only way on is back to
            // LoginActivity.
            new AlertDialogCommon.Builder(this).setContents(
                    new String[]{LoginSession.getMessageOrDefault("E0165")})
                    .setIfDismiss(false)
                    .setSubmitClickListener(new DialogSubmitClickListener() {
                        @Override
                        public void submitButtonClickListener() {
                            Intent intent = new Intent(FarmSelectActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }).build().createAlertDialog();
        } else if (farmList.size() == 1) {
            // With one farm the session is filled without a tap, the same way
            // FarmItemClickListener fills it.
            LoginSession.setUserId(this, userInfo.userId);
            LoginSession.setUserName(this, userInfo.userName);
            LoginSession.setAccount(this, userInfo.userAcnt);
            LoginSession.setFarmId(this, farmList.get(0).getSecondPara());
            LoginSession.setFarmName(this, farmList.get(0).getFirstPara());
            // The farm database sits beside "PowerDB" and is named by the farm id, e.g.
            // ".../databases/F01" for farm "F01".
            String databasePath = new File(getDatabasePath("PowerDB").toString()).getParent() +
                    File.separator + farmList.get(0).getSecondPara();
            File dbFile = new File(databasePath);
            if (!dbFile.exists()) {
                confirmThenDownload(databasePath, "I0010");
                return;
            } else {
                // This branch validates with dbImporter.checkDatabaseValid, while a tapped row
                // uses checkDatabaseIntegrity.
                if (dbImporter.checkDatabaseValid(dbFile)) {
                    Message message = new Message();
                    message.what = 2;
                    message.obj = databasePath;
                    sendMessage(message);
                    return;
                } else {
                    if (DeviceUtils.isNetworkConnected()) {
                        confirmThenDownload(databasePath, "I0078");
                    } else {
                        sendWhat(4);
                        return;
                    }
                }
            }
            // Reached only after the online confirmation for an invalid database, so the list
            // still gets its scroll hint.
            setupScrollHint();
        } else {
            setupScrollHint();
        }
    }

    /**
     * Reuses the progress dialog while PullRefreshImpl fetches data; setChecked opens MainActivity
     * whatever ifSuccess is.
     */
    void syncAndEnter() {
        progressDialog.setMessage(LoginSession.getMessageOrDefault("I0094"));
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        PullRefreshImpl refreshImpl = new PullRefreshImpl();
        refreshImpl.fetchAllWithoutLayout(new ToggleCallback() {

            @Override
            public void update() {

            }

            @Override
            public void setChecked(boolean ifSuccess) {
                // The dialog may already be hidden, so it is dismissed only if it is showing.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                CattleEventReporter.reportLoginInfo();
                new LocationHelper().requestLocation(DradeVoApplication.getAppContext());
                Intent intent = new Intent(DradeVoApplication.getAppContext(), MainActivity.class);
                intent.putExtra("boss", "");
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Scales the background image to cover the screen below the status bar and keeps its lower
     * part.
     */
    protected void setBackground() {
        Bitmap tempBitMap = BitmapFactory.decodeResource(getResources(), R.drawable.farm_select_bg);
        Paint p = new Paint();
        p.setAntiAlias(true);
        Matrix mx = new Matrix();
        float w = JsonUtils.getScreenWidth(this);
        float h = JsonUtils.getScreenHeight(this) - JsonUtils.getStatusBarHeight(this);
        float _w = tempBitMap.getWidth();
        float _h = tempBitMap.getHeight();
        float scale = w / _w;
        float y_scale = h / _h;
        // In every branch this yields the larger of the two ratios; e.g. a 1080x1800 area and a
        // 720x1600 image give 1.5 and 1.125, so 1.5 is chosen.
        if (scale > 1 || y_scale > 1) {
            scale = scale < y_scale ? (y_scale < 1 ? _h / h : y_scale) : (scale < 1 ? _w / w : scale);
        } else {
            scale = scale > y_scale ? scale : y_scale;
        }

        Bitmap scaledBitMap = Bitmap.createBitmap((int) (tempBitMap.getWidth() * scale)
                , (int) (tempBitMap.getHeight() * scale), tempBitMap.getConfig());
        Canvas cv = new Canvas(scaledBitMap);
        mx.setScale(scale, scale);
        float x = 0;
        // Shifts the drawing up by the extra height; with the example above the bitmap is
        // 1080x2400, y is -600, the image's bottom 1800 rows fill the top of the bitmap and the
        // last 600 rows are left unpainted.
        float y = -(scaledBitMap.getHeight() - h);
        mx.postTranslate(x, y);
        cv.drawBitmap(tempBitMap, mx, p);
        bgImage.setImageBitmap(scaledBitMap);
    }

    /**
     * Binds each row's name and id text; the id view it fills is what FarmItemClickListener reads
     * back.
     */
    class FarmListAdapter extends CommonListAdapter {
        public FarmListAdapter(Context context, List<FiveParamModel> datas, int resourceId) {
            super(context, datas, resourceId);
        }

        @Override
        public void convert(ViewHolder vh, Object item, int position) {
            FiveParamModel farm = (FiveParamModel) item;
            bindFarm(vh, farm, position);
        }

        public void bindFarm(ViewHolder vh, FiveParamModel farm, int position) {
            ((TextView) vh.getView(R.id.farm_name)).setText(farm.getFirstPara());
            ((TextView) vh.getView(R.id.tv_farmID)).setText(farm.getSecondPara());
        }
    }

    /**
     * Takes the farm id from the tapped row's text rather than from farmList, stores the session
     * and routes by the state of that farm's database file.
     */
    class FarmItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final TextView farmId = (TextView) view.findViewById(R.id.tv_farmID);
            // A refresh broadcast is sent only when the tapped farm differs from the farm already
            // in the session.
            if (!TextUtils.isEmpty(farmId.getText().toString())
                    && !farmId.getText().toString().equals(LoginSession.getFarmId(FarmSelectActivity.this))) {
                Intent intent = new Intent("com.dradevo.activity_action_message_list_refresh");
                sendBroadcast(intent);
            }
            LoginSession.setUserId(FarmSelectActivity.this, userInfo.userId);
            LoginSession.setUserName(FarmSelectActivity.this, userInfo.userName);
            LoginSession.setAccount(FarmSelectActivity.this, userInfo.userAcnt);
            LoginSession.setFarmId(FarmSelectActivity.this, farmId.getText().toString());
            LoginSession.setFarmName(FarmSelectActivity.this,
                    ((TextView) view.findViewById(R.id.farm_name)).getText().toString());
            // Same path rule as in initData: the farm id beside "PowerDB".
            String databasePath = new File(getDatabasePath("PowerDB").toString()).getParent() + File.separator + farmId.getText().toString();
            File dbFile = new File(databasePath);
            if (!dbFile.exists()) {
                confirmThenDownload(databasePath, "I0010");
            } else {
                // checkDatabaseIntegrity also sets the session farm id to the file name, which
                // here is the same id.
                if (!checkDatabaseIntegrity(dbFile)) {
                    confirmThenDownload(databasePath, "I0078");
                } else {
                    // The database is opened before case 2, which opens it again and reads its
                    // version.
                    FarmDbManager.initDbUtils(DradeVoApplication.getAppContext());
                    Message message = new Message();
                    message.what = 2;
                    message.obj = databasePath;
                    sendMessage(message);
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a showing dialog before the activity goes keeps its window from outliving the
        // activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the arrow's endless animation while the screen is not visible.
        if (arrowAnimation != null) {
            arrowAnimation.cancel();
        }

    }

}
