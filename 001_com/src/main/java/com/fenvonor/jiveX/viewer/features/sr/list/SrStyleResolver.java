package com.fenvonor.jiveX.viewer.features.sr.list;

import com.fenvonor.dicomTk.model.internalpstate.Annotation;
import com.fenvonor.dicomTk.sr.graphic.CadCodes;
import com.fenvonor.jiveX.tools.conditions.VisusCondition;
import com.fenvonor.jiveX.tools.conditions.VisusConditionsEvaluator;
import com.fenvonor.jiveX.viewer.features.graphic.GraphicObject;
import com.fenvonor.jiveX.viewer.features.graphic.PStateConverter;
import com.fenvonor.jiveX.viewer.features.graphic.TextGraphicFactory;
import com.fenvonor.tools.control.log.Logger;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

/**
 * Turns SR content items into visibility, annotations, text and color using the definition set for
 * each item's code. Each lookup uses definitionsFor, which stores a definition set for any unknown
 * code.
 */
public class SrStyleResolver {

    private final Logger logger;
    private final SrDefinitionRegistry registry;
    private final PStateConverter converter;
    private final TextGraphicFactory textFactory;
    private final SrTextResolver textResolver;

    public SrStyleResolver(Logger logger, SrDefinitionRegistry registry) {
        this(logger, registry, new PStateConverter(), new TextGraphicFactory(), new SrTextResolver());
    }

    public SrStyleResolver(Logger logger, SrDefinitionRegistry registry, PStateConverter converter, TextGraphicFactory textFactory, SrTextResolver textResolver) {
        this.logger = logger;
        this.registry = registry;
        this.converter = converter;
        this.textFactory = textFactory;
        this.textResolver = textResolver;
    }

    public boolean isVisible(SrContentItem item) {
        SrDefinitionSet sds = registry.definitionsFor(item.getCode());
        SrVisibilityDefinition vd = sds.getVisibility();
        switch (vd.getVisibilityMode()) {
            case ALWAYS:
                return true;
            case CONDITIONAL:
                List<VisusCondition> conditions = vd.getConditions();
                boolean valid;
                // Conditions take precedence. The threshold is used only when the condition list
                // is empty.
                if (!conditions.isEmpty()) {
                    valid = new VisusConditionsEvaluator(logger, conditions).validateConditions(Arrays.asList(item.getTree()));
                } else {
                    // Fallback mode is used which should always be set.
                    double value = item.getValue();
                    // A negative value counts as absent and keeps the item visible. E.g. with
                    // threshold 50: 49 is hidden, 50 is shown, -1 is shown.
                    if (value >= 0) {
                        valid = value >= vd.getThreshold();
                    } else {
                        // There is no value, so we do nothing.
                        valid = true;
                    }
                }
                return valid;
            case NEVER:
                // Intentional fall-through
            default:
                return false;
        }
    }

    /**
     * Generates annotation definitions for graphics and references and shapes.
     *
     * @param item   the SR item which to use for this annotation group
     * @param shapes if <code>true</code>, shapes are used; if <code>false</code>, the original graphics and references are used
     * @return the list of annotation definitions
     */
    public List<Annotation> buildAnnotations(SrContentItem item, boolean shapes) {
        SrDefinitionSet sds = registry.definitionsFor(item.getCode());
        GeometryIndex g = sds.getGeometry();
        List<Annotation> annotations = new ArrayList<>(item.getItems().size());
        List<GraphicObject> objects = selectGraphics(item, sds, shapes);
        // Each shape selects a converter, and HIDE yields no annotations. Graphics with a source
        // skip the shape converter, see convertGraphic.
        if (shapes) {
            switch (g.getShape()) {
                case POINT:
                    objects.forEach(x -> annotations.add(convertGraphic(x, converter::convertLocation)));
                    break;
                case CROSS:
                    objects.forEach(x -> annotations.add(convertGraphic(x, converter::convertPolyline)));
                    break;
                case ASTERISK:
                    objects.forEach(x -> annotations.add(convertGraphic(x, converter::convertMarker)));
                    break;
                case CIRCLE:
                    objects.forEach(x -> annotations.add(convertGraphic(x, converter::convertTextLabel)));
                    break;
                case ELLIPSE:
                    objects.forEach(x -> annotations.add(convertGraphic(x, converter::convertEllipse)));
                    break;
                case RECTANGLE:
                    objects.forEach(x -> annotations.add(convertGraphic(x, converter::convertRectangle)));
                    break;
                case TRIANGLE:
                    objects.forEach(x -> annotations.add(convertGraphic(x, converter::convertBox)));
                    break;
                case HIDE:
                    break;
                default:
                    // ORIGIN
                    objects.forEach(x -> annotations.add(convertGraphic(x, converter::convert)));
                    break;
            }
        } else {
            // Without shapes, every graphic uses the plain converter, whether or not it has a
            // source.
            objects.forEach(x -> annotations.add(converter.convert(x)));
        }
        return annotations;
    }

    /**
     * Filters the graphics and references according to internal rules.
     *
     * @param item   the concept object with all attached elements
     * @param sds    the definitions
     * @param shapes indicates if shapes are used
     * @return the filtered list of elements
     */
    private List<GraphicObject> selectGraphics(SrContentItem item, SrDefinitionSet sds, boolean shapes) {
        // The center graphic is dropped when other graphics exist and either shapes are drawn or
        // the fallback mode is NEVER. A lone center graphic is always kept.
        Optional<GraphicObject> center = item.getItems().stream().filter(x -> CadCodes.CENTER.equals(x.getCode())).findAny();
        if (center.isPresent() && item.getItems().size() > 1 && // omitted for items with single coordinate
                (shapes || SrVisibilityMode.NEVER.equals(sds.getVisibility().getFallbackMode()))) {
            // A copy is made so the item's own list is not modified.
            List<GraphicObject> list = new ArrayList<>(item.getItems());
            // Removal is by identity, so only the instance that was found is removed, even if
            // equal objects exist.
            list.removeIf(x -> x == center.get());
            return list;
        }
        // Returns the item's own list, not a copy.
        return item.getItems();
    }


    /**
     * Returns the basic PState version of the {@link GraphicObject}.
     *
     * @param go       the source graphic
     * @param function either a default or special converter will be used
     * @return the generated PState object
     */
    private Annotation convertGraphic(GraphicObject go, Function<GraphicObject, Annotation> function) {
        // A graphic with a source is always converted as it is, whatever shape was chosen.
        if (go.hasSource()) {
            return converter.convert(go);
        } else {
            return function.apply(go);
        }
    }

    /**
     * Creates a text annotation for the CAD SR object.
     *
     * @param item the concept which to use
     * @return the generated object, or an empty optional
     */
    public Optional<Annotation> buildTextAnnotation(SrContentItem item) {
        SrDefinitionSet sds = registry.definitionsFor(item.getCode());
        SrTextDefinition td = sds.getText();
        // Only ALWAYS yields text; CONDITIONAL is handled like NEVER here.
        if (SrVisibilityMode.ALWAYS.equals(td.getMode())) {
            String text = textResolver.resolve(td.getText(), item);
            // The text is anchored at the start point of the item's bounds.
            Point2D.Double start = item.getBounds().getFirst();
            Annotation tm = textFactory.createText(text, new double[]{start.x, start.y});
            return Optional.of(tm);
        } else {
            return Optional.empty();
        }
    }

    /**
     * The display color of content item.
     *
     * @param item the concept that might have a special color
     * @return the color
     */
    public Color colorOf(SrContentItem item) {
        SrDefinitionSet def = registry.definitionsFor(item.getCode());
        SrColorDefinition sds = def.getColor();
        // Only CONDITIONAL evaluates conditions or limits. ALWAYS and NEVER both use the
        // configured color.
        if (SrVisibilityMode.CONDITIONAL.equals(sds.getMode())) {
            return conditionalColor(sds, item);
        } else {
            return defaultColor(sds);
        }
    }

    private Color conditionalColor(SrColorDefinition sds, SrContentItem item) {
        List<SrDisplayColor> dcl = sds.getConditionalColors();
        if (!dcl.isEmpty()) {
            // The first matching entry wins, so list order sets priority. If nothing matches, the
            // configured color applies.
            for (SrDisplayColor dc : dcl) {
                if (new VisusConditionsEvaluator(logger, dc.getConditions()).validateConditions(Arrays.asList(item.getTree()))) {
                    return dc.getColor();
                }
            }
            return defaultColor(sds);
        } else {
            // Fallback mode is used which should always be set.
            double value = item.getValue();
            if (value >= 0) {
                int y = sds.getGreenLimit();
                int r = sds.getRedLimit();
                // Red is checked first, so any value at or above the red limit is red even if it
                // is below green. With the defaults 33/67: 20 is green, 33 and 66 are yellow, 67
                // is red.
                if (value >= r) {
                    return Color.RED;
                } else if (value < y) {
                    return Color.GREEN;
                } else {
                    return Color.YELLOW;
                }
            } else {
                // There is no value, so we do nothing.
                return defaultColor(sds);
            }
        }
    }

    private Color defaultColor(SrColorDefinition sds) {
        // A null configured color falls back to yellow.
        return sds.getColor() != null ? sds.getColor() : Color.YELLOW;
    }
}
