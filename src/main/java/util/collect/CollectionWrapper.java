/*
 * Public abstract subclass of AbstractWrapper that declares nothing itself.
 */
package util.collect;

public abstract class CollectionWrapper extends AbstractWrapper {
}
