/*
 * Public abstract subclass of AbstractBaseSet that declares no members.
 */
package util.collect;

public abstract class SetWrapper extends AbstractBaseSet {
}
