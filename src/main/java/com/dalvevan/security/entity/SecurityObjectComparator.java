/*
 * Orders security objects first by their simple class name, ignoring case, and then by name
 * through an alphanumeric comparator, so objects of one type sort together before their names are
 * compared.
 */
package com.dalvevan.security.entity;

import com.dalvevan.api.util.AlphaNumericComparator;
import com.dalvevan.api.vnd.Named;
import com.dalvevan.vnd.entity.network.NetworkInterface;

import java.util.Comparator;

import org.apache.log4j.Logger;

public class SecurityObjectComparator implements Comparator<SecurityObject> {

    @SuppressWarnings("unused")
    private static final Logger log = Logger.getLogger(SecurityObjectComparator.class);

    private final AlphaNumericComparator comp = new AlphaNumericComparator(false);

    private String getTypeName(SecurityObject t) {
        // Any NetworkInterface subclass reports the NetworkInterface name, so all of them fall
        // into one group.
        if (t instanceof NetworkInterface) {
            return NetworkInterface.class.getSimpleName();
        } else {
            return t.getClass().getSimpleName();
        }
    }

    public int compare(SecurityObject t1, SecurityObject t2) {
        int c = getTypeName(t1).compareToIgnoreCase(getTypeName(t2));
        if (c != 0) {
            return c;
        }
        // Both objects must implement Named, or the cast throws ClassCastException.
        return comp.compare(((Named) t1).getName(), ((Named) t2).getName());
    }
}
