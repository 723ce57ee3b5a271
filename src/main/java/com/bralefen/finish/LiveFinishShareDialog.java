/*
 * Builds its layout in code as image, description and share button, and keeps the last path and
 * description given to setShareImage for share to use. setImageOnly decides whether the
 * description goes along as text. Tapping the button opens a system chooser for ACTION_SEND and
 * dismisses the dialog, but only when a path was set.
 */
package com.bralefen.finish;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.utils.StringUtils;

import java.io.File;

/**
 * Shows a share image with its description and shares it through the system share sheet.
 */
public class LiveFinishShareDialog extends Dialog {
    private final ImageView imageView;
    private final TextView descView;
    private String imagePath;
    private String desc;
    private boolean imageOnly;

    public LiveFinishShareDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        imageView = new ImageView(context);
        // Keeps the image's aspect ratio while it fills the width with a wrap-content height.
        imageView.setAdjustViewBounds(true);
        root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        descView = new TextView(context);
        root.addView(descView);
        Button share = new Button(context);
        share.setText(StringUtils.getString(R.string.live_rank_share_title));
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        root.addView(share);
        setContentView(root);
    }

    public void setShareImage(String imagePath, String desc) {
        this.imagePath = imagePath;
        this.desc = desc;
        // An empty path leaves the previously shown image in place, while the description is
        // replaced in any case.
        if (!TextUtils.isEmpty(imagePath)) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        }
        descView.setText(desc);
    }

    /**
     * With imageOnly, only the image is shared (no text).
     */
    public void setImageOnly(boolean imageOnly) {
        this.imageOnly = imageOnly;
    }

    private void share() {
        // With no path the tap does nothing and the dialog stays open.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/*");
        send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        // The description goes along as text only when the dialog is not image-only and the
        // description is non-empty.
        if (!imageOnly && !TextUtils.isEmpty(desc)) {
            send.putExtra(Intent.EXTRA_TEXT, desc);
        }
        Intent chooser = Intent.createChooser(send, null);
        // Lets the chooser start even when the dialog's context is not an Activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(chooser);
        dismiss();
    }
}
