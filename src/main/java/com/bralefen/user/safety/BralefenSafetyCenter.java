package com.bralefen.user.safety;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.bralefen.R;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.main.message.kefu.KefuUtils;
import com.bralefen.utils.JumpUtils;

/**
 * Account safety: the help pages and customer service.
 */
public class BralefenSafetyCenter extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety_center);
        findViewById(R.id.safety_help).setOnClickListener(this);
        findViewById(R.id.safety_kefu).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.safety_help) {
            JumpUtils.H5Inner.newInstance(H5UrlConstants.helpUrl).navigate();
        } else if (v.getId() == R.id.safety_kefu) {
            KefuUtils.openKefuPage();
        }
    }
}
