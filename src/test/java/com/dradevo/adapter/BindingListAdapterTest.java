/*
 * Checks with Robolectric that BindingListAdapter inflates each row through data binding and keeps
 * the binding in the row's tag, that a recycled row is rebound to another bean, and that a bean
 * changed after binding updates its view. The last case uses a top-bar binding inflated directly
 * rather than through the adapter. The tests share no state; each builds its own beans, adapter or
 * binding.
 */
package com.dradevo.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.dradevo.MVVM.been.ItemBindBean;
import com.dradevo.MVVM.been.TopViewBean;
import com.dradevo.R;
import com.dradevo.databinding.ItemBindAdapterBinding;
import com.dradevo.databinding.TopViewBindBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BindingListAdapterTest {

    /** A row is inflated through data binding, shows its bean, and a recycled row is bound again. */
    @Test
    public void rowsAreBoundToTheirBeans() {
        ItemBindBean first = new ItemBindBean();
        first.setItemBindBeanFirstPara("1号舍");
        ItemBindBean second = new ItemBindBean();
        second.setItemBindBeanFirstPara("2号舍");
        BindingListAdapter<ItemBindBean> adapter = new BindingListAdapter<>(R.layout.item_bind_adapter, 3);
        adapter.setItems(Arrays.asList(first, second));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        View row = adapter.getView(0, null, parent);
        // The binding is read from the row's tag, which gives the test the bound text view without
        // a findViewById lookup.
        ItemBindAdapterBinding binding = (ItemBindAdapterBinding) row.getTag();
        assertSame(row, binding.getRoot());
        assertEquals("1号舍", binding.firstParaText.getText().toString());

        // Passing the row back as convertView must return that same view, so the next assertion
        // reads the same binding object, now holding the second bean rather than a newly inflated
        // row.
        assertSame(row, adapter.getView(1, row, parent));
        assertEquals("2号舍", binding.firstParaText.getText().toString());
    }

    /** A bean changed after binding updates its row on screen. */
    @Test
    public void changedBeanUpdatesItsRow() {
        ItemBindBean bean = new ItemBindBean();
        bean.setItemBindBeanFirstPara("1号舍");
        BindingListAdapter<ItemBindBean> adapter = new BindingListAdapter<>(R.layout.item_bind_adapter, 3);
        adapter.setItems(Arrays.asList(bean));
        // A real activity and ListView are needed so the row gets attached and laid out; a
        // ListView has no children before its first layout pass, and getChildAt(0) would be null.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Idling the main looper for 100 ms runs the pending layout and the rebinds that data
        // binding posts instead of running at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ItemBindAdapterBinding binding = (ItemBindAdapterBinding) list.getChildAt(0).getTag();

        // Only the bean changes here, with no setItems or notifyDataSetChanged, so the row's text
        // can change only through the bean's own change notification reaching the binding.
        bean.setItemBindBeanFirstPara("3号舍");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("3号舍", binding.firstParaText.getText().toString());
    }

    /** The top bar's right button shows when its bean makes it visible after binding. */
    @Test
    public void rightButtonFollowsItsBean() {
        TopViewBean bean = new TopViewBean("复检", View.GONE, null);
        TopViewBindBinding binding = TopViewBindBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()));
        binding.setBean(bean);
        // executePendingBindings applies the bean synchronously; the second call after the change
        // pushes the new visibility, so no looper idling is needed.
        binding.executePendingBindings();

        bean.setBtnRightVisibility(View.VISIBLE);
        binding.executePendingBindings();
        assertEquals(View.VISIBLE, binding.rightImageButton.getVisibility());
    }
}
