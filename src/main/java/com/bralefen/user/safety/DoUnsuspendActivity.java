package com.bralefen.user.safety;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.bralefen.R;
import com.bralefen.main.message.kefu.KefuUtils;

/**
 * Shown when the account is suspended: says so and leads to customer service, who lift
 * suspensions. Closes with RESULT_CANCELED.
 */
public class DoUnsuspendActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_unsuspend);
        findViewById(R.id.unsuspend_kefu).setOnClickListener(this);
        findViewById(R.id.unsuspend_close).setOnClickListener(this);
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.unsuspend_kefu) {
            KefuUtils.openKefuPage();
        }
        finish();
    }
}
