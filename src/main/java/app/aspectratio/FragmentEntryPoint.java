/*
 * Empty interface; AspectRatioFragment casts its generated component to it when first attached.
 */
package app.aspectratio;

public interface FragmentEntryPoint {

}
