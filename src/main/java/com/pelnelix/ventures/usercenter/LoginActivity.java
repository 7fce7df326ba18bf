package com.pelnelix.ventures.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMLoginManager;

import java.util.UUID;

/**
 * Stand-in for the user centre's sign-in (a sign-in service is not rebuilt): it takes a member id, saves that member
 * with a new token and tells the registered screens.
 */
public class LoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText memberId = new EditText(this);
        memberId.setHint("会员 ID");
        memberId.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button login = new Button(this);
        login.setText("登录");
        login.setOnClickListener(v -> {
            String id = memberId.getText().toString();
            if (TextUtils.isEmpty(id)) return;
            TMSharedPUtil.saveTMUser(this, new TMUser(Integer.parseInt(id), UUID.randomUUID().toString()));
            TMLoginManager.notifyLogin();
            finish();
        });
        layout.addView(memberId);
        layout.addView(login);
        setContentView(layout);
    }
}
