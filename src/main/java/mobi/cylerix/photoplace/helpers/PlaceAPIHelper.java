/*
 * Maps integer place-type codes to names through a nested enum. Code 0 is the unknown case, 1 to
 * 96 are business and venue categories, and 1001 to 1030 are address and geographic component
 * kinds. Both placeTypesNames overloads resolve each code with valueOfId and collect the enum
 * constant names in input order. They then pass the list, with a function that strips the "TYPE_"
 * prefix, to Lists.transform.
 */
package mobi.cylerix.photoplace.helpers;

import java.util.ArrayList;
import java.util.List;

import mobi.cylerix.commonjava.base.Function;
import mobi.cylerix.commonjava.base.Lists;

public class PlaceAPIHelper {
    /**
     * Each constant carries a numeric id, and valueOfId is the reverse lookup from an id to a
     * constant.
     */
    enum EPlace {
        /**
         * Fallback constant that valueOfId returns for any id it does not know.
         */
        TYPE_OTHER(0),

        TYPE_ACCOUNTING(1),
        TYPE_AIRPORT(2),
        TYPE_AMUSEMENT_PARK(3),
        TYPE_AQUARIUM(4),
        TYPE_ART_GALLERY(5),
        TYPE_ATM(6),
        TYPE_BAKERY(7),
        TYPE_BANK(8),
        TYPE_BAR(9),
        TYPE_BEAUTY_SALON(10),
        TYPE_BICYCLE_STORE(11),
        TYPE_BOOK_STORE(12),
        TYPE_BOWLING_ALLEY(13),
        TYPE_BUS_STATION(14),
        TYPE_CAFE(15),
        TYPE_CAMPGROUND(16),
        TYPE_CAR_DEALER(17),
        TYPE_CAR_RENTAL(18),
        TYPE_CAR_REPAIR(19),
        TYPE_CAR_WASH(20),
        TYPE_CASINO(21),
        TYPE_CEMETERY(22),
        TYPE_CHURCH(23),
        TYPE_CITY_HALL(24),
        TYPE_CLOTHING_STORE(25),
        TYPE_CONVENIENCE_STORE(26),
        TYPE_COURTHOUSE(27),
        TYPE_DENTIST(28),
        TYPE_DEPARTMENT_STORE(29),
        TYPE_DOCTOR(30),
        TYPE_ELECTRICIAN(31),
        TYPE_ELECTRONICS_STORE(32),
        TYPE_EMBASSY(33),
        TYPE_ESTABLISHMENT(34),
        TYPE_FINANCE(35),
        TYPE_FIRE_STATION(36),
        TYPE_FLORIST(37),
        TYPE_FOOD(38),
        TYPE_FUNERAL_HOME(39),
        TYPE_FURNITURE_STORE(40),
        TYPE_GAS_STATION(41),
        TYPE_GENERAL_CONTRACTOR(42),
        TYPE_GROCERY_OR_SUPERMARKET(43),
        TYPE_GYM(44),
        TYPE_HAIR_CARE(45),
        TYPE_HARDWARE_STORE(46),
        TYPE_HEALTH(47),
        TYPE_HINDU_TEMPLE(48),
        TYPE_HOME_GOODS_STORE(49),
        TYPE_HOSPITAL(50),
        TYPE_INSURANCE_AGENCY(51),
        TYPE_JEWELRY_STORE(52),
        TYPE_LAUNDRY(53),
        TYPE_LAWYER(54),
        TYPE_LIBRARY(55),
        TYPE_LIQUOR_STORE(56),
        TYPE_LOCAL_GOVERNMENT_OFFICE(57),
        TYPE_LOCKSMITH(58),
        TYPE_LODGING(59),
        TYPE_MEAL_DELIVERY(60),
        TYPE_MEAL_TAKEAWAY(61),
        TYPE_MOSQUE(62),
        TYPE_MOVIE_RENTAL(63),
        TYPE_MOVIE_THEATER(64),
        TYPE_MOVING_COMPANY(65),
        TYPE_MUSEUM(66),
        TYPE_NIGHT_CLUB(67),
        TYPE_PAINTER(68),
        TYPE_PARK(69),
        TYPE_PARKING(70),
        TYPE_PET_STORE(71),
        TYPE_PHARMACY(72),
        TYPE_PHYSIOTHERAPIST(73),
        TYPE_OF_WORSHIP(74),
        TYPE_PLUMBER(75),
        TYPE_POLICE(76),
        TYPE_POST_OFFICE(77),
        TYPE_REAL_ESTATE_AGENCY(78),
        TYPE_RESTAURANT(79),
        TYPE_ROOFING_CONTRACTOR(80),
        TYPE_RV_PARK(81),
        TYPE_SCHOOL(82),
        TYPE_SHOE_STORE(83),
        TYPE_SHOPPING_MALL(84),
        TYPE_SPA(85),
        TYPE_STADIUM(86),
        TYPE_STORAGE(87),
        TYPE_STORE(88),
        TYPE_SUBWAY_STATION(89),
        TYPE_SYNAGOGUE(90),
        TYPE_TAXI_STAND(91),
        TYPE_TRAIN_STATION(92),
        TYPE_TRAVEL_AGENCY(93),
        TYPE_UNIVERSITY(94),
        TYPE_VETERINARY_CARE(95),
        TYPE_ZOO(96),

        /**
         * A second block numbered from 1001, so these ids never collide with the 0 to 96 range
         * above.
         */
        TYPE_ADMINISTRATIVE_AREA_LEVEL_1(1001),
        TYPE_ADMINISTRATIVE_AREA_LEVEL_2(1002),
        TYPE_ADMINISTRATIVE_AREA_LEVEL_3(1003),
        TYPE_COLLOQUIAL_AREA(1004),
        TYPE_COUNTRY(1005),
        TYPE_FLOOR(1006),
        TYPE_GEOCODE(1007),
        TYPE_INTERSECTION(1008),
        TYPE_LOCALITY(1009),
        TYPE_NATURAL_FEATURE(1010),
        TYPE_NEIGHBORHOOD(1011),
        TYPE_POLITICAL(1012),
        TYPE_POINT_OF_INTEREST(1013),
        TYPE_POST_BOX(1014),
        TYPE_POSTAL_CODE(1015),
        TYPE_POSTAL_CODE_PREFIX(1016),
        TYPE_POSTAL_TOWN(1017),
        TYPE_PREMISE(1018),
        TYPE_ROOM(1019),
        TYPE_ROUTE(1020),
        TYPE_STREET_ADDRESS(1021),
        TYPE_SUBLOCALITY(1022),
        TYPE_SUBLOCALITY_LEVEL_1(1023),
        TYPE_SUBLOCALITY_LEVEL_2(1024),
        TYPE_SUBLOCALITY_LEVEL_3(1025),
        TYPE_SUBLOCALITY_LEVEL_4(1026),
        TYPE_SUBLOCALITY_LEVEL_5(1027),
        TYPE_SUBPREMISE(1028),
        TYPE_SYNTHETIC_GEOCODE(1029),
        TYPE_TRANSIT_STATION(1030);

        int id;

        EPlace(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * Linear scan over values(), comparing ids and returning the first match. Any unlisted id
         * falls back to TYPE_OTHER, for example 97, 1000, 1031 or a negative number.
         */
        static EPlace valueOfId(int id) {
            for (EPlace ePlace : values()) if (ePlace.id == id) return ePlace;
            return TYPE_OTHER;
        }
    }

    /**
     * Output has one entry per input code, in the same order, and keeps duplicates; an empty list
     * gives an empty list. The loop unboxes each Integer, so a null element throws
     * NullPointerException.
     */
    public static List<String> placeTypesNames(List<Integer> values) {
        List<String> names = new ArrayList<>();
        // toString is not overridden, so this adds the constant name; for example, 15 adds
        // "TYPE_CAFE" and 500 adds "TYPE_OTHER".
        for(int i : values) names.add(EPlace.valueOfId(i).toString());
        Lists.transform(names, new Function<String, String>() {
            @Override
            public String apply(String s) {
                // Turns a constant name such as "TYPE_CAFE" into "CAFE".
                return s.replace("TYPE_", "");
            }
        });
        return names;
    }

    /**
     * Varargs form of the list overload with the same loop and transform. Calling it with no
     * arguments gives an empty list, and a null element throws during unboxing.
     */
    public static List<String> placeTypesNames(Integer... values) {
        List<String> names = new ArrayList<>();
        for(int i : values) names.add(EPlace.valueOfId(i).toString());
        Lists.transform(names, new Function<String, String>() {
            @Override
            public String apply(String s) {
                return s.replace("TYPE_", "");
            }
        });
        return names;
    }
}
