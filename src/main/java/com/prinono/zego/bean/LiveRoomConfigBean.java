package com.prinono.zego.bean;

import com.lidroid.xutils.BaseBean;

/**
 * Answer of the live-room config request (DataSupport.requestLiveRoomConfig); BaseStateBean keeps it.
 */
public class LiveRoomConfigBean extends BaseBean {
}
