package com.dalvevan.api.vfd.dto.model;

/**
 * Detached view of a SiteEntryModel.
 */
public interface DetachedSiteEntryModel extends DetachedVfdModel
{
}
