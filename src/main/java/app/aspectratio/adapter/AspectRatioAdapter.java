/*
 * Empty final class that declares no fields or methods of its own.
 */
package app.aspectratio.adapter;

public final class AspectRatioAdapter {

}
