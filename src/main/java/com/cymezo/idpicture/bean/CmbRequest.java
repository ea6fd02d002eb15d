/*
 * Holds the payload for one CMB payment request: an integer order id plus a nested signed block
 * made of charset, sign type, version, a signature string and a request-data record. The request
 * data carries the amount, branch and merchant numbers, date strings, a notice URL and the order
 * number. Every class is a plain mutable holder with getters and setters that store and return
 * values exactly as given, without validation. Unset strings and objects stay null, and unset
 * numbers stay 0.
 */
package com.cymezo.idpicture.bean;

public class CmbRequest {
    private CmbpayBean cmbpay;
    /**
     * Named in snake case, unlike the other fields; the accessors expose it as getOrderId and
     * setOrderId.
     */
    private int order_id;

    public void setCmbpay(CmbpayBean cmbpay) {
        this.cmbpay = cmbpay;
    }

    public void setOrderId(int order_id) {
        this.order_id = order_id;
    }

    public CmbpayBean getCmbpay() {
        return cmbpay;
    }

    public int getOrderId() {
        return order_id;
    }

    /**
     * Groups the signing metadata with the data it belongs to; nothing here computes the sign or
     * checks it against reqData.
     */
    public static class CmbpayBean {
        private String charset;
        private String signType;
        private String version;
        private String sign;
        private ReqDataBean reqData;

        public String getCharset() {
            return charset;
        }

        public String getSign() {
            return sign;
        }

        public String getSignType() {
            return signType;
        }

        public ReqDataBean getReqData() {
            return reqData;
        }

        public String getVersion() {
            return version;
        }

        public void setCharset(String charset) {
            this.charset = charset;
        }

        public void setSignType(String signType) {
            this.signType = signType;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setReqData(ReqDataBean reqData) {
            this.reqData = reqData;
        }

        /**
         * Nothing here validates the business fields; the date strings, URL and numbers are kept
         * verbatim in any format.
         */
        public static class ReqDataBean {
            /**
             * Stored as a double and returned unchanged, with no rounding or fixed scale applied
             * here.
             */
            private double amount;
            private String branchNo;
            private String date;
            private String payNoticeUrl;
            private String dateTime;
            private String orderNo;
            private String merchantNo;

            public double getAmount() {
                return amount;
            }

            public String getDate() {
                return date;
            }

            public String getPayNoticeUrl() {
                return payNoticeUrl;
            }

            public String getDateTime() {
                return dateTime;
            }

            public String getBranchNo() {
                return branchNo;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public String getMerchantNo() {
                return merchantNo;
            }

            public void setAmount(double amount) {
                this.amount = amount;
            }

            public void setDateTime(String dateTime) {
                this.dateTime = dateTime;
            }

            public void setMerchantNo(String merchantNo) {
                this.merchantNo = merchantNo;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public void setPayNoticeUrl(String payNoticeUrl) {
                this.payNoticeUrl = payNoticeUrl;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public void setBranchNo(String branchNo) {
                this.branchNo = branchNo;
            }
        }
    }
}
