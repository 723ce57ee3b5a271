package com.bralefen.detail.gift.model.backpack;

import java.io.Serializable;

/**
 * The answer to using an item. use_result 0: done, show success_toast; 1: done, show dialog;
 * 2: the server wants verify_code confirmed through dialog. update_type lists what to reload,
 * comma separated (userme, pocket, flyscreen).
 */
public class BackpackResultData implements Serializable {
    public int use_result;
    public String update_type;
    public String success_toast;
    public String verify_code;
    public BackpackResultDialog dialog;
}
