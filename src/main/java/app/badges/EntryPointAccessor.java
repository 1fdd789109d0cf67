/*
 * Empty interface; InjectableDialogFragment casts its generated component to it while injecting.
 */
package app.badges;

public interface EntryPointAccessor {
}
