/*
 * Shows a screen that looks up one cattle record by the number typed into a suggestion field,
 * displays its details, and after a confirmation sends a request by the record's id and updates
 * the local cattle list. A text watcher decides when the query button is enabled. A submit click
 * checks the network and then calls queryCattle, whose response is parsed on the callback thread
 * and handed to the UI thread. There, showCattleInfo or resetPage runs depending on the return
 * status. currentCattleId and currentCattleNo are shared state: showCattleInfo sets them,
 * resetPage clears them, and the delete flow and the text watcher read them.
 */
package com.dradevo.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogCancleClickListener;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.R;
import com.dradevo.adapter.PulldownSearchAdapter;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.CattleModel;
import com.dradevo.protocol.CattleDeleteBeen;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.utils.JsonUtils;
import com.dradevo.widget.LoadingDialog;
import com.privizo.utils.base.StringUtils;
import com.privizo.utils.business.CattleStringUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.Arrays;

public class CattleDeleteActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Created in initData; shown before each request and closed by every outcome path (success,
     * error status, HTTP failure, cancel) and again in onDestroy.
     */
    LoadingDialog       loadingDialog;
    
    @BindView(R.id.imgbtn_left)
    ImageButton         imgbtnLeft;
    @BindView(R.id.txt_title)
    TextView            txtTitle;
    @BindView(R.id.edit_text)
    AutoCompleteTextView  editText;
    @BindView(R.id.submit)
    Button              submit;
    @BindView(R.id.cattle_no)
    TextView            cattleNo;
    @BindView(R.id.one)
    TextView            one;
    @BindView(R.id.two)
    TextView            two;
    @BindView(R.id.three)
    TextView            three;
    @BindView(R.id.four)
    TextView            four;
    @BindView(R.id.five)
    TextView            five;
    @BindView(R.id.six)
    TextView            six;
    @BindView(R.id.seven)
    TextView            seven;
    @BindView(R.id.eight)
    TextView            eight;
    @BindView(R.id.nine)
    TextView            nine;
    @BindView(R.id.ten)
    TextView            ten;
    @BindView(R.id.eleven)
    TextView            eleven;
    @BindView(R.id.delete)
    Button              delete;
    @BindView(R.id.cattle_info)
    LinearLayout        cattleInfo;

    /**
     * Id of the cattle on screen, or null when none is shown; the delete confirmation sends it to
     * queryCattleById.
     */
    String              currentCattleId  = null;
    /**
     * Number of the cattle on screen; the text watcher compares the input against it to keep the
     * same number from being queried twice in a row.
     */
    String              currentCattleNo = null;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_cattle_delete);
        // Fills every @BindView field; initData and all handlers use these views, so they must run
        // after this.
        ButterKnife.bind(this);
    }

    /**
     * Runs on the UI thread after a lookup returns status "0": it records the id and number, fills
     * each label from the response, reveals the details panel and delete button, and finally
     * closes the loading dialog that queryCattle opened.
     */
    void showCattleInfo(CattleDeleteBeen queryCattleInfoBeen) {
        // Stays disabled until the text changes to something other than the shown number, because
        // only the text watcher re-enables it.
        submit.setEnabled(false);
        delete.setVisibility(View.VISIBLE);
        cattleInfo.setVisibility(View.VISIBLE);
        cattleNo.setVisibility(View.VISIBLE);
        
        // Stored before the labels are filled; the delete button, revealed here, relies on this
        // id.
        currentCattleId = queryCattleInfoBeen.cattleId;
        currentCattleNo = queryCattleInfoBeen.cattleNo;
        
        cattleNo.setText(String.format(this.getString(R.string.cattle_no), queryCattleInfoBeen.cattleNo));
        one.setText(String.format(this.getString(R.string.cattle_brt), queryCattleInfoBeen.birthday));
        // The age line joins the response's own title and value with a separator character instead
        // of using a string resource.
        two.setText(queryCattleInfoBeen.showAgeTitle + "\uff1a" + queryCattleInfoBeen.showAge);
        three.setText(CattleStringUtils.getBarnStr(queryCattleInfoBeen.barnName));
        four.setText(CattleStringUtils.getSexStr(queryCattleInfoBeen.cattleSex));
        five.setText(CattleStringUtils.getGrowthStr(queryCattleInfoBeen.growthSt));
        six.setText(CattleStringUtils.getBreedStr(queryCattleInfoBeen.breedSt));
        seven.setText(CattleStringUtils.getMilkStStr(queryCattleInfoBeen.milkSt));
        eight.setText(CattleStringUtils.getHealthString(queryCattleInfoBeen.health));
        nine.setText(CattleStringUtils.getCalvingNoStr(queryCattleInfoBeen.calvingNo));
        ten.setText(CattleStringUtils.getBreedNoStr(queryCattleInfoBeen.breedNo));
        eleven.setText(String.format(this.getString(R.string.cattle_create_time), queryCattleInfoBeen.filingDate));
        
        // Closed only after every field is filled, so the spinner covers the whole update.
        loadingDialog.cancel();
    }

    @Override
    protected void initData() {
        // Must exist before any click, since queryCattle, resetPage, the delete flow and onDestroy
        // all call it directly.
        loadingDialog = new LoadingDialog(this, 0, false, false);
        txtTitle.setText(R.string.delete_cattle_exception);
        
        // PulldownSearchAdapter supplies the drop-down suggestions for the number field.
        editText.setAdapter(new PulldownSearchAdapter(this));
        
        // The field starts empty, so there is nothing to query yet.
        submit.setEnabled(false);
        
        bindListeners();
    }
    
    /**
     * One onClick handles the back, submit and delete buttons; the watcher only toggles whether
     * submit is enabled.
     */
    void bindListeners() {
        imgbtnLeft.setOnClickListener(this);
        submit.setOnClickListener(this);
        delete.setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                // Example: with cattle "A12" shown, typing "A123" enables submit, editing back to
                // "A12" disables it, and clearing the field disables it.
                if (s.toString().length() > 0){
                    submit.setEnabled(true);
                    // The cattle already shown cannot be queried again
                    if (!StringUtils.isEmpty(currentCattleNo)) {
                        if (s.toString().equals(currentCattleNo)){
                            submit.setEnabled(false);
                        }
                    }

                } else {
                    submit.setEnabled(false);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
    }

    /**
     * Returns the page to its pre-lookup state and closes the loading dialog; it leaves the input
     * text alone, so callers that want it cleared must do that themselves.
     */
    void resetPage() {

        // Submit stays disabled even if the field still holds text, until the user edits that text
        // and the watcher runs.
        submit.setEnabled(false);

        currentCattleId = null;
        currentCattleNo = null;
    
        delete.setVisibility(View.GONE);
        cattleInfo.setVisibility(View.GONE);
        cattleNo.setVisibility(View.GONE);
        
        loadingDialog.cancel();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        /*
         * Touching the input field while it holds text shows the drop-down again;
         * touching elsewhere closes it.
         */
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int[] coordinate = new int[2];
                // The touch point is compared with the field's rectangle in window coordinates.
                // For example, with the field at left 40, top 200, width 600 and height 100, a
                // touch at (300, 250) is inside, while one at (300, 310) is outside.
                editText.getLocationInWindow(coordinate);
                int left = coordinate[0];
                int top = coordinate[1];
                if (ev.getX() > left
                        && ev.getX() < (left + editText.getMeasuredWidth())
                        && ev.getY() < (top + editText.getMeasuredHeight())
                        && ev.getY() > top) {

                    String curValue = editText.getText().toString();
                    // An empty field has nothing to suggest, so the touch is just passed on.
                    if (TextUtils.isEmpty(curValue)) {
                        return super.dispatchTouchEvent(ev);
                    }
                    // Re-applying the same text runs the watcher again, moves the cursor to the
                    // end and re-filters before the list is shown.
                    editText.setText(curValue);
                    editText.setSelection(curValue.length());
                    editText.showDropDown();
                    return super.dispatchTouchEvent(ev);
                } else {
                    // Falls through to the default break, so a touch outside still reaches the
                    // normal dispatch and is not consumed.
                    editText.dismissDropDown();
                }
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
    
    /**
     * Does nothing unless submit is enabled, so an empty field or the number already shown is
     * never sent, even if this is called directly.
     */
    void queryCattle() {
        
        if (submit.isEnabled()) {
            loadingDialog.show();
            // The text is trimmed before sending, so " A12 " is queried as "A12"; the watcher,
            // however, compares the untrimmed text with currentCattleNo.
            CloudApi.queryCattleByNo(
                    editText.getText().toString().trim(),
                    new MyRequestCallBack() {
                        public void handleResponse(String input) {
                            // Parsed on the callback thread; the result is captured as final for
                            // the UI-thread Runnable.
                            final CattleDeleteBeen queryCattleInfoBeen = JsonUtils.fromJson(input, CattleDeleteBeen.class);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A return status of "0" is success. Any other status shows
                                    // the first server message, so that reply needs at least one
                                    // entry in getMessages().
                                    if (queryCattleInfoBeen.getReturn_sts().equals("0")) {
                                        showCattleInfo(queryCattleInfoBeen);
                                    } else {
                                        // Clears any earlier cattle and id, so a failed lookup
                                        // leaves no stale details that delete could act on.
                                        resetPage();
                                        DialogHelper.showContentDialog(CattleDeleteActivity.this,
                                                new String[] { queryCattleInfoBeen.getMessages().get(0) });
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(HttpException exception, String result) {
                            // On an HTTP failure only the spinner closes; the shown details, the
                            // ids and the submit state stay unchanged, and no message appears.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingDialog.cancel();
                                }
                            });
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                        }

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(Object result) {
                            // The raw result is cast to String and goes through handleResponse,
                            // which holds all the parsing.
                            handleResponse((String) result);
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_left:
                finish();
                break;
            case R.id.submit:
                // The usage event is recorded before the network check, so it is also counted when
                // offline.
                EventTracker.trackEvent("2091", "cxnc", null);
                // When offline, a stored message is shown and no request is sent.
                if (!DeviceUtils.isNetworkConnected()) {
                    DialogHelper.showContentDialog(CattleDeleteActivity.this, 
                            new String[] { FarmDbManager.getMsgContent("I0056") });
                } else {
                    queryCattle();
                }
                
                break;
            case R.id.delete:
                EventTracker.trackEvent("2092", "cxnc", null);
                if (!DeviceUtils.isNetworkConnected()) {
                    DialogHelper.showContentDialog(CattleDeleteActivity.this, 
                            new String[] { FarmDbManager.getMsgContent("I0056") });
                } else {
                    // The number label gets text in showCattleInfo, and the delete button only
                    // becomes visible there too.
                    if (cattleNo.length() > 0) {
                        // Opened before the confirmation dialog and kept open until the request
                        // ends or the user presses cancel.
                        loadingDialog.show();
                        new AlertDialogCommon.Builder(CattleDeleteActivity.this)
                        .setContents(new String[] { FarmDbManager.getMsgContent("W0053") })
                        .setIsShowCancelBtn(true)
                        .setSubmitBtnText("\u786e\u5b9a")
                        .setIfDismiss(false)
                        .setSubmitClickListener(
                                new DialogSubmitClickListener() {
                                    @Override
                                    public void submitButtonClickListener() {
                                        // Sends the id stored by showCattleInfo, not the current
                                        // text of the input field.
                                        CloudApi.queryCattleById(currentCattleId, new MyRequestCallBack() {
                                            public void handleResponse(String input) {
                                                final CattleDeleteBeen queryCattleInfoBeen = JsonUtils.fromJson(input, CattleDeleteBeen.class);
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Closed before the status check, so both outcomes
                                                        // end with the spinner gone.
                                                        loadingDialog.cancel();
                                                        if (queryCattleInfoBeen.getReturn_sts().equals("0")) {
                                                            // A CattleModel carrying only the returned id is
                                                            // wrapped in a one-element list for
                                                            // FarmDbManager.updateCattleList.
                                                            CattleModel t = new CattleModel();
                                                            t.setCattleId(queryCattleInfoBeen.cattleId);
                                                            FarmDbManager.updateCattleList(new ArrayList<CattleModel>(Arrays.asList(t)));
                                                            
                                                            // Clearing the input fires the watcher, which
                                                            // disables submit for the empty text; resetPage then
                                                            // drops the ids and hides the panel.
                                                            editText.setText("");
                                                            
                                                            resetPage();
                                                        } else {
                                                            // The details stay on screen, so the user can press
                                                            // delete again.
                                                            DialogHelper.showContentDialog(CattleDeleteActivity.this,
                                                                    new String[] { queryCattleInfoBeen.getMessages().get(0) });
                                                        }
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFailure(HttpException exception, String result) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        loadingDialog.cancel();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onLoading(long total, long current, boolean isUploading) {
                                            }

                                            @Override
                                            public void onStart() {
                                            }

                                            @Override
                                            public void onSuccess(Object result) {
                                                handleResponse((String) result);
                                            }
                                        });
                                    }
                                }).setCancleClickListener(
                                new DialogCancleClickListener() {
                                    @Override
                                    public void cancleButtonClickListener() {
                                        // Cancelling closes the spinner opened before the dialog;
                                        // no request is sent.
                                        loadingDialog.cancel();
                                    }
                                }).build()
                        .createAlertDialog();
                    }
                }
                
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy so the dialog does not outlive the activity's window.
        loadingDialog.cancel();
    }
}
