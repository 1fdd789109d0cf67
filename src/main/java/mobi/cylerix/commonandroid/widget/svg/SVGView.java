/*
 * Shows one or more SVG asset files inside a WebView by rewriting each file's svg elements to fill
 * their container and wrapping all of them in a generated HTML page that carries jQuery, CSS and
 * layout scripts. File paths come from the pipe-separated src attribute, read in onCreate, or from
 * setFilePathList; load turns them into the page, and reloadSVG repeats that for the stored list.
 * Detaching blanks the page and the next attach reloads it, with blankedOnDetach linking the two
 * callbacks. Once the page is loaded, its script functions size and place the SVGs, and Java can
 * call them through invokeJavaScriptFunction.
 */
package mobi.cylerix.commonandroid.widget.svg;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.cylerix.commonandroid.R;
import mobi.cylerix.commonjava.html.Body;
import mobi.cylerix.commonjava.html.CssAttribute;
import mobi.cylerix.commonjava.html.CssClass;
import mobi.cylerix.commonjava.html.Div;
import mobi.cylerix.commonjava.html.Head;
import mobi.cylerix.commonjava.html.Html;
import mobi.cylerix.commonjava.html.Script;
import mobi.cylerix.commonjava.html.Style;
import mobi.cylerix.commonjava.html.TagAttribute;
import mobi.cylerix.commonjava.tools.XMLTools;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * SVG View
 */

public class SVGView extends WebView {
    private static final String TAG = "SVGView";

    /**
     * Prepended in load ahead of the generated markup, which does not include a doctype of its
     * own.
     */
    private static final String DOCTYPE = "<!DOCTYPE html>\n";

    /**
     * Asset-relative paths in display order, where each becomes one stacked child div.
     * setFilePathList can replace it with null, which is why the load paths check for null.
     */
    private List<String> filePathList = new ArrayList<>();

    /**
     * True only between a detach that blanked the page and the next attach, so the first attach
     * does not load the SVGs a second time after onCreate.
     */
    private boolean blankedOnDetach = false;

    /**
     * All four constructors pass to the matching WebView constructor and then run onCreate with
     * the same attributes.
     */
    public SVGView(Context context) {
        super(context);
        onCreate(context, null);
    }

    public SVGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate(context, attrs);
    }

    public SVGView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreate(context, attrs);
    }

    public SVGView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        onCreate(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Reloads only after onDetachedFromWindow has replaced the content; otherwise the page
        // loaded in onCreate is still current.
        if (blankedOnDetach) {
            blankedOnDetach = false;
            try {
                reloadSVG();
            } catch (IOException exception) {
                // A missing or unreadable asset is only printed, so the view stays on about:blank.
                exception.printStackTrace();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The flag is set before blanking so that onAttachedToWindow knows the page has to be
        // rebuilt from filePathList.
        blankedOnDetach = true;
        loadUrl("about:blank");
    }

    /**
     * Reads the src attribute, splits it into paths, sets up the WebView and loads the page at
     * once. For example, "a.svg|b.svg" becomes ["a.svg", "b.svg"], which gives two children.
     */
    protected void onCreate(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,  R.styleable.SVGView);

        if (typedArray.hasValue(R.styleable.SVGView_src)) {
            String svgFilePath = typedArray.getString(R.styleable.SVGView_src);
            if (svgFilePath != null) {
                // The pipe is escaped because String.split takes a regular expression, where an
                // unescaped "|" means alternation.
                String[] svgPaths = svgFilePath.split("\\|");
                filePathList.clear();
                filePathList.addAll(Arrays.asList(svgPaths));
            }
        }

        typedArray.recycle();

        // JavaScript must be on because the generated page sizes and positions the children only
        // through its scripts.
        getSettings().setJavaScriptEnabled(true);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // With a transparent background, whatever is behind the view shows through areas the SVGs
        // do not cover.
        setBackgroundColor(Color.TRANSPARENT);

        if (filePathList != null && !filePathList.isEmpty()) {
            try {
                load(this.filePathList);
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the page from the stored list, for example after setFilePathList. Does nothing when
     * the list is null or empty.
     */
    public void reloadSVG() throws IOException {
        if (filePathList != null && !filePathList.isEmpty()) {
            load(this.filePathList);
        }
    }

    /**
     * Reads every path as an asset, edits its svg elements, collects the results as strings and
     * then loads one page. The argument is not stored, so a later reloadSVG still uses the field.
     * An IOException on any file stops the method before loadDataWithBaseURL, which leaves the
     * current page unchanged.
     */
    public void load(List<String> filePathList) throws IOException {
        List<String> svgList = new ArrayList<>();
        for (String filePath : filePathList) {
            svgList.add(
                    XMLTools.transform(getResources().getAssets().open(filePath),
                            new XMLTools.Editor() {
                                @Override
                                public Document transform(Document document) {
                                    // getElementsByTagName returns every svg element in the
                                    // document, including nested ones, so all of them get these
                                    // attributes.
                                    NodeList nodeList = document.getElementsByTagName("svg");
                                    for (int i = 0; i < nodeList.getLength(); i++) {
                                        Node node = nodeList.item(i);
                                        if (node.getNodeType() == Element.ELEMENT_NODE) {
                                            Element element = (Element) node;
                                            // These values replace any width, height, viewBox or
                                            // style the file already had, so every drawing is
                                            // mapped through the same fixed viewBox.
                                            element.setAttribute("width", "100%");
                                            element.setAttribute("height", "100%");
                                            element.setAttribute("viewBox", "0,0,200,200");
                                            element.setAttribute("style", "position:absolute;");
                                        }
                                    }

                                    return document;
                                }
                            }));
        }

        // The asset base URL lets the relative jQuery src in getHtml load from the app's assets
        // folder. A null MIME type is treated by WebView as text/html.
        loadDataWithBaseURL(
                "file:///android_asset/",
                DOCTYPE + getHtml(svgList).toString(),
                null,
                null,
                null);
    }

    /**
     * Loads a javascript: URL calling the given function - sort of evaluateJavascript
     */
    public void invokeJavaScriptFunction(String methodName, Object... params) {
        // Builds "javascript:name(p1,p2)" from each parameter's toString without quoting. For
        // example, ("setGravity", "'left'", "'top'") gives javascript:setGravity('left','top'), so
        // string arguments must carry their own quotes. No parameters gives "name()", and a null
        // parameter throws NullPointerException.
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:");
        builder.append(methodName);
        builder.append("(");

        for (int i = 0; i < params.length; i++) {
            builder.append(params[i].toString());
            // The comma goes only between parameters, never after the last one.
            if (i < params.length - 1) {
                builder.append(",");
            }
        }

        builder.append(")");

        // A javascript: URL runs against the page that is currently loaded, so the call only has
        // an effect once the generated page is showing.
        loadUrl(builder.toString());
        Log.d(TAG, "invokeJavaScriptFunction: " + builder.toString());
    }

    /**
     * Returns the live list, so changes made to it take effect at the next reloadSVG.
     */
    public List<String> getFilePathList() {
        return filePathList;
    }

    /**
     * Only replaces the list. Nothing is reloaded until reloadSVG or a detach followed by an
     * attach.
     */
    public void setFilePathList(List<String> filePathList) {
        this.filePathList = filePathList;
    }

    /**
     * Generates web html based on svg paths
     */
    private Html getHtml(List<String> svgList) {
        // jQuery is added to the head before the inline script because that script calls
        // jQuery(...) at top level as it runs.
        Script jqueryScript = new Script();
        jqueryScript.putAttribute(new TagAttribute("src", "web/js/jquery-3.4.1.min.js"));

        // The classes are registered under their selectors, and the getCssClass(".parent") and
        // getCssClass(".child") lookups below depend on those exact names.
        Style style = new Style();
        style.getCss().putCssClass(cssClassDefault());
        style.getCss().putCssClass(cssClassParent());
        style.getCss().putCssClass(cssClassChild());

        // The var declarations come first so the globals exist before the ready handler and later
        // calls read or assign them.
        Script script = new Script();
        script.addCustomExpression(var());
        script.addCustomExpression(functionMeasure());
        script.addCustomExpression(functionOnResize());
        script.addCustomExpression(functionReady());
        script.addCustomExpression(functionOnWindowSizeChanged());
        script.addCustomExpression(functionSetTranslationY());
        script.addCustomExpression(functionSetTranslationX());
        script.addCustomExpression(functionSetAspectRatio());
        script.addCustomExpression(functionSetGravity());
        script.addCustomExpression(functionSetHorizontalGravity());
        script.addCustomExpression(functionSetVerticalGravity());

        Head head = new Head();
        head.addTag(jqueryScript);
        head.addTag(style);
        head.addTag(script);

        Div parentContainer = new Div();
        parentContainer.putAttribute(new TagAttribute("id", "parent"));
        parentContainer.putAttribute(new TagAttribute("class",
                style.getCss().getCssClass(".parent").getSimpleName()));

        // each svg is embedded in its own child div
        for (String svg : svgList) {
            // Every child div shares the id "child". Code that uses getElementById('child')
            // therefore reads the first one, while the .child class selectors reach all of them.
            Div childContainer = new Div();
            childContainer.putAttribute(new TagAttribute("id", "child"));
            childContainer.putAttribute(new TagAttribute("class",
                    style.getCss().getCssClass(".child").getSimpleName()));
            // The transformed SVG markup is inserted as is inside the child div.
            childContainer.addCustomExpression(svg);

            parentContainer.addTag(childContainer);
        }

        Body body = new Body();
        body.addTag(parentContainer);

        Html html = new Html();
        html.addTag(head);
        html.addTag(body);

        return html;
    }

    /**
     * The universal selector removes default margins and padding and hides overflow, so the page
     * fits the WebView without scroll space.
     */
    private CssClass cssClassDefault() {
        CssClass cssClass = new CssClass("*");
        cssClass.addAttribute(new CssAttribute("margin", "0px"));
        cssClass.addAttribute(new CssAttribute("padding", "0px"));
        cssClass.addAttribute(new CssAttribute("overflow", "hidden"));

        return cssClass;
    }

    /**
     * This is the starting size only; onWindowSizeChanged later sets explicit pixel sizes on the
     * parent.
     */
    private CssClass cssClassParent() {
        CssClass cssClass = new CssClass(".parent");
        cssClass.addAttribute(new CssAttribute("width", "100%"));
        cssClass.addAttribute(new CssAttribute("height", "100%"));

        return cssClass;
    }

    /**
     * Absolute positioning at 0,0 stacks all children over each other, and gravity later moves
     * them.
     */
    private CssClass cssClassChild() {
        CssClass cssClass = new CssClass(".child");
        cssClass.addAttribute(new CssAttribute("position", "absolute"));
        cssClass.addAttribute(new CssAttribute("left", "0px"));
        cssClass.addAttribute(new CssAttribute("top", "0px"));

        return cssClass;
    }

    /**
     * Page globals with defaults of center/center and 1:1. setAspectRatio and the gravity setters
     * overwrite them through "this", which refers to the window object in plain, non-strict
     * function calls.
     */
    private String var() {
        return
                "var horizontalGravity = \"center\";\n" +
                        "\tvar verticalGravity = \"center\";\n" +
                        "\t\n" +
                        "\tvar aspectRatioWidth = 1;\n" +
                        "\tvar aspectRatioHeight = 1;";
    }

    /**
     * Fits the ratio inside the window by trying full width first. For example, a 400x300 window
     * at 1:1 gives height 400, which is more than 300, so the size becomes 300x300. The stored
     * gravity is then applied again, using the new child size.
     */
    private String functionMeasure() {
        return
                "function measure(aspectRatioWidth, aspectRatioHeight){\n" +
                        "\t\tvar windowWidth = $(window).width();\n" +
                        "\t\tvar windowHeight = $(window).height();\n" +
                        "\t\t\n" +
                        "\t\tvar width = windowWidth;\n" +
                        "\t\tvar height = (width * aspectRatioHeight) / aspectRatioWidth;\n" +
                        "\t\tif(height > windowHeight ){\n" +
                        "\t\t\theight = windowHeight;\n" +
                        "\t\t\twidth = (height * aspectRatioWidth) / aspectRatioHeight;\n" +
                        "\t\t}\n" +
                        "\t\n" +
                        "\t\t$('.child').css('width', width);\n" +
                        "\t\t$('.child').css('height', height);\n" +
                        "\t\tsetGravity(this.horizontalGravity, this.verticalGravity);\n" +
                        "\t};";
    }

    /**
     * Registered when the script runs, so every window resize repeats the parent sizing and the
     * measuring.
     */
    private String functionOnResize() {
        return "jQuery(window).on('resize', function() {\n" +
                "\t\tonWindowSizeChanged($(window).width(), $(window).height());\n" +
                "\t});";
    }

    /**
     * Sets the parent to the window size, then measures the children with the stored global ratio.
     */
    private String functionOnWindowSizeChanged() {
        return "function onWindowSizeChanged(width, height) {\n" +
                "\t\t$('.parent').css(\"width\", width);\n" +
                "\t\t$('.parent').css(\"height\", height);\n" +
                "\t\n" +
                "\t\tmeasure(aspectRatioWidth, aspectRatioHeight);\n" +
                "\t};";
    }

    /**
     * Waits for the DOM because the child divs in the body do not exist while the head script
     * runs.
     */
    private String functionReady() {
        return "jQuery(document).ready(function(){\n" +
                "\t\tonWindowSizeChanged($(window).width(), $(window).height());\n" +
                "\n" +
                "\t});";
    }

    /**
     * Assigns the value to style.left as given, for example "'10px'". A later measure resets left
     * for every child through setGravity, which undoes the translation.
     */
    private String functionSetTranslationX() {
        return "function setTranslationX(id, translationX) {\n" +
                "\t\tvar element = document.getElementById(id);\n" +
                "\t\telement.style.left = translationX;\n" +
                "\t};";
    }

    /**
     * Sets style.top as given. Like setTranslationX, it is overwritten by the next measure through
     * setVerticalGravity.
     */
    private String functionSetTranslationY() {
        return "function setTranslationY(id, translationY) {\n" +
                "\t\tvar element = document.getElementById(id);\n" +
                "\t\telement.style.top = translationY;\n" +
                "\t};";
    }

    /**
     * Stores the ratio and measures again. For example, 16:9 in a 400x300 window gives a height of
     * 400*9/16 = 225, which fits, so the size is 400x225.
     */
    private String functionSetAspectRatio() {
        return "function setAspectRatio(aspectRatioWidth, aspectRatioHeight) {\n" +
                "\t\tthis.aspectRatioWidth = aspectRatioWidth;\n" +
                "\t\tthis.aspectRatioHeight = aspectRatioHeight;\n" +
                "\t\tmeasure(aspectRatioWidth, aspectRatioHeight)\n" +
                "\t};";
    }

    /**
     * Applies horizontal gravity first and vertical gravity second. Each setter also stores its
     * value for the next measure.
     */
    private String functionSetGravity() {
        return "function setGravity(horizontalGravity, verticalGravity) {\n" +
                "\t\tsetHorizontalGravity(horizontalGravity);\n" +
                "\t\tsetVerticalGravity(verticalGravity);\n" +
                "\t};";
    }

    /**
     * For center, left is parent.offsetWidth/2 - child.offsetWidth/2, for example 400/2 - 300/2 =
     * 50, taken from the first #child and applied to every child. Values other than left, center
     * and right fall back to left.
     */
    private String functionSetHorizontalGravity() {
        return "function setHorizontalGravity(gravity) {\n" +
                "\t\tthis.horizontalGravity = gravity;\n" +
                "\t\tswitch(gravity) {\n" +
                "\t\t\tcase \"left\": {\n" +
                "\t\t\t\t$('.child').css('left', \"0px\");\n" +
                "\t\t\t\t$('.child').css('right', \"initial\");\n" +
                "\t\t\t\tbreak;\n" +
                "\t\t\t}\n" +
                "\t\t\tcase \"center\": {\n" +
                "\t\t\t\tvar child = document.getElementById('child');\n" +
                "\t\t\t\tvar parent = child.parentElement;\n" +
                "\t\t\t\n" +
                "\t\t\t\tvar left = parent.offsetWidth / 2 - child.offsetWidth / 2;\n" +
                "\t\t\t\t$('.child').css('left', left);\n" +
                "\t\t\t\t$('.child').css('right', \"initial\");\n" +
                "\t\t\t\tbreak;\n" +
                "\t\t\t}\n" +
                "\t\t\tcase \"right\": {\n" +
                "\t\t\t\t$('.child').css('left', \"initial\");\n" +
                "\t\t\t\t$('.child').css('right', \"0px\");\n" +
                "\t\t\t\tbreak;\n" +
                "\t\t\t}\n" +
                "\t\t\tdefault: {\n" +
                "\t\t\t\t$('.child').css('left', \"0px\");\n" +
                "\t\t\t\t$('.child').css('right', \"initial\");\n" +
                "\t\t\t\tbreak;\n" +
                "\t\t\t}\n" +
                "\t\t}\n" +
                "\t};";
    }

    /**
     * For center, top is parent.offsetHeight/2 - child.offsetHeight/2, for example 300/2 - 225/2 =
     * 37.5. Values other than top, center and bottom fall back to top.
     */
    private String functionSetVerticalGravity() {
        return "function setVerticalGravity(gravity) {\n" +
                "\t\tthis.verticalGravity = gravity;\n" +
                "\t\tswitch(gravity) {\n" +
                "\t\t\tcase \"top\": {\n" +
                "\t\t\t\t$('.child').css('top', \"0px\");\n" +
                "\t\t\t\t$('.child').css('bottom', \"initial\");\n" +
                "\t\t\t\tbreak;\n" +
                "\t\t\t}\n" +
                "\t\t\tcase \"center\": {\n" +
                "\t\t\t\tvar child = document.getElementById('child');\n" +
                "\t\t\t\tvar parent = child.parentElement;\n" +
                "\t\t\t\n" +
                "\t\t\t\tvar top = parent.offsetHeight / 2 - child.offsetHeight / 2;\n" +
                "\t\t\t\t$('.child').css('top', top);\n" +
                "\t\t\t\t$('.child').css('bottom', \"initial\");\n" +
                "\t\t\t\tbreak;\n" +
                "\t\t\t}\n" +
                "\t\t\tcase \"bottom\": {\n" +
                "\t\t\t\t$('.child').css('top', \"initial\");\n" +
                "\t\t\t\t$('.child').css('bottom', \"0px\");\n" +
                "\t\t\t\tbreak;\n" +
                "\t\t\t}\n" +
                "\t\t\tdefault: {\n" +
                "\t\t\t\t$('.child').css('top', \"0px\");\n" +
                "\t\t\t\t$('.child').css('bottom', \"initial\");\n" +
                "\t\t\t\tbreak;\n" +
                "\t\t\t}\n" +
                "\t\t}\n" +
                "\t};";
    }

    /**
     * Touches are never consumed and the WebView's own touch handling is not called, so events go
     * to the parent views.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
