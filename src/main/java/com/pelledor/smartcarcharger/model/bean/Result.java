package com.pelledor.smartcarcharger.model.bean;

/**
 * Common server reply: result_code (1 = ok), details (text for the user) and data. data has one
 * concrete type (the account fields, and the url of an upload) so that a raw Result parses too;
 * T only names what the caller reads from it.
 */
public class Result<T> {
    /**
     * 0 when the reply leaves it out, which is not success.
     */
    private int result_code;
    private String details;
    /**
     * Always Result.Data, whatever T is, so every endpoint's reply parses into the same fields.
     * Fields a reply lacks stay null.
     */
    private Data data;

    public int getResult_code() {
        return result_code;
    }

    public void setResult_code(int result_code) {
        this.result_code = result_code;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Result{result_code=" + result_code + ", details='" + details + "', data=" + data + "}";
    }

    /**
     * Extends ImageBean, so an upload reply's url lands here beside the account fields.
     */
    public static class Data extends ImageBean {
        private String uid, phoneNumber, nickName, iconUrl, age;
        /**
         * 0 when the reply leaves it out.
         */
        private int gender;

        public String getUid() {
            return uid;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getNickName() {
            return nickName;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getAge() {
            return age;
        }

        public int getGender() {
            return gender;
        }

        @Override
        public String toString() {
            // iconUrl, age and gender are left out of this text.
            return "{uid=" + uid + ", phoneNumber=" + phoneNumber + ", nickName=" + nickName + ", url=" + getUrl() + "}";
        }
    }
}
