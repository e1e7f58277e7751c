package com.dalvevan.api.vfd.dto.model;

/**
 * Detached view of a StackModel.
 */
public interface DetachedStackModel extends DetachedDeviceModel
{
}
