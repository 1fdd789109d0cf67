/*
 * Pure-Java tests of rectangle fitting and overlap, bounding boxes around a point on the earth,
 * and the small HTML builder. Each is checked against values worked out by hand.
 */
package mobi.cylerix.commonjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import mobi.cylerix.commonjava.html.CssAttribute;
import mobi.cylerix.commonjava.html.CssClass;
import mobi.cylerix.commonjava.html.Div;
import mobi.cylerix.commonjava.html.Style;
import mobi.cylerix.commonjava.html.TagAttribute;
import mobi.cylerix.commonjava.math.GeoLocation;
import mobi.cylerix.commonjava.math.Rectangle;

import org.junit.Test;

/** The geometry behind sharing, stickers, the logo and the place picker, and the html of SVGView. */
public class CommonJavaTest {

    @Test
    public void fitInsideKeepsTheAspectRatioScalingEitherWayAndCentres() {
        // A 4000x3000 photo in a 512 square gives 512x384, centred.
        Rectangle photo = new Rectangle(0, 0, 4000, 3000).fitInside(new Rectangle(0, 0, 512, 512));
        // The scale is the smaller of 512/4000 = 0.128 and 512/3000 ≈ 0.171. That gives 4000 ×
        // 0.128 = 512 and 3000 × 0.128 = 384. The leftover 512 − 384 = 128 is split evenly, so y =
        // 64.
        assertEquals(512f, photo.width, 0.001f);
        assertEquals(384f, photo.height, 0.001f);
        assertEquals(64f, photo.y, 0.001f);
        // A ratio rectangle grows to its box.
        Rectangle ratio = new Rectangle(0, 0, 0.5f, 1f).fitInside(new Rectangle(0, 0, 200, 200));
        // Scaled by min(400, 200) = 200, the 0.5 by 1 rectangle becomes 100 by 200, centred at x =
        // (200 − 100) / 2 = 50.
        assertEquals(100f, ratio.width, 0.001f);
        assertEquals(50f, ratio.x, 0.001f);
    }

    @Test
    public void overlapAndIntersectionFactorChooseTheLeastCoveredCorner() {
        Rectangle logo = new Rectangle(0, 0, 100, 100);
        // A rectangle whose left edge lies on the logo's right edge touches it but does not
        // overlap.
        assertFalse(logo.overlaps(new Rectangle(100, 0, 50, 50)));
        Rectangle quarter = new Rectangle(50, 50, 100, 100);
        assertTrue(logo.overlaps(quarter));
        // The shared 50 by 50 square is 2500 of the 10000 area, a factor of 0.25. Disjoint
        // rectangles give 0.
        assertEquals(0.25f, logo.intersectionFactor(quarter), 0f);
        assertEquals(0f, logo.intersectionFactor(new Rectangle(200, 200, 10, 10)), 0f);
    }

    @Test
    public void boundingCoordinatesSpanTheDistanceAndWidenTowardsThePoles() {
        // The distance is in the radius's unit, kilometres here. The box comes back as the
        // south-west corner first, then the north-east one.
        GeoLocation[] box = GeoLocation.fromDegrees(0, 0).boundingCoordinates(0.1, 6371.01);
        // 0.1 km on the equator is about 0.0009 degrees each way.
        assertEquals(-0.0009, box[0].getLatitudeInDegrees(), 0.00001);
        // 0.1 / 6371.01 ≈ 1.57e-5 radians, which is about 0.0009 degrees.
        assertEquals(0.0009, box[1].getLongitudeInDegrees(), 0.00001);
        GeoLocation[] north = GeoLocation.fromDegrees(60, 20).boundingCoordinates(0.1, 6371.01);
        // At 60 degrees the same distance spans twice the longitude, since 0.0009 / cos 60° =
        // 0.0018.
        assertEquals(0.0018, north[1].getLongitudeInDegrees() - 20, 0.00001);
        // Within the distance of a pole every longitude is inside.
        GeoLocation[] pole = GeoLocation.fromDegrees(89.9999, 0).boundingCoordinates(0.1, 6371.01);
        // 89.9999 plus about 0.0009 passes 90, so the north edge is clamped to exactly 90.
        assertEquals(90.0, pole[1].getLatitudeInDegrees(), 0.0);
        assertEquals(-180.0, pole[0].getLongitudeInDegrees(), 0.0);
    }

    @Test
    public void styleAndTagsRenderAsHtml() {
        Style style = new Style();
        CssClass child = new CssClass(".child");
        child.addAttribute(new CssAttribute("left", "0px"));
        style.getCss().putCssClass(child);
        Div div = new Div();
        div.putAttribute(new TagAttribute("id", "parent"));
        // A second id replaces the first rather than adding to it, so only id="child" is rendered.
        div.putAttribute(new TagAttribute("id", "child"));
        // getSimpleName drops the leading dot, so the class attribute reads child.
        div.putAttribute(new TagAttribute("class", style.getCss().getCssClass(".child").getSimpleName()));
        div.addCustomExpression("<svg/>");
        // Each rule renders as name:value; with no spaces. Custom expressions are written raw
        // inside the tag.
        assertEquals("<style>.child{left:0px;}</style>", style.toString());
        assertEquals("<div id=\"child\" class=\"child\"><svg/></div>", div.toString());
    }
}
