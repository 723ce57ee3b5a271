package com.bralefen.payment.bean;

import com.lidroid.xutils.BaseBean;

/**
 * The answer to a charge (order) request: what the charge gives (charge_info) and the payment
 * order to hand to the pay channel (hbxt_info.res: cdo is the channel's order text).
 */
public class ChargeBean extends BaseBean {
    public ChargeInfo charge_info;
    public HbxtInfo hbxt_info;

    public static class ChargeInfo {
        /**
         * Beans the charge gives.
         */
        public String amount;

        /**
         * The amount as a number, 0 when it is missing or not a number.
         */
        public long getAmountValue() {
            try {
                return amount == null ? 0 : (long) Double.parseDouble(amount.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    public static class HbxtInfo {
        public PayOrder res;
    }

    public static class PayOrder {
        public String cdo;
        public String order_id;
        public String pay_channel;
    }
}
