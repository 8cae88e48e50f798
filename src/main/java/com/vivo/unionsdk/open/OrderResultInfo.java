/*
 * Read-only order result, built through the nested Builder or from a VivoPayInfo. The Builder
 * fills one instance in place and build returns that same instance, so setter calls made after
 * build still change it.
 */
package com.vivo.unionsdk.open;

public class OrderResultInfo {
    private String transNo;
    private String cpOrderNumber;
    private String productPrice;
    private int resultCode;

    public String getTransNo() {
        return transNo;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * A null payInfo gives an info with every field unset. Otherwise transNo, the game's order
     * number and the amount are copied, and resultCode stays 0.
     */
    public static OrderResultInfo fromOrderResultInfo(VivoPayInfo payInfo) {
        Builder builder = new Builder();
        if (payInfo != null) {
            builder.transNo(payInfo.getTransNo()).cpOrderNumber(payInfo.getCpOrderNo()).productPrice(payInfo.getOrderAmount());
        }
        return builder.build();
    }

    @Override
    public String toString() {
        // For example, transNo T1, order C1 and price 100 print as
        // transNo=T1,cpOrderNumber=C1,productPrice=100,resultCode=0.
        return "transNo=" + transNo + ",cpOrderNumber=" + cpOrderNumber + ",productPrice=" + productPrice + ",resultCode=" + resultCode;
    }

    public static class Builder {
        /**
         * One instance per builder; every setter writes into it and returns the builder for
         * chaining.
         */
        private final OrderResultInfo info = new OrderResultInfo();

        public Builder transNo(String v) {
            info.transNo = v;
            return this;
        }

        public Builder cpOrderNumber(String v) {
            info.cpOrderNumber = v;
            return this;
        }

        public Builder productPrice(String v) {
            info.productPrice = v;
            return this;
        }

        public Builder resultCode(int v) {
            info.resultCode = v;
            return this;
        }

        public OrderResultInfo build() {
            return info;
        }
    }
}
