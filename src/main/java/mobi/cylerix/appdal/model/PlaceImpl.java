/*
 * A mutable place record: the three-argument constructor or the setters fill in name, type word
 * and provider, and the getters return them unchanged.
 */
package mobi.cylerix.appdal.model;

/**
 * A place with a name, a type and the source it came from.
 */
public class PlaceImpl implements IPlace {

    /**
     * Protected, so subclasses may read and set them directly.
     */
    protected String name;
    protected String type;
    protected PlaceProviderType provider;

    /**
     * Leaves name, type and provider null until the setters run.
     */
    public PlaceImpl() {
    }

    public PlaceImpl(String name, String type, PlaceProviderType provider) {
        this.name = name;
        this.type = type;
        this.provider = provider;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void setProvider(PlaceProviderType provider) {
        this.provider = provider;
    }

    @Override
    public PlaceProviderType getProvider() {
        return provider;
    }

    @Override
    public String toString() {
        return "PlaceImpl{name='" + name + "', type='" + type + "', provider=" + provider + '}';
    }
}
