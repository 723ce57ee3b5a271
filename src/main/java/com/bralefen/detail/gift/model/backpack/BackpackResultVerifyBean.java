package com.bralefen.detail.gift.model.backpack;

import java.io.Serializable;

/**
 * What the verification screen needs to send the use again with the code.
 */
public class BackpackResultVerifyBean implements Serializable {
    public BackpackResultData backpackResultData;
    public BackpackItem backpackItem;
    public BackpackUseBean backpackUseBean;
}
