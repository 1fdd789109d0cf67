/*
 * Three renderings of one temperature: plain number, degree sign, unit.
 */
package mobi.cylerix.photoplace.text;

public interface TemperatureFormat {

    String getValue();

    String getValueDegree();

    String getValueDegreeUnit();
}
