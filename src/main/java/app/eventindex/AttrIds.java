/*
 * Holds fixed attribute id arrays, shared as public static fields, for callers to pass when
 * reading styled attributes; recyclerViewAttrs and weatherIconAttrs reuse the generated styleable
 * arrays instead of literal ids.
 */
package app.eventindex;

/** Attribute id arrays used to read styled attributes. */
public abstract class AttrIds {
    /**
     * A styled value read through one of these arrays is fetched by its position in that array, so
     * reordering or inserting ids shifts the index each caller uses.
     */
    public static final int[] countryCaseFormatAttrs = {2130969399};
    public static final int[] pairAttrsB = {2130970192, 2130970193};
    public static final int[] pairAttrsC = {2130968644, 2130970107};
    public static final int[] singleAttrD = {2130968645};
    public static final int[] gridGuidelineAttrs = {2130968669, 2130968670};
    public static final int[] frameAttrs = {16843062, 16843063, 2130968679, 2130968680, 2130968681};
    public static final int[] gridAttrs = {2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690,
            2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968698, 2130968699,
            2130968700, 2130968701, 2130968702, 2130968703, 2130968704};
    public static final int[] singleAttrH = {2130968710};
    public static final int[] singleAttrI = {2130970574};
    /**
     * CustomRecyclerView's flingScale (index 0) and fillHeight (index 1).
     */
    public static final int[] recyclerViewAttrs = app.R.styleable.CustomRecyclerView;
    /**
     * WeatherIcon's weatherIconSet (index 0).
     */
    public static final int[] weatherIconAttrs = app.R.styleable.WeatherIcon;
}
