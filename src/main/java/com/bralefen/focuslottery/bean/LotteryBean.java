package com.bralefen.focuslottery.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A follow lottery of a live ("info" of a lottery chat message): its conditions, prize, period and
 * state.
 */
public class LotteryBean implements Serializable {
    public String id;
    public List<String> conditions;
    public long fans_price;
    public long countdown;
    public String liveid;
    public String name;
    public long lottery_time;
    public long nper;
    public long num;
    public int status;
    public String instruction;
    public LotteryGiftBean gift;
}
