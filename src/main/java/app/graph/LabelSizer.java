/*
 * Sizes internal labels by running the standard sizing and then enlarging the measured width and
 * height toward the label's configured box, depending on the label position. Any label is
 * hit-tested against its geometry. Labels that are not InternalLabel are left unsized.
 */
package app.graph;

import java.awt.font.FontRenderContext;

/**
 * Provides an implementation for the {@link app.graph.SizingStrategy SizingStrategy} interface. 
 * Sizing and hit-testing is done according to the label type.
 */
final class LabelSizer implements SizingStrategy
{
    public void layoutSize(final Label label, final FontRenderContext frc)
    {
        if(label instanceof InternalLabel)
        {
            final InternalLabel internalLabel = (InternalLabel)label;

            // Standard sizing runs first so width and height hold measured values; the dirty flag
            // is cleared before the box adjustments.
            SizingStrategies.standard.layoutSize(label, frc);
            internalLabel.sizeDirty = false;

            double width = internalLabel.width;
            double height = internalLabel.height;

            // Each position raises only some dimensions to at least the configured box, and a
            // missing config keeps the measured size. Example with the alternate flag off:
            // measured 40×12 with a 60×20 box gives width 60 for position 2, 60×20 for position 3
            // and height 20 for position 1.
            switch(internalLabel.position)
            {
                case 4:
                {
                    if(!Config.alternateMode)
                    {
                        break;
                    }
                }
                // falls through

                case 2: 
                {
                    final Config boxes = internalLabel.getConfig();
                    if(boxes == null)
                    {
                        break;
                    }

                    width = Math.max(width, boxes.getWidth());

                    if(!Config.alternateMode)
                    {
                        break;
                    }
                }
                // falls through

                case 3:
                {
                    final Config boxes = internalLabel.getConfig();
                    if(boxes == null)
                    {
                        break;
                    }

                    height = Math.max(height, boxes.getHeight());
                    width = Math.max(width, boxes.getWidth());

                    if(!Config.alternateMode)
                    {
                        break;
                    }
                }
                // falls through

                case 1:
                {
                    final Config boxes = internalLabel.getConfig();
                    if(boxes == null)
                    {
                        break;
                    }

                    height = Math.max(height, boxes.getHeight());
                    break;
                }
            }

            // Note the argument order: height comes before width.
            internalLabel.applySize(height, width);
        }
    }

    /**
     * Hit-testing applies to every label type and defers entirely to the geometry's containment
     * check.
     */
    public boolean hitTest(final Label label, final double x, final double y)
    {
        return label.getGeometry().contains(x, y, true);
    }
}

// END OF FILE.
