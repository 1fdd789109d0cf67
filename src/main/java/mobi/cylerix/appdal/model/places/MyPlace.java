package mobi.cylerix.appdal.model.places;

import java.util.List;

/**
 * A place's name with its address (or, for the geocoder's address parts, the part's key such as
 * "Locality"), and the place's type codes when the source gives them.
 */
public class MyPlace {

    private final String name;
    private final String address;
    /**
     * Not set by the constructor: null until setTypes is called.
     */
    private List<Integer> types;

    public MyPlace(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public List<Integer> getTypes() {
        return types;
    }

    /**
     * Keeps the list it is given, without copying it.
     */
    public void setTypes(List<Integer> types) {
        this.types = types;
    }

    @Override
    public String toString() {
        return "MyPlace{name='" + name + "', address='" + address + "', types=" + types + '}';
    }
}
