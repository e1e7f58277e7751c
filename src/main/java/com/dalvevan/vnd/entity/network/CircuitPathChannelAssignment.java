/*
 * Plain holder that pairs a channel with a depth and a channel number, exposed through the
 * detached circuit path channel assignment interface. The setters store values as given and check
 * none of them.
 */
package com.dalvevan.vnd.entity.network;

import com.dalvevan.api.vnd.dto.network.DetachedChannel;
import com.dalvevan.api.vnd.dto.network.DetachedCircuitPathChannelAssignment;

public class CircuitPathChannelAssignment
    implements DetachedCircuitPathChannelAssignment {

    private static final long serialVersionUID = 1;
    
    private int depth;
    private int channelNumber;
    /**
     * Held by reference: the setter keeps the given object, null included, without copying it.
     */
    private DetachedChannel channel;

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getChannelNumber() {
        return channelNumber;
    }

    public void setChannelNumber(int channelNumber) {
        this.channelNumber = channelNumber;
    }

    public DetachedChannel getChannel() {
        return channel;
    }

    public void setChannel(DetachedChannel channel) {
        this.channel = channel;
    }
}
