package com.bralefen.main.activedialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bralefen.dialog.H5Dialog;
import com.bralefen.utils.DisplayUtils;

/**
 * The screen of JumpUtils.H5RoundDialog (extras URL, and width and height in dp): shows the page
 * in an H5Dialog and closes when the dialog is dismissed.
 */
@Route(path = "/activity/h5rounddialog")
public class H5RoundDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        H5Dialog dialog = new H5Dialog(this);
        dialog.setUrl(getIntent().getStringExtra("URL"));
        dialog.setSize(DisplayUtils.dpToPx(getIntent().getIntExtra("width", 0)),
                DisplayUtils.dpToPx(getIntent().getIntExtra("height", 0)));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                finish();
            }
        });
        dialog.show();
    }
}
