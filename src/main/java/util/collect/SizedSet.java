/*
 * AbstractSet base whose final size() always returns the subclass's computeSize().
 */
package util.collect;

import java.util.AbstractSet;
import java.util.Set;

public abstract class SizedSet extends AbstractSet implements Set {
   protected SizedSet(){}

   public final int size(){
      return this.computeSize();
   }

   public abstract int computeSize();
}
