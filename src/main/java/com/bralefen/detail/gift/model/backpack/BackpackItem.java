package com.bralefen.detail.gift.model.backpack;

import java.io.Serializable;

/**
 * One item of the backpack. use_type 0 is used through the backpack API, 1 opens use_schema.
 * An item with a cool-down (cd, in the same unit as progress) is shown with a progress ring until
 * progress reaches cd.
 */
public class BackpackItem implements Serializable {
    public long item_id;
    public String name;
    public String icon;
    public String tag_img;
    public UserProperty user_property;
    public int use_type;
    public String use_schema;
    public int cd;
    public int progress;
    public transient boolean isSelected;

    public boolean isCDBackpackItem() {
        return cd > 0;
    }

    @Override
    public String toString() {
        return "BackpackItem{item_id=" + item_id + ", name='" + name + "', use_type=" + use_type
                + ", free_num=" + (user_property == null ? 0 : user_property.free_num) + "}";
    }
}
