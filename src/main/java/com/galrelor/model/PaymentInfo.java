/*
 * Collects pay fields through setters only and turns them into a PayParams with toPayParams. No
 * getters are offered, so toPayParams is the only way the values leave the object.
 */
package com.galrelor.model;

/**
 * Pay parameters of the legacy EJYXApi.payment; converted to PayParams before paying.
 */
public class PaymentInfo {
    private String appId;
    private String appKey;
    private String agent;
    private String orderId;
    private String extraInfo;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String amount;
    private String productName;
    private String productDesc;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    /**
     * Each call builds a new PayParams and copies nine fields. String references are copied, so
     * setter calls made afterwards do not change a PayParams already returned. PayParams also has
     * a productId, which this class does not hold, so it stays null on the copy.
     */
    public PayParams toPayParams() {
        PayParams params = new PayParams();
        params.orderId = orderId;
        params.extraInfo = extraInfo;
        params.roleId = roleId;
        params.roleName = roleName;
        params.roleLevel = roleLevel;
        params.serverId = serverId;
        params.amount = amount;
        params.productName = productName;
        params.productDesc = productDesc;
        return params;
    }
}
