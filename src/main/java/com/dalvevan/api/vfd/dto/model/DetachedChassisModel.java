package com.dalvevan.api.vfd.dto.model;

/**
 * Detached view of a ChassisModel.
 */
public interface DetachedChassisModel extends DetachedDeviceModel
{
}
