/*
 * Declares an exception that carries no message or cause.
 */
package mobi.cylerix.commonjava.exceptions

class MissingArgumentException : Exception()
