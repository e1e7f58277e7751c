package com.dalvevan.api.vfd.dto.equipment;

import java.io.Serializable;

/**
 * Where an item is to go in a frame; carried by LifeCycleStateMoveIntoFrameException.
 */
public class FramePosition implements Serializable {

	private static final long serialVersionUID = 1L;
}
