package com.alvovia.common.storage;

/**
 * One server address: ip, port, a path prefix written right after the port, and a selection weight.
 */
public class ServerInfo {

    private String ip;
    private String port;
    private String name;
    private int weight;

    public ServerInfo(String ip, String port, String name, int weight) {
        this.ip = ip;
        this.port = port;
        this.name = name;
        this.weight = weight;
    }

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }

    public String getName() {
        return name;
    }

    public int getWeight() {
        return weight;
    }
}
