package com.pelledor.smartcarcharger.model.bean;

import java.util.List;

/**
 * NLU reply for a call or message: top-level type ("call" or "message") and the contact data.
 */
public class Candidates {

    /**
     * Either "call" or "message", and it picks how the candidates are used.
     */
    private String type;
    private DataBean data;

    public String getType() {
        return type;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        /**
         * The direct number is tel here, but each candidate's number is called num.
         */
        private String tel;
        /**
         * Gson leaves this null, not empty, when the key is missing.
         */
        private List<CandidatesBean> candidates;

        public String getName() {
            return name;
        }

        public String getTel() {
            return tel;
        }

        public List<CandidatesBean> getCandidates() {
            return candidates;
        }

        public static class CandidatesBean {
            private String name;
            private String num;

            public String getName() {
                return name;
            }

            public String getNum() {
                return num;
            }
        }
    }
}
