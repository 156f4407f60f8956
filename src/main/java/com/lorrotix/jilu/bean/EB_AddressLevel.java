package com.lorrotix.jilu.bean;

/** EventBus event: how much of the address the watermark shows changed. */
public class EB_AddressLevel {
    public int level;

    public EB_AddressLevel(int level) {
        this.level = level;
    }
}
