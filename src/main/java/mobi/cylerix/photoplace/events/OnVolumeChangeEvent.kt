/*
 * A class with no fields; its meaning comes from its type, not its contents.
 */
package mobi.cylerix.photoplace.events

class OnVolumeChangeEvent
