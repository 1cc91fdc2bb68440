/*
 * Edits one remark value passed in the "Arg" and "Content" arguments. On confirm it publishes the
 * new text as a StringModel event for type "出生体重" and then closes the activity. The text field
 * strips leading zeros as the user types.
 */
package com.dradevo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.model.event.StringModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.greenrobot.eventbus.EventBus;

public class RemarksFragment3 extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.imgbtn_left)
    ImageButton backButton;
    @ViewInject(R.id.txt_title)
    TextView titleView;
    @ViewInject(R.id.et_Weight)
    EditText weightEdit;
    @ViewInject(R.id.imgbtn_right)//确定按钮
    ImageButton rightButton;

    /**
     * Set from the "Arg" argument; only "出生体重" gets a title and an event on confirm.
     */
    String type;
    String content;

    @Override
    public View createContentView() {
        View view = View.inflate(activity, R.layout.fragment_remark2, null);
        ViewUtils.inject(this, view);
        return view;
    }


    @Override
    public void initData() {
        backButton.setOnClickListener(this);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);

        Bundle bundle=getArguments();
        type=bundle.getString("Arg");
        content=bundle.getString("Content");

        weightEdit.setText(content);
        // Places the cursor after the preset text; content must be non-null for this length call.
        weightEdit.setSelection(content.length());

        if (type.equals("出生体重")) {
            setTitle("出生体重");

        }
        weightEdit.addTextChangedListener(new WeightTextWatcher());
    }

    public static Fragment newInstance() {
        return new RemarksFragment3();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_left:
                getActivity().finish();
                break;
            case R.id.imgbtn_right:
                confirm();
                break;

        }
    }

    /**
     * Any other type closes without posting, so the edit is dropped.
     */
    private void confirm() {
        if (type.equals("出生体重")) {
            String weight=weightEdit.getText().toString();
            postEvent(type,weight);
        }
        getActivity().finish();
    }

    private void setTitle(String titleStr) {
        titleView.setText(titleStr);
    }

    /**
     * Posted to the default bus, where StringModel subscribers receive the type and value pair.
     */
    private void postEvent(String type, String content) {
        StringModel stringModel = new StringModel(type, content);
        EventBus.getDefault().post(stringModel);
    }

    class WeightTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text=s.toString();
            // Removing a zero calls setText, which fires this watcher again, so zeros go one per
            // pass: "007" becomes "07" then "7", a lone "0" becomes empty, and "0.5" becomes ".5".
            if (text.startsWith("0")){
                if (text.length()==1) {
                    weightEdit.setText("");
                }else {
                    weightEdit.setText(text.substring(1));
                }
            }
        }
    }
}
