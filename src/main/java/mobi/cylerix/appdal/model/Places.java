/*
 * Implemented by result containers such as PlaceLikelihoodResult to expose their entries as IPlace
 * values.
 */
package mobi.cylerix.appdal.model;

public interface Places {

    IPlace[] getPlaces();
}
