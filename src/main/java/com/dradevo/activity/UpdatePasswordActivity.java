/*
 * Settings screen with three actions. The back button finishes the activity. The password row
 * opens InputOldPwdActivity on top of this screen. The logout button starts LoginActivity in a
 * cleared task and then finishes.
 */
package com.dradevo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevo.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class UpdatePasswordActivity extends BaseActivity {

    @ViewInject(R.id.rl_update_password)
    RelativeLayout updatePasswordLayout;
    @ViewInject(R.id.tv_update_password)
    TextView updatePasswordText;
    @ViewInject(R.id.btn_exitapplition)
    Button logoutButton;
    @ViewInject(R.id.imgbtn_left)
    ImageButton backButton;
    @ViewInject(R.id.txt_title)
    TextView titleText;

    @Override
    protected void initLayout() {
        View root = View.inflate(this, R.layout.activity_updatepassword, null);
        // Fills the @ViewInject fields from the inflated tree; they stay null until this has run,
        // and initData uses all of them.
        ViewUtils.inject(this, root);
        setContentView(root);
    }

    @Override
    protected void initData() {
        titleText.setText("设置");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //退出应用点击事件
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UpdatePasswordActivity.this, LoginActivity.class);
                // FLAG_ACTIVITY_CLEAR_TASK works only together with FLAG_ACTIVITY_NEW_TASK;
                // together they discard the whole task before LoginActivity starts, so back cannot
                // return to earlier screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
        updatePasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen is not finished here, so back from the password screen returns to
                // it.
                Intent intent = new Intent(UpdatePasswordActivity.this, InputOldPwdActivity.class);
                startActivity(intent);
            }
        });
    }
}
