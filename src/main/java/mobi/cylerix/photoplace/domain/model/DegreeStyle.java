/*
 * Three degree style options with no data: NONE, SHORT and LONG.
 */
package mobi.cylerix.photoplace.domain.model;

public enum DegreeStyle {
    NONE,
    SHORT,
    LONG
}
