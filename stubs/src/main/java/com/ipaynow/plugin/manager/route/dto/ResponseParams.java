/*
 * Stand-in for the IPayNow plugin's payment result (respCode "00" paid, "02" cancelled, "03"
 * unknown, else failed).
 */
package com.ipaynow.plugin.manager.route.dto;

public class ResponseParams {
    public String respCode;
    public String errorCode;
    public String respMsg;
}
