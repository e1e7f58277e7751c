package com.dalvevan.api.vfd.dto.model;

/**
 * Detached view of a WallplateModel.
 */
public interface DetachedWallplateModel extends DetachedJunctionArrayModel
{
}
