package com.bralefen.me.bean;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * The answer of the account list: the accounts bound for switching.
 */
public class BindAccountData extends BaseBean {

    public List<BindAccountInfo> list;
}
