package com.dalvevan.api.vfd.dto.model;

/**
 * Detached view of a PatchPanelModel.
 */
public interface DetachedPatchPanelModel extends DetachedJunctionArrayModel
{
}
