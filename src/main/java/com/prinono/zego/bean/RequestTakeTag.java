package com.prinono.zego.bean;

import com.lidroid.xutils.BaseBean;

/**
 * Answer of the "has set labels" request (DataSupport.requestTakeTag).
 */
public class RequestTakeTag extends BaseBean {
}
