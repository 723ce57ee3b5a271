package com.bralefen.user.bean;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * The account's bound sign-ins.
 */
public class BindsData extends BaseBean {
    public List<BindBean> binds;
}
