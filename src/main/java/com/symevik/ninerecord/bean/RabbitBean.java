/*
 * Holds a single int, set through the constructor or the setter and read back unchanged.
 */
package com.symevik.ninerecord.bean;

public class RabbitBean {
    public int rabbitContent;

    public RabbitBean(int rabbitContent) {
        this.rabbitContent = rabbitContent;
    }

    public int getRabbitContent() {
        return rabbitContent;
    }

    public void setRabbitContent(int rabbitContent) {
        this.rabbitContent = rabbitContent;
    }
}
