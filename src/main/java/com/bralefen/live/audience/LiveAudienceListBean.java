package com.bralefen.live.audience;

import com.bralefen.bean.AuchorBean;
import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * Answer of the room's audience request: the users watching, as the list shows them.
 */
public class LiveAudienceListBean extends BaseBean {
    public List<AuchorBean> users;
}
