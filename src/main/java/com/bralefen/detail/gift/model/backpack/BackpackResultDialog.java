package com.bralefen.detail.gift.model.backpack;

import java.io.Serializable;

/**
 * The dialog the server asks to show after an item is used.
 */
public class BackpackResultDialog implements Serializable {
    public String title;
    public String content;
    public String button;
}
