/*
 * Lets a class hand out its dependency component as a plain Object.
 */
package app.di;

public interface HasComponent {
    Object generatedComponent();
}
