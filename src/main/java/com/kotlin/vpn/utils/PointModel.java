package com.kotlin.vpn.utils;

/**
 * A speed test point: the download and upload end points on its host
 */
public class PointModel {
    private final String host;

    public PointModel(String name, String host, String location) {
        this.host = host;
    }

    public String getTestPointDownload() {
        return "http://" + host + "/speedtest/download";
    }

    public String getTestPointUpload() {
        return "http://" + host + "/speedtest/upload";
    }
}
