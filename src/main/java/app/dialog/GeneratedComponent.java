/*
 * Empty marker interface that HiltDialogFragment casts its generated component to.
 */
package app.dialog;

public interface GeneratedComponent {
}
