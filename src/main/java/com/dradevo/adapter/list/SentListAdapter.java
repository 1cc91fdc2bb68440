/*
 * Lists sent collection records and lets the user delete one with an animated collapse. Tapping a
 * row's trash icon checks the network and asks for confirmation. It then shows the shared loading
 * dialog and sends the record id from the first slot to CloudApi.queryWorkorder. The request
 * callback posts a code to the handler, which on success deletes the local record through
 * FarmDbManager and collapses the row. The list entry is removed only when the animation ends.
 * pendingView, removePosition and selectedPosition carry the chosen row from the click to the
 * handler.
 */
package com.dradevo.adapter.list;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.R;
import com.dradevo.callback.MessageCallback;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.ErrorString;
import com.dradevo.model.TenParamModel;
import com.dradevo.utils.JsonUtils;
import com.dradevo.widget.LoadingDialog;
import com.privizo.utils.base.DateUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.Date;
import java.util.List;

/**
 * 已发列表
 */
public class SentListAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Set at click time to the row being deleted and its position, then read by the handler once
	 * the server answers.
	 */
	View pendingView;
	int removePosition;

	private LayoutInflater inflater;

	private List<TenParamModel> items;
	
	private MessageCallback callback;
	
	private LoadingDialog loadingDialog;
	
	/**
	 * Set in the request callback just before the success message is sent. The handler uses it to
	 * pick the record id to delete locally.
	 */
	private int selectedPosition = 0;

	/**
	 * Created without a looper, so it is bound to the thread that constructs the adapter. Messages
	 * from the request callback are handled there. Codes: 0 means the server accepted, 1 means the
	 * server refused or the reply was unreadable, 2 means the request failed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				
				// The local delete runs before the collapse. The list entry itself is removed only
				// when the animation ends.
				FarmDbManager.deleteSentCollection(items.get(selectedPosition).getFirstPara(), callback, "SendAdapter");
				
				removeItemWithAnimation(pendingView, removePosition);
				
				loadingDialog.cancel();
				
				break;
				
			case 1:
				loadingDialog.cancel();
				Toast.makeText(context, FarmDbManager.getPromptMessage("I0029"),
						Toast.LENGTH_SHORT).show();
				break;
				
			case 2:
				loadingDialog.cancel();
				Toast.makeText(context, FarmDbManager.getPromptMessage("I0019"),
                        Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Removing the item in onAnimationEnd lets the row visibly shrink before the data changes.
	 * Marking its holder removed keeps getView from reusing the collapsed view.
	 */
	private void removeItemWithAnimation(final View view, final int position) {
		collapseView(view, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				items.remove(position);
				((ViewHolder2) view.getTag()).removed = true;
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * The height is measured once before the animation starts. Each frame sets height minus height
	 * times progress, so a 200 px row is 150 px at 0.25. At progress 1 the view is set GONE
	 * instead of being given zero height. The animation lasts 500 ms.
	 */
	private void collapseView(final View view, Animation.AnimationListener l) {
		final int height = view.getMeasuredHeight();
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				if (interpolatedTime == 1) {
					view.setVisibility(View.GONE);
				} else {
					view.getLayoutParams().height = height
							- (int) (height * interpolatedTime);
					view.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}

		};
		if (l != null) {
			animation.setAnimationListener(l);
		}
		animation.setDuration(500);
		view.startAnimation(animation);
	}


	public class ViewHolder2 {
		TextView nameView;
		TextView sharePersonView;
		TextView beginDateView;
		TextView shareTimeView;
		TextView updateTimeView;
		TextView collectionNumView;
		LinearLayout contentLayout;
		ImageView grabishImage;
		View topLine;
		
		/**
		 * True once the row has been collapsed, which leaves its height shrunk and its visibility
		 * GONE.
		 */
		boolean removed;
	}

	private void bindViews(ViewHolder2 holder, View rootView) {
		holder.nameView = (TextView) rootView.findViewById(R.id.tv_name);
		holder.sharePersonView = (TextView) rootView.findViewById(R.id.tv_share_person);
		holder.beginDateView = (TextView) rootView.findViewById(R.id.tv_begin_date);
		holder.shareTimeView = (TextView) rootView.findViewById(R.id.tv_share_time);
		holder.updateTimeView = (TextView) rootView.findViewById(R.id.tv_update_time);
		holder.collectionNumView = (TextView) rootView.findViewById(R.id.collection_num_tv);
		holder.contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_content);
		holder.grabishImage = (ImageView) rootView.findViewById(R.id.iv_grabish);
		holder.topLine = rootView.findViewById(R.id.top_line);
		
		rootView.setTag(holder);
		
	}

	public SentListAdapter(Context context, List<TenParamModel> items, MessageCallback callback) {
		this.context = context;
		this.items = items;
		this.callback = callback;
		inflater = LayoutInflater.from(context);
		// A single loading dialog is created here and reused for every delete request.
		loadingDialog = new LoadingDialog(context, 0, false, false);
	}
	
	public List<TenParamModel> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when an item is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder = null;
		
		if(convertView == null) {
			holder = new ViewHolder2();
			convertView = inflater.inflate(R.layout.item_col_sended,parent, false);
			bindViews(holder, convertView);
			
		}else if (((ViewHolder2)convertView.getTag()).removed) {
			holder = new ViewHolder2();
			convertView = inflater.inflate(R.layout.item_col_sended,parent, false);
			bindViews(holder, convertView);
			
		}else{
			holder = (ViewHolder2)convertView.getTag();
		}
		// A final reference is needed so the click listener below can record this row as
		// pendingView.
		final View rowView = convertView;
		
		if(position == 0) {
			holder.topLine.setVisibility(View.VISIBLE);
		}else {
			holder.topLine.setVisibility(View.GONE);
		}
		
		holder.nameView.setText(items.get(position).getSecondPara());
		// "0" in slot eight means the record is shared with named people: slot seven is shown, or
		// not_quite when it is null. Any other value shows all_farm_can_see. A null slot eight
		// throws NullPointerException here.
		if (items.get(position).getEighthPara().equals("0")) {
			holder.sharePersonView.setText(items.get(position).getSeventhPara() == null?context.getString(R.string.not_quite):items.get(position).getSeventhPara());
		}else {
			holder.sharePersonView.setText(context.getString(R.string.all_farm_can_see));
		}
		
		//时间格式
		long beginData = Long.parseLong(items.get(position).getThirdPara());
		// A begin time of 0 shows as blank. Non-zero values and the share and update times are
		// epoch milliseconds.
		holder.beginDateView.setText(beginData == 0?"":DateUtils.formatDate(new Date(beginData), "yyyy/MM/dd"));
		holder.shareTimeView.setText(DateUtils.formatDate(new Date(Long.parseLong(items.get(position).getFourthPara())), "yyyy/MM/dd HH:mm"));
		holder.updateTimeView.setText(DateUtils.formatDate(new Date(Long.parseLong(items.get(position).getFifthPara())), "yyyy/MM/dd HH:mm"));
		
		// Counts over 999 show as "999+", so "1500" becomes "999+". Non-numeric text throws
		// NumberFormatException.
		holder.collectionNumView.setText(String.format(
				context.getResources().getString(R.string.head), Integer.parseInt(items.get(position).getSixthPara()) > 999? "999+" : items.get(position).getSixthPara()));
		
		// The listener is set again on every bind, so a recycled row always captures its current
		// position.
		holder.grabishImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EventTracker.trackEvent("1108", "cxnc", null);
				// With no network, a prompt dialog is shown and no confirmation or request
				// follows.
				if (!DeviceUtils.isNetworkConnected()) {
			        DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getPromptMessage("I0056")});
			        return;
			    }
				
				// The row and position are saved before the dialog, because the handler needs them
				// later.
				pendingView = rowView;
				removePosition = position;
				new AlertDialogCommon.Builder(context).setContents(new String[]{"是否确认删除？"})
				.setIsShowCancelBtn(true).setSubmitClickListener(new DialogSubmitClickListener() {

					@Override
					public void submitButtonClickListener() {
						loadingDialog.show();
						CloudApi.queryWorkorder(items.get(position).getFirstPara(), new MyRequestCallBack() {

							@Override
							public void onSuccess(Object t) {
								String response = (String) t;
								ErrorString error = JsonUtils.fromJson(response,
										ErrorString.class);
								android.os.Message msg = new android.os.Message();
								// Success needs a parsed reply whose return_sts is "0". A null
								// parse result or any other status sends code 1.
								if (error != null && error.getReturn_sts().equals("0")) {
									msg.what = 0;
								} else {
									msg.what = 1;
								}
								selectedPosition = position;
								handler.sendMessage(msg);
							}

							@Override
							public void onStart() {
							}

							@Override
							public void onFailure(
									HttpException error, String msg) {
								// A transport failure only closes the loading dialog and shows
								// prompt I0019. The row stays in the list.
								android.os.Message msg1 = new android.os.Message();
								msg1.what = 2;
								handler.sendMessage(msg1);
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
							}

						});
						
					}
			    	
				}).build().createAlertDialog();
				
			}
		});
		return convertView;
	}

}
