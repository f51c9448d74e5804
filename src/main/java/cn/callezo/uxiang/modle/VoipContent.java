package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

public class VoipContent extends Base {
    private String mobile;
    private String activity_news;
    private Boolean activity_allowed;
    private Integer status;
    private Integer remaining_days;
    private Integer uid; // Voip用户id
    private String client_number;
    private Integer balance;
    private String client_password;
    private Integer id; // Voip id

    private Long updated_at;
    private Long created_at;

    public VoipContent() {
    }

    public VoipContent(JsonObject obj) {
        super(obj);
    }

    public String getMobile() {
        if (mobile == null) {
            mobile = getString("mobile");
        }
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getActivity_news() {
        if (activity_news == null) {
            activity_news = getString("activity_news");
        }
        return activity_news;
    }

    public void setActivity_news(String activity_news) {
        this.activity_news = activity_news;
    }

    /**
     * Backed by a Boolean wrapper so that null can mean the value has not been loaded yet; the
     * method returns the cached value unboxed to a primitive.
     */
    public boolean isActivity_allowed() {
        if (activity_allowed == null) {
            activity_allowed = getBoolean("activity_allowed");
        }
        return activity_allowed;
    }

    /**
     * Takes a primitive, so callers can only store true or false here and can never clear the
     * cache back to null.
     */
    public void setActivity_allowed(boolean activity_allowed) {
        this.activity_allowed = activity_allowed;
    }

    public Integer getStatus() {
        if (status == null) {
            status = getInt("status");
        }
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getRemaining_days() {
        if (remaining_days == null) {
            remaining_days = getInt("remaining_days");
        }
        return remaining_days;
    }

    public void setRemaining_days(Integer remaining_days) {
        this.remaining_days = remaining_days;
    }

    public Integer getUid() {
        if (uid == null) {
            uid = getInt("uid");
        }
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public String getClient_number() {
        if (client_number == null) {
            client_number = getString("client_number");
        }
        return client_number;
    }

    public void setClient_number(String client_number) {
        this.client_number = client_number;
    }

    public Integer getBalance() {
        if (balance == null) {
            balance = getInt("balance");
        }
        return balance;
    }

    public void setBalance(Integer balance) {
        this.balance = balance;
    }

    /**
     * Read lazily under the key "client_password" like the other strings; once cached, only the
     * setter changes it.
     */
    public String getClient_password() {
        if (client_password == null) {
            client_password = getString("client_password");
        }
        return client_password;
    }

    public void setClient_password(String client_password) {
        this.client_password = client_password;
    }

    /**
     * Reads the key "id", which is separate from the "uid" key that getUid reads.
     */
    public Integer getId() {
        if (id == null) {
            id = getInt("id");
        }
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
