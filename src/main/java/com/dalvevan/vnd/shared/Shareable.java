package com.dalvevan.vnd.shared;

import java.util.Set;

/**
 * Something that shared objects can refer to (CloudElement, VfdItem): it keeps the
 * references made to it.
 */
public interface Shareable
{
	Set<? extends SharedObjectReference> getSharedObjectReferences();

	void setSharedObjectReferences(Set<? extends SharedObjectReference> references);
}
