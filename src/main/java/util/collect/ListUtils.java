/*
 * Wraps an array as a fixed-size List that writes through to it.
 */
package util.collect;

import java.util.Arrays;
import java.util.List;

abstract class ListUtils {
   static List asList(Object[] array){
      return Arrays.asList(array);
   }
}
