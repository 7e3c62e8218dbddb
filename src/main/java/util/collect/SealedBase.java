/*
 * Empty package-private abstract class extending only Object.
 */
package util.collect;

abstract class SealedBase {
}
