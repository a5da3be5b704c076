package com.dalrivik.user.bean;

/**
 * Reply of /user/exists/{phone}: result is "true" or "false", id the registered user's id.
 */
public class CheckBean {

    /**
     * Both are text: test "true".equals(result), and parse id before numeric use.
     */
    private String result;
    private String id;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
