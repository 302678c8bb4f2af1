/*
 * Plain mutable holder for a merchant and employee session: numeric ids for agency, employee,
 * merchant and head merchant, a headFlag boolean, a bossToken string, and names and phone. Each
 * field is read and written only through its accessor pair with no checks, so an unset int reads 0
 * and an unset string reads null.
 */
package com.lorrarex.printersdk.bean;

public class Merchant {
    private int agencyId;
    /**
     * toString prints this value verbatim along with the other fields.
     */
    private String bossToken;
    private int deliveryType;
    private int employeeId;
    private String employeeName;
    /**
     * Exposed as isHeadFlag rather than getHeadFlag, following the bean convention for boolean
     * getters.
     */
    private boolean headFlag;
    private int merchantHeadId;
    private int merchantId;
    private String merchantName;
    private String phone;

    public int getAgencyId() {
        return agencyId;
    }

    public String getBossToken() {
        return bossToken;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public int getEmployeeId() {
        return employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public int getMerchantHeadId() {
        return merchantHeadId;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isHeadFlag() {
        return headFlag;
    }

    public void setAgencyId(int agencyId) {
        this.agencyId = agencyId;
    }

    public void setBossToken(String bossToken) {
        this.bossToken = bossToken;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public void setHeadFlag(boolean headFlag) {
        this.headFlag = headFlag;
    }

    public void setMerchantHeadId(int merchantHeadId) {
        this.merchantHeadId = merchantHeadId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Wraps string fields in single quotes and prints an unset string as the word null, so an
     * unset name appears as merchantName='null'.
     */
    @Override
    public String toString() {
        return "Merchant{" +
                "agencyId=" + agencyId +
                ", bossToken='" + bossToken + '\'' +
                ", deliveryType=" + deliveryType +
                ", employeeId=" + employeeId +
                ", employeeName='" + employeeName + '\'' +
                ", headFlag=" + headFlag +
                ", merchantHeadId=" + merchantHeadId +
                ", merchantId=" + merchantId +
                ", merchantName='" + merchantName + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }
}
