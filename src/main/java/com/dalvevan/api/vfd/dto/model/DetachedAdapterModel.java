package com.dalvevan.api.vfd.dto.model;

/**
 * Detached view of an AdapterModel.
 */
public interface DetachedAdapterModel extends DetachedJunctionArrayModel
{
}
