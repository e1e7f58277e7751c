/*
 * Orders life cycle objects by simple type name, ignoring case, and then by name using the
 * alphanumeric comparator, so that objects of one type sit together in name order.
 */
package com.dalvevan.vnd.entity.lifecycle;

import com.dalvevan.api.util.AlphaNumericComparator;
import com.dalvevan.api.vnd.Named;
import com.dalvevan.vnd.entity.network.NetworkInterface;

import java.util.Comparator;

import org.apache.log4j.Logger;

public class LifeCycleObjectComparator implements Comparator<LifeCycleObject>
{

   private static final Logger         log  = Logger.getLogger(LifeCycleObjectComparator.class);

   private final AlphaNumericComparator comp = new AlphaNumericComparator(false);

   private String getTypeName(final LifeCycleObject t)
   {
      // Every NetworkInterface, whatever its concrete class, sorts under the one interface name,
      // so all interfaces group together.
      if (t instanceof NetworkInterface)
      {
         return NetworkInterface.class.getSimpleName();
      }
      return t.getClass().getSimpleName();
   }

   @Override
   public int compare(final LifeCycleObject t1, final LifeCycleObject t2)
   {
      final int c = getTypeName(t1).compareToIgnoreCase(getTypeName(t2));
      if (c != 0)
      {
         return c;
      }
      // The type names match, so names decide; both objects must implement Named or these casts
      // fail.
      return comp.compare(((Named) t1).getName(), ((Named) t2).getName());
   }

}
