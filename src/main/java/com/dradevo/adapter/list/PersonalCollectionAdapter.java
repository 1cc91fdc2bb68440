/*
 * Shows a caller-supplied list of FiveParamModel items in PersonalAdapterView rows and handles
 * each row's delete, share and merge actions. Delete asks for confirmation, reports the event,
 * collapses the row with a height animation, and queues the deletion with FarmDbManager. When the
 * animation ends it removes the item and flags the row's holder with needRebuild, so the shrunken
 * view is replaced rather than reused. Share checks permission, the network and the active-user
 * count before opening TransitActivity. Merge requires at least two items and opens
 * ShareInfoMergeActivity.
 */
package com.dradevo.adapter.list;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.activity.ShareInfoMergeActivity;
import com.dradevo.activity.TransitActivity;
import com.dradevo.callback.MessageCallback;
import com.dradevo.manager.CattleEventReporter;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.FiveParamModel;
import com.dradevo.widget.conllections.PersonalAdapterView;

import java.util.List;

public class PersonalCollectionAdapter extends BaseAdapter {

    /**
     * The caller's list, kept by reference; deletions remove from it directly, so the caller's
     * list shrinks as well.
     */
    private List<FiveParamModel> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Handed to FarmDbManager with each queued deletion.
     */
    private MessageCallback callback;

    public PersonalCollectionAdapter(Context context, List<FiveParamModel> items, MessageCallback callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
        inflater = LayoutInflater.from(context);
    }

    public List<FiveParamModel> getItems() {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_col_personal, parent, false);
            initHolder(holder, convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A row whose collapse animation finished is left GONE with a shrunken height, so it
            // is flagged and replaced by a freshly inflated row instead of being rebound.
            if (holder.needRebuild) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_col_personal, parent, false);
                initHolder(holder, convertView);
            }
        }

        FiveParamModel model = (FiveParamModel) getItem(position);
        holder.personalView.setData(model);
        holder.personalView.setPosition(position);
        // Captured so the delete handler animates this exact row view.
        final View currentView = convertView;
        holder.personalView.setOnOperationListener(new PersonalAdapterView.OperationListener() {
            @Override
            public void onGrabish(final int position) {
                Log.e("=onDelete=", "" + position);
                new AlertDialogCommon.Builder(context).setContents(new String[] {"是否确认删除？"}).setIsShowCancelBtn(true).setSubmitClickListener(new DialogSubmitClickListener() {
                    @Override
                    public void submitButtonClickListener() {
                        // Items are removed only when the animation ends, so both get calls here
                        // still read the confirmed item even though removeWithAnimation is called
                        // between them.
                        CattleEventReporter.deleteCollection(items.get(position).getFirstPara());
                        removeWithAnimation(currentView, position);
                        FarmDbManager.queueCollectionDeletion(items.get(position).getFirstPara(), callback, "PersonalAdapter");
                    }
                }).build().createAlertDialog();
            }

            @Override
            public void onShare(int position) {
                Log.e("=onShare=", "" + position);
                // Share runs only if the user holds permission "003" on the collection table, the
                // network is connected, and more than one active user exists; each failed check
                // shows its own message and stops there.
                if (!PowerDao.hasPower(LoginSession.getFarmId(context), LoginSession.getUserId(context), "003", PowerDao.COLLECTION_TABLE)) {
                    Toast.makeText(context, PowerDao.NO_PERMISSION_MSG, Toast.LENGTH_SHORT).show();
                } else if (!DeviceUtils.isNetworkConnected()) {
                    DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("I0056")});
                } else if (FarmDbManager.listActiveUsers().size() <= 1) {
                    DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("E0167")});
                } else {
                    // Passes the item's second parameter as arg and its first as content to
                    // TransitActivity under tag "1017".
                    Intent intent = new Intent(context, TransitActivity.class);
                    intent.putExtra("tag", "1017");
                    intent.putExtra("arg", items.get(position).getSecondPara());
                    intent.putExtra("content", items.get(position).getFirstPara());
                    context.startActivity(intent);
                }
            }

            @Override
            public void onMerge(int position) {
                Log.e("=onHebing=", "" + position);
                // Merging needs at least two collections in the list; the chosen item's first
                // parameter goes to ShareInfoMergeActivity as shareId.
                if (items.size() < 2) {
                    DialogHelper.showContentDialog(context, new String[] {"收藏列表数量少于2个不能合并"});
                } else {
                    Intent intent = new Intent(context, ShareInfoMergeActivity.class);
                    intent.putExtra("shareId", items.get(position).getFirstPara());
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    /**
     * needRebuild marks a row view that a delete collapsed and that must not be rebound.
     */
    public class ViewHolder {
        PersonalAdapterView personalView;
        boolean needRebuild;
    }

    /**
     * Clears needRebuild so a fresh row can be reused, and stores the holder as the view tag for
     * later getView calls.
     */
    private void initHolder(ViewHolder holder, View view) {
        holder.personalView = (PersonalAdapterView) view.findViewById(R.id.personal_adapter_view);
        holder.needRebuild = false;
        view.setTag(holder);
    }

    private void removeWithAnimation(final View v, final int position) {
        collapseView(v, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes by the position captured when the delete was confirmed, then flags the
                // collapsed view before notifying, so getView rebuilds that row.
                items.remove(position);
                ((ViewHolder)v.getTag()).needRebuild = true;
                notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void collapseView(final View v, Animation.AnimationListener listener) {
        final int initialHeight = v.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // Height shrinks linearly with interpolated time; for example, 200 px at 0.25
                    // becomes 200 - 50 = 150 px. On the final frame the view is hidden instead.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Reports that the animation resizes the view, so layout runs on each frame.
                return true;
            }
        };
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        // Runs for 500 ms, after which the listener removes the item.
        animation.setDuration(500);
        v.startAnimation(animation);
    }
}
