package com.bralefen.lashou.model.list;

/**
 * The equipment pack list and its version; a new version means the pack list changed.
 */
public class LaShouListBean {
    public String version;
    public EquipmentPackList equipment_pack_list;
}
