/*
 * Public abstract subclass of WrapperBase that adds no members.
 */
package util.collect;

public abstract class ListWrapper extends WrapperBase {
}
