/*
 * Sorts connection points in ascending orderInSublink by subtracting one point's order from the
 * other's.
 */
package com.dalvevan.vnd.entity.network;

import java.util.Comparator;

class ConnectionPointComparator
    implements Comparator<ConnectionPoint> {

    @Override
    public int compare(ConnectionPoint o1, ConnectionPoint o2) {
        return o1.getOrderInSublink() - o2.getOrderInSublink();
    }
}
