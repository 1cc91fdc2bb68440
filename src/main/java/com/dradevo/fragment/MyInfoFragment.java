/*
 * Runs the user's info screen: a title bar whose back button closes the host activity, two lists
 * filled through adapters handed to MyInfoVM, and an avatar area. onCreateView builds the views
 * and registers on the default EventBus. Each onResume rebuilds the view model with this fragment
 * as its view, runs its password check, picker setup and header load, and the view model calls
 * back through the DisposeView2 methods to navigate, swap the initial for a bitmap avatar, show
 * alerts and toggle the loading dialog. Tapping the name area opens an image grid, and the picked
 * path goes back to the view model.
 */
package com.dradevo.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.MVVM.been.InfoBeen;
import com.dradevo.MVVM.been.StatusBarBeen;
import com.dradevo.MVVM.modelView.MyInfoVM;
import com.dradevo.MVVM.view.DisposeView2;
import com.dradevo.R;
import com.dradevo.adapter.BindingListAdapter;
import com.dradevo.databinding.FragmentMyInfoBinding;
import com.dradevo.manager.DialogHelper;
import com.dradevo.model.event.WXRigistModel;
import com.dradevo.utils.WXLoginStore;
import com.dradevo.widget.LoadingDialog;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class MyInfoFragment extends Fragment implements
        View.OnClickListener ,
        StatusBarBeen.StatusBarCallBack,
        DisposeView2<InfoBeen>{

    /**
     * Sent with startActivityForResult in onClick and matched again in onActivityResult to
     * recognise the picker's reply.
     */
    public static final int imagePickRequestCode = 1;

    public static Fragment newInstance(){
        return new MyInfoFragment();
    }

    FragmentMyInfoBinding binding;
    MyInfoVM viewModel;

    BindingListAdapter infoAdapter;
    BindingListAdapter settingsAdapter;

    LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false keeps the inflater from attaching the view; the fragment manager adds the
        // returned root itself.
        binding = DataBindingUtil.inflate(inflater , R.layout.fragment_my_info , container , false);

        // onCreateView can run again for the same instance while the registration lasts until
        // onDestroy, so a second register call is skipped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        StatusBarBeen statusBarBeen = new StatusBarBeen();
        statusBarBeen.titleSet.set("我的信息");
        statusBarBeen.setCallBack(this);
        binding.topviewLayout.setStatusBar(statusBarBeen);

        binding.tvLabel1.setText("个人信息");
        binding.tvLabel2.setText("账号安全");

        infoAdapter = new BindingListAdapter(R.layout.item_titles_layout , 27);
        settingsAdapter = new BindingListAdapter(R.layout.item_titles_layout , 27);

        binding.lvFirst.setAdapter(infoAdapter);
        binding.lvSecond.setAdapter(settingsAdapter);

        binding.rlLeftName.setOnClickListener(this);

        // Created here so showDialog has a dialog when the view model calls it.
        loadingDialog = new LoadingDialog(getActivity() , 0 , false , false);

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the stored flag is true, a "red" entry goes into the bundle, which is created if
        // the fragment has no arguments; otherwise the arguments pass through unchanged, possibly
        // null.
        SharedPreferences phoneStats = getActivity().getSharedPreferences("isBindPhone" , Context.MODE_PRIVATE);

        Bundle bundle = getArguments();
        boolean isBindPhone = phoneStats.getBoolean("isbindPhone" , false);
        if (isBindPhone){
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putBoolean("red" , true);
        }


        // A new view model is built on every resume, so the calls below repeat whenever the screen
        // returns, for example after the picker closes.
        viewModel = new MyInfoVM(getActivity() , this , infoAdapter , settingsAdapter , bundle);

        viewModel.checkPwd();

        viewModel.initImagPicker();

        // Shows the first character of the stored user name as a placeholder avatar until
        // refreshHeaders swaps in a bitmap.
        binding.tvLeftName.setText(LoginSession.getUserName(getContext()).substring(0 , 1));

        viewModel.initHeader();
    }


    /**
     * MAIN mode delivers the event on the UI thread, so the Toast and view-model call run there
     * whichever thread posted it.
     */
    @Subscribe(threadMode= ThreadMode.MAIN)
    public void getMessage(WXRigistModel wxRigistModel){
        // Type 0 counts as success: the user info is saved under the current user id, then
        // bindWX(1) runs; any other type only shows the event's message.
        if (wxRigistModel.getType() == 0){
            WXLoginStore.saveWXUserInfo(LoginSession.getUserId(DradeVoApplication.getAppContext()) , wxRigistModel.getWxUserInfoBean());
            viewModel.bindWX(1);
        }else{
            Toast.makeText(getActivity(), wxRigistModel.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * 加载图片
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The picker opens only when checkNetWork returns true.
        if (viewModel.checkNetWork()){
            Intent intent = new Intent(getContext(), ImageGridActivity.class);
            startActivityForResult(intent, MyInfoFragment.imagePickRequestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1004: result code of the image picker
        if (resultCode == 1004) {
            if (viewModel.checkNetWork()){
                if (data != null && requestCode == MyInfoFragment.imagePickRequestCode) {
                    // The picker returns its selection under "extra_result_items"; only the first
                    // item's path is compressed.
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    viewModel.compressImageSync(images.get(0).path);
                } else {
                    Toast.makeText(getContext(), "没有数据" , Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    @Override
    public void setImgbtnLeftClick(View v) {
        getActivity().finish();
    }

    @Override
    public void jumpTo(String title, String info , Class<?> clss) {
        Intent intent = new Intent(getActivity() , clss);
        intent.putExtra(title , info);
        getActivity().startActivity(intent);
    }

    @Override
    public void refreshData(List<InfoBeen> androidObservables) {

    }

    @Override
    public void refreshHeaders(Bitmap bitmap) {
        // The image is shown and the initial hidden, so only one of the two is visible.
        binding.ivUser.setImageBitmap(bitmap);
        binding.ivUser.setVisibility(View.VISIBLE);
        binding.tvLeftName.setVisibility(View.GONE);
    }

    @Override
    public void showAlert(String alert) {
        // getContext is null once the fragment is detached, so alerts arriving after that are
        // dropped.
        if (getContext() != null){
            DialogHelper.showContentDialog(getContext(), new String[]{alert});
        }
    }

    @Override
    public void showDialog() {
        loadingDialog.show();
    }

    @Override
    public void dissmissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void finishActivity() {
        getActivity().finish();
    }
}
