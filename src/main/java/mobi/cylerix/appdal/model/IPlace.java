package mobi.cylerix.appdal.model;

import java.util.Comparator;

import mobi.cylerix.commonjava.base.Function;
import mobi.cylerix.commonjava.base.Predicate;

import org.apache.commons.lang3.StringUtils;

/**
 * Base interface
 */
public interface IPlace {

    /**
     * Compares two places by provider (declaration order of {@link PlaceProviderType})
     */
    Comparator<IPlace> PROVIDER_COMPARATOR = new Comparator<IPlace>() {
        // Sorts by enum ordinal; reordering PlaceProviderType changes the order. A null provider
        // throws.
        @Override
        public int compare(IPlace o1, IPlace o2) {
            return o1.getProvider().compareTo(o2.getProvider());
        }
    };

    /**
     * Capitalize Place name and type
     */
    Function<IPlace,IPlace> CAPITALIZE = new Function<IPlace, IPlace>() {
        @Override
        public IPlace apply(IPlace from) {
            // Changes the passed place in place and returns it; capitalize leaves null as null.
            from.setName(StringUtils.capitalize(from.getName()));
            from.setType(StringUtils.capitalize(from.getType()));
            return from;
        }
    };

    /**
     * Returns if Place type or place name is null or empty
     */
    Predicate<IPlace> REMOVE_IF_NULL_OR_EMPTY = new Predicate<IPlace>() {
        @Override
        public boolean apply(IPlace iPlace) {
            // True means the place should be dropped, despite the predicate's positive wording.
            return iPlace.getType() == null || iPlace.getType().isEmpty() || iPlace.getName() == null || iPlace.getName().isEmpty();
        }
    };

    /**
     * Replace all underscores in Place type with spaces
     */
    Function<IPlace,IPlace> REPLACE_ALL_UNDERSCORE_WITH_SPACE = new Function<IPlace, IPlace>() {
        @Override
        public IPlace apply(IPlace from) {
            // Throws on a null type, so run the null filter first. The pattern is a regex, but "_"
            // has no special meaning.
            from.setType(from.getType().replaceAll("_"," "));
            return from;
        }
    };

    String getName();

    void setName(String name);

    String getType();

    void setType(String type);

    void setProvider(PlaceProviderType provider);

    PlaceProviderType getProvider();

}
