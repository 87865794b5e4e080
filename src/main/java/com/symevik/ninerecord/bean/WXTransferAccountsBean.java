/*
 * Plain holder for one WeChat transfer detail: recipient openid, detail number, amount, remark,
 * batch id and batch number. openid and the detail fields use snake_case, unlike the camelCase
 * batch fields, and a reflection-based serializer would emit those names as written.
 */
package com.symevik.ninerecord.bean;

/**
 * 微信转账
 */
public class WXTransferAccountsBean {
    public String openid;
    public String out_detail_no;
    /**
     * transfer_amount is an int with no unit stated here and no check, so zero or negative values
     * are stored as given.
     */
    public int transfer_amount;
    public String transfer_remark;
    public String batchId;
    public String outBatchNo;

    public String getBatchId() {
        return batchId;
    }

    public String getOpenid() {
        return openid;
    }

    public String getOutBatchNo() {
        return outBatchNo;
    }

    public String getOut_detail_no() {
        return out_detail_no;
    }

    public int getTransfer_amount() {
        return transfer_amount;
    }

    public String getTransfer_remark() {
        return transfer_remark;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setOutBatchNo(String outBatchNo) {
        this.outBatchNo = outBatchNo;
    }

    public void setOut_detail_no(String out_detail_no) {
        this.out_detail_no = out_detail_no;
    }

    public void setTransfer_amount(int transfer_amount) {
        this.transfer_amount = transfer_amount;
    }

    public void setTransfer_remark(String transfer_remark) {
        this.transfer_remark = transfer_remark;
    }
}
