/*
 * Checks Trig's fixed-point sine and cosine, angle wrapping, headings in each quadrant and
 * distance along a heading.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TrigTest {

    @Test
    public void sinAndCosAreFixedPointAndWrapAnyAngle() {
        assertEquals(0, Trig.sin(0));
        assertEquals(16384, Trig.sin(90));
        // sin 30 is 0.5 * 16384 = 8192; -405 wraps to 315, and cos(-720) is sin(-630), which wraps
        // to 90.
        assertEquals(8192, Trig.sin(30));
        assertEquals(-16384, Trig.cos(180));
        assertEquals(-16384, Trig.sin(-90));
        assertEquals(16384, Trig.sin(450));
        assertEquals(Trig.sin(315), Trig.sin(-405));
        assertEquals(16384, Trig.cos(-720));
    }

    @Test
    public void angleGivesTheHeadingInEachQuadrant() {
        assertEquals(0, Trig.angle(10, 10, 50, 10));
        assertEquals(45, Trig.angle(10, 10, 50, 50));
        assertEquals(90, Trig.angle(10, 10, 10, 50));
        assertEquals(135, Trig.angle(10, 10, -30, 50));
        assertEquals(180, Trig.angle(10, 10, -30, 10));
        assertEquals(225, Trig.angle(10, 10, -30, -30));
        assertEquals(270, Trig.angle(10, 10, 10, -30));
        assertEquals(315, Trig.angle(10, 10, 50, -30));
        // atan(300/400) is about 36.87 degrees, so 37 lies closest; equal points give every dot 0,
        // and the first heading, 0, stays.
        assertEquals(37, Trig.angle(0, 0, 400, 300));
        assertEquals(0, Trig.angle(5, 5, 5, 5));
    }

    @Test
    public void distanceMeasuresAlongTheHeading() {
        assertEquals(30, Trig.distance(0, 0, 30, 40, 0));
        assertEquals(40, Trig.distance(0, 0, 30, 40, 90));
        assertEquals(-30, Trig.distance(0, 0, 30, 40, 180));
        // Heading 53: 30 * 9860 + 40 * 13085 = 819200, which >> 14 is exactly 50.
        assertEquals(50, Trig.distance(0, 0, 30, 40, Trig.angle(0, 0, 30, 40)));
        // a drag point 60 px behind a player, heading from the drag point to him
        assertEquals(60, Trig.dragLength(100, 40, 100, 100, Trig.angle(100, 40, 100, 100)));
    }
}
