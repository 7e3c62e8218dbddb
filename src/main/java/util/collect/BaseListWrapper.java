/*
 * Public abstract extension of ReadOnlyBase that adds no members.
 */
package util.collect;

public abstract class BaseListWrapper extends ReadOnlyBase {
}
