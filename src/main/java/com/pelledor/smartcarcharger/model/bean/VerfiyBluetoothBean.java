package com.pelledor.smartcarcharger.model.bean;

/** Reply to the charger check: result_code 1 = answered; data.verfiycode 20003 = activated. */
public class VerfiyBluetoothBean {
    private int result_code;
    private DataBean data;

    public int getResult_code() {
        return result_code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Only meaningful when result_code is 1. Every value other than 20003 counts as not
         * activated.
         */
        private int verfiycode;
        private String message;

        public int getVerfiycode() {
            return verfiycode;
        }

        public String getMessage() {
            return message;
        }
    }
}
