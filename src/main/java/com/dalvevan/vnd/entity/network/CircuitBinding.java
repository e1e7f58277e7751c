/*
 * Holds one circuit binding as seven independently settable references: site, node, network
 * interface, plan, device, card and port. Each getter returns the reference its setter last
 * stored, and each setter replaces it without checks, so any field may be null and the calls can
 * come in any order. The fields are typed by the Detached interfaces, so callers can store any
 * implementation of them.
 */
package com.dalvevan.vnd.entity.network;

import com.dalvevan.api.vfd.dto.equipment.DetachedCard;
import com.dalvevan.api.vfd.dto.equipment.DetachedDevice;
import com.dalvevan.api.vfd.dto.equipment.DetachedDevicePort;
import com.dalvevan.api.vfd.dto.facility.DetachedPlan;
import com.dalvevan.api.vnd.dto.network.DetachedCircuitBinding;
import com.dalvevan.api.vnd.dto.network.DetachedNetworkInterface;
import com.dalvevan.api.vnd.dto.network.DetachedNode;
import com.dalvevan.api.vnd.dto.network.DetachedSite;

public class CircuitBinding implements DetachedCircuitBinding {

    /**
     * If instances are serialized, changing this value makes streams written with the old value
     * fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * All seven fields start null and stay null until their setter is called.
     */
    private DetachedSite site;
    private DetachedNode node;
    private DetachedNetworkInterface networkInterface;
    private DetachedPlan plan;
    private DetachedDevice device;
    private DetachedCard card;
    private DetachedDevicePort port;

    public DetachedSite getSite() {
        return site;
    }

    public void setSite(DetachedSite site) {
        this.site = site;
    }

    public DetachedNode getNode() {
        return node;
    }

    public void setNode(DetachedNode node) {
        this.node = node;
    }

    public DetachedNetworkInterface getNetworkInterface() {
        return networkInterface;
    }

    public void setNetworkInterface(DetachedNetworkInterface networkInterface) {
        this.networkInterface = networkInterface;
    }

    public DetachedPlan getPlan() {
        return plan;
    }

    public void setPlan(DetachedPlan plan) {
        this.plan = plan;
    }

    public DetachedDevice getDevice() {
        return device;
    }

    public void setDevice(DetachedDevice device) {
        this.device = device;
    }

    public DetachedCard getCard() {
        return card;
    }

    public void setCard(DetachedCard card) {
        this.card = card;
    }

    public DetachedDevicePort getPort() {
        return port;
    }

    public void setPort(DetachedDevicePort port) {
        this.port = port;
    }

}
