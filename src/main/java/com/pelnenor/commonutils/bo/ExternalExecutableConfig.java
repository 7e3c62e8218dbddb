/*
 * Mutable settings for one external target: URL, a list of data entries, credentials, delay,
 * publish and subscribe QOS, and a retain flag. ExternalExecutableData reads these in its config
 * constructor and replaces a null username, password, delay or QOS with its own defaults.
 */
package com.pelnenor.commonutils.bo;

import java.util.List;

public class ExternalExecutableConfig {
    private String url;
    private List<ExecutableData> data;

    private String  username;
    private String  password;
    /**
     * Defaults are delay -1, publish QOS 0, subscribe QOS 1 and retain false. The int setters box
     * their argument, so no setter can make these null.
     */
    private Integer delay = -1;
    private Integer publsihQOS = 0;
    private Integer subscribeQOS = 1;
    private boolean retain = false;

    public List<ExecutableData> getData() {
        return data;
    }

    public Integer getDelay() {
        return delay;
    }

    public String getPassword() {
        return password;
    }

    public Integer getPublsihQOS() {
        return publsihQOS;
    }

    public Integer getSubscribeQOS() {
        return subscribeQOS;
    }

    public String getUrl() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    public boolean isRetain() {
        return retain;
    }

    public void setData(List<ExecutableData> data) {
        this.data = data;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPublsihQOS(int publsihQOS) {
        this.publsihQOS = publsihQOS;
    }

    public void setRetain(boolean retain) {
        this.retain = retain;
    }

    public void setSubscribeQOS(int subscribeQOS) {
        this.subscribeQOS = subscribeQOS;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
