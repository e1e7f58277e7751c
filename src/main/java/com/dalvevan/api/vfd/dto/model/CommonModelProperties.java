package com.dalvevan.api.vfd.dto.model;

/**
 * Properties shared by the equipment models: the model's type (subtype names).
 */
public interface CommonModelProperties
{
	String getType();
}
