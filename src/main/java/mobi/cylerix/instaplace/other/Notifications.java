/*
 * Declares an empty public class with no fields or methods.
 */
package mobi.cylerix.instaplace.other;

public class Notifications {
    
}
