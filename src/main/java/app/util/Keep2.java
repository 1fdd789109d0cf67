/*
 * Annotation with no members and no declared retention, so it is kept in class files but is not
 * visible through reflection at runtime.
 */
package app.util;

public @interface Keep2 {
}
