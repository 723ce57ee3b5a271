package com.bralefen.bean.wallet;

import com.lidroid.xutils.BaseBean;

/**
 * The signed-in user's wallet (my pocket): account.balance is the bean balance.
 */
public class WalletBean extends BaseBean {
    public Account account;

    public static class Account {
        public String uid;
        public long balance;
    }
}
