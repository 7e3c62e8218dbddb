/*
 * Package-private abstract layer over AbstractBaseList, adding no members.
 */
package util.collect;

abstract class CollectionBase extends AbstractBaseList {
}
