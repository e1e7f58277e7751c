package com.dalvevan.api.vnd.dto.network;

import com.dalvevan.api.dto.DetachedEntity;
import com.dalvevan.vnd.entity.network.ConnectionPoint;

import java.util.List;

/**
 * A sublink (one hop of a link path, from an aTie to a zTie) as it travels detached.
 * The interim connection point mutators take the entity type, as the entity overrides them with it.
 */
public interface DetachedSublink extends DetachedEntity {

	/** The link whose ties this sublink runs on. */
	DetachedLink getCarryingLink();

	/** The link whose path this sublink belongs to. */
	DetachedLink getCarriedLink();

	List<? extends DetachedConnectionPoint> getInterimConnectionPoints();

	void setInterimConnectionPoints(List<ConnectionPoint> interimConnectionPoints);

	void addToInterimConnectionPoints(ConnectionPoint connectionPoint);

	void removeFromInterimConnectionPoints(ConnectionPoint connectionPoint);
}
