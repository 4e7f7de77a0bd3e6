package com.lorbenex.admin.onsitechecklist.helper;

/**
 * Measures the pixel width of a text, used to choose between a horizontal and a vertical layout of
 * the pass, fail and N/A labels.
 */
public interface CalculateTextWidth {

    double calculateWidth(String text);
}
