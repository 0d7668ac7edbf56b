package org.databene.edifatto.model;

/**
 * Marks the items that may stand in a segment: {@link Composite} and {@link Component}.
 */
public interface SegmentItem {
}
