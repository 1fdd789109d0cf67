/*
 * Names which kind of filter is set, with FILTERTYPE_NOT_SET when none is.
 */
package firestore.proto;

public enum FilterType {
    COMPOSITE_FILTER,
    FIELD_FILTER,
    UNARY_FILTER,
    FILTERTYPE_NOT_SET;

    FilterType() {
    }
}
