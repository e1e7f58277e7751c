/*
 * Declares callbacks for walking layout content: a single visit for the Layout and paired pre- and
 * post-visit calls for each node, network interface and link, so an implementation can act on
 * entering and on leaving each element.
 */
package com.dalvevan.vnd.entity.graphic;

import com.dalvevan.vnd.entity.network.Link;
import com.dalvevan.vnd.entity.network.NetworkInterface;
import com.dalvevan.vnd.entity.network.Node;

// Visitor interface for traversing a tree represented
// by dalvevan entities.

public interface LayoutMapperVisitor {

    public void visit(Layout layout);

    public void preVisit(Node node);

    public void postVisit(Node node);

    public void preVisit(NetworkInterface networkInterface);

    public void postVisit(NetworkInterface networkInterface);

    public void preVisit(Link link);

    public void postVisit(Link link);
    
}
