/*
 * Declares an empty final class with no members.
 */
package jp.ne.dorratix.freewing.MascotWalkModule;

public final class UnusedResourceIds {
}
