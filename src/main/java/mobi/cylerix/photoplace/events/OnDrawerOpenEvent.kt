/*
 * A marker type with no fields; apart from identity, its instances cannot be told apart.
 */
package mobi.cylerix.photoplace.events

class OnDrawerOpenEvent
