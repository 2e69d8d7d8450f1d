package com.norvaria.cysamurai.androidscreen.socket.beans;

/**
 * Settings of the socket service: the port it listens on and how many clients it serves at once.
 */
public class WebConfig {
    private int port;
    private int maxParallels;

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setMaxParallels(int maxParallels) {
        this.maxParallels = maxParallels;
    }
}
