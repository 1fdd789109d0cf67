/*
 * An empty class with no constructor parameters, fields or methods of its own.
 */
package mobi.cylerix.photoplace.events

class RequestImportImagesFromPPFolder
