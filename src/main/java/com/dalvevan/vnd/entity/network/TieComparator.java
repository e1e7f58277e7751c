/*
 * Orders ties ascending by their position in a link.
 */
package com.dalvevan.vnd.entity.network;

import java.util.Comparator;

class TieComparator implements Comparator<Tie> {
    @Override
    public int compare(Tie o1, Tie o2) {
        // Negative when o1 comes earlier.
        return o1.getOrderInLink() - o2.getOrderInLink();
    }
}
