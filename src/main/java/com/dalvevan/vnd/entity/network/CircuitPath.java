/*
 * Describes one circuit path segment between an A-side and a Z-side binding, with a segment type,
 * a carrier circuit, a carrier link and a list of channel assignments. The accessors read and
 * write plain fields without validation, so nothing ties the two ends or the two carriers to each
 * other.
 */
package com.dalvevan.vnd.entity.network;

import com.dalvevan.api.vnd.dto.network.DetachedCircuit;
import com.dalvevan.api.vnd.dto.network.DetachedCircuitBinding;
import com.dalvevan.api.vnd.dto.network.DetachedCircuitPath;
import com.dalvevan.api.vnd.dto.network.DetachedCircuitPathChannelAssignment;
import com.dalvevan.api.vnd.dto.network.DetachedLink;

import java.util.ArrayList;
import java.util.List;

public class CircuitPath implements DetachedCircuitPath {

    private static final long serialVersionUID = 1L;

    /**
     * The endpoints are held by reference, so later changes to a binding object show through its
     * getter.
     */
    private DetachedCircuitBinding aBinding;
    private DetachedCircuitBinding zBinding;
    private String segmentType;
    private DetachedCircuit carrierCircuit;
    private DetachedLink carrierLink;
    /**
     * Starts as an empty ArrayList, so a new path returns an empty list rather than null. The
     * getter hands out this same list, so a caller's additions change the path, and setting null
     * makes the getter return null.
     */
    private List<DetachedCircuitPathChannelAssignment> assignments = new ArrayList<DetachedCircuitPathChannelAssignment>();


    public DetachedCircuitBinding getABinding() {
        return aBinding;
    }

    public void setABinding(DetachedCircuitBinding aBinding) {
        this.aBinding = aBinding;
    }

    public DetachedCircuitBinding getZBinding() {
        return zBinding;
    }

    public void setZBinding(DetachedCircuitBinding zBinding) {
        this.zBinding = zBinding;
    }

    public String getSegmentType() {
        return segmentType;
    }

    public void setSegmentType(String segmentType) {
        this.segmentType = segmentType;
    }

    public DetachedCircuit getCarrierCircuit() {
        return carrierCircuit;
    }

    public void setCarrierCircuit(DetachedCircuit carrierCircuit) {
        this.carrierCircuit = carrierCircuit;
    }

    public DetachedLink getCarrierLink() {
        return carrierLink;
    }

    public void setCarrierLink(DetachedLink carrierLink) {
        this.carrierLink = carrierLink;
    }

    public List<DetachedCircuitPathChannelAssignment> getCircuitPathChannelAssignments() {
        return assignments;
    }

    public void setCircuitPathChannelAssignments(List<DetachedCircuitPathChannelAssignment> assignments) {
        this.assignments = assignments;
    }

}
