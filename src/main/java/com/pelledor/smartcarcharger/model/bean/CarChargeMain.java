package com.pelledor.smartcarcharger.model.bean;

/**
 * Server classification of a reply in a selection dialog: type "dialogue" with operation CANCEL,
 * DENY or a choice whose data.index is one-based (zero or negative counts from the end).
 */
public class CarChargeMain {

    private String type;
    private String operation;
    private DataBean data;

    public String getType() {
        return type;
    }

    public String getOperation() {
        return operation;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * One-based, so 1 is the first row. When the key is missing Gson leaves 0, which counts
         * from the end rather than meaning no choice.
         */
        private int index;

        public int getIndex() {
            return index;
        }
    }
}
