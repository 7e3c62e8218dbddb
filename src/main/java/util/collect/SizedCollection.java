/*
 * Collection base whose final size() always returns the subclass's computeSize() result.
 */
package util.collect;

import java.util.AbstractCollection;
import java.util.Collection;

public abstract class SizedCollection extends AbstractCollection implements Collection {
   protected SizedCollection(){}

   public final int size(){
      return computeSize();
   }

   public abstract int computeSize();
}
