/*
 * AbstractList base that fixes size() to computeSize() and remove(int) to removeAt(), so
 * subclasses implement those instead.
 */
package util.collect;

import java.util.AbstractList;
import java.util.List;

public abstract class SizedList extends AbstractList implements List {
   protected SizedList(){}

   public final Object remove(int index){
      return removeAt(index);
   }

   public final int size(){
      return computeSize();
   }

   public abstract int computeSize();

   public abstract Object removeAt(int index);
}
