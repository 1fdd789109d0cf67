package mobi.cylerix.photoplace.events

/**
 * Request showing a hint for users to go to the camera screen.
 */
class GotoCameraHintDispatchEvent
