package com.garvarel.solr.bean;

/**
 * Result of a Solr call: success starts true, msg tells the outcome.
 */
public class SolrMsg {
    private boolean success = true;
    private String msg;

    public boolean isSuccess() {
        return success;
    }
    public void setSuccess(boolean success) {
        this.success = success;
    }
    public String getMsg() {
        return msg;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }
}
