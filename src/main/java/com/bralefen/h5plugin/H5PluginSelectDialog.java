package com.bralefen.h5plugin;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;

import java.util.ArrayList;

public class H5PluginSelectDialog extends Dialog {
    public static final String blankUrl="about:blank";
    public static String[] testUrls ={blankUrl,
            "test://testBridge",
            "test://testPlaySound",
            "test://testPreloadRes",
    };


    public static String[] testMethodNames={blankUrl,
            "testBridge",
            "testPlaySound",
            "testPreloadRes",
    };

    private ListView selectList;
    private TextView cancelView;

    public H5PluginSelectDialog(Context context,final H5PluginManager manager) {
        super(context,R.style.ReportDialog);
        setContentView(R.layout.h5plugin_select_dialog);

        selectList = (ListView) findViewById(R.id.selectlist);
        selectList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, getTestMethodNames()));
        selectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position is the clicked position in the adapter built from testMethodNames, and it
                // is used directly as the index here.
                String url = testUrls[position];
                LivingLog.verbose("H5PluginWebView", "webview显示  url==="+url);
                if(url.startsWith("test://")){
                    String method = url.substring("test://".length());
                    switch (method){
                        case "testBridge":
                            manager.onProomClosed();
                            break;
                        case "testPlaySound":
                            manager.sendTestPlaySound();
                            break;
                        case "testPreloadRes":
                            manager.sendTestPreloadRes();
                            break;
                    }
                }else{
                    // Position 0, "about:blank", lands here, so choosing it loads an empty page
                    // and shows the web view.
                    manager.loadPage(url);
                    manager.showWebView(true);
                }
                dismiss();
            }
        });

        cancelView = (TextView) findViewById(R.id.select_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel hides the web view as well as closing the dialog.
                manager.showWebView(false);
                dismiss();
            }
        });

        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog spans the full screen width, with its height fitted to the list.
        params.width = DisplayUtils.getScreenWidth();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        //竖屏在底部，横屏在右边
        if(context.getResources().getConfiguration().orientation == 1){
            params.gravity = Gravity.BOTTOM; //底部
        }else{
            params.gravity = Gravity.RIGHT; //右边
        }
        // The changed parameters only take effect once they are written back to the window.
        window.setAttributes(params);
    }

    /**
     * Copies testMethodNames into a list for the ArrayAdapter in the same order, so adapter
     * positions line up with testUrls indices.
     */
    private ArrayList<String> getTestMethodNames(){
        int count = testMethodNames.length;
        ArrayList<String> methodList = new ArrayList<>();
        for(String methodName : testMethodNames){
            methodList.add(methodName);
        }
        return methodList;
    }

    private void init(){

    }
}
