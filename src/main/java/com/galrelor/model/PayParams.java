package com.galrelor.model;

/**
 * Parameters of EJYXApi.pay; orderId is the game's own order id.
 */
public class PayParams {
    public String orderId;
    public String extraInfo;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String serverId;
    public String amount;
    public String productId;
    public String productName;
    public String productDesc;
}
