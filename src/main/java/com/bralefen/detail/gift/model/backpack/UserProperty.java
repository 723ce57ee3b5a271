package com.bralefen.detail.gift.model.backpack;

import java.io.Serializable;

/**
 * What the user holds of a backpack item: free_num is how many are left.
 */
public class UserProperty implements Serializable {
    public int free_num;
}
