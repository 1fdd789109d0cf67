/*
 * Declares a type with no members beyond those every Kotlin class inherits.
 */
package mobi.cylerix.photoplace.events

class SocialOnNavigationClickEvent
