/*
 * Package-private abstract layer over CollectionBase with no members.
 */
package util.collect;

abstract class ReadOnlyBase extends CollectionBase {
}
