/*
 * Holds the temperature number that each TemperatureFormat subclass renders as text.
 */
package mobi.cylerix.photoplace.text;

public abstract class BaseTemperatureFormat implements TemperatureFormat {

    protected final double value;

    protected BaseTemperatureFormat(double value) {
        this.value = value;
    }
}
