/*
 * Shows the bound phone number from the "phone" extra and lets the user start a phone change
 * through InputOldPwdActivity. The back button closes the screen.
 */
package com.dradevo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dradevo.R;

/**
 * 绑定手机界面
 */
public class BindingPhoneActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.imgbtn_left)
    ImageButton imgbtn_left;
    @BindView(R.id.txt_title)
    TextView txt_title;
    @BindView(R.id.btn_changephone)
    Button btnChangePhone;
    @BindView(R.id.tv_bindingphone)
    TextView tvBindingphone;


    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_bindingphone);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        txt_title.setText("绑定手机");
        // R.string.bindingphone is used as a format string, with the "phone" extra as its
        // argument.
        tvBindingphone.setText(String.format(getString(R.string.bindingphone), getIntent().getStringExtra("phone")));
        btnChangePhone.setOnClickListener(this);
        imgbtn_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_left:
                finish();
                break;
            case R.id.btn_changephone:
                // Starts InputOldPwdActivity with "comeFrom" set to "绑定手机", then finishes, so this
                // screen does not stay in the back stack.
                Intent intent = new Intent(this, InputOldPwdActivity.class);
                intent.putExtra("comeFrom", "绑定手机");
                startActivity(intent);
                finish();
                break;
        }
    }
}
