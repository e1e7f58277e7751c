package com.dalvevan.api.vfd.dto.facility;

import com.dalvevan.api.vnd.Named;

/**
 * Detached view of a Plan.
 */
public interface DetachedPlan extends DetachedVfdContainer, Named
{
	double getMetersPerPage();
}
