/*
 * An empty class; its instances hold no state, so only the type matters.
 */
package mobi.cylerix.photoplace.events

class OnDrawerCloseEvent
