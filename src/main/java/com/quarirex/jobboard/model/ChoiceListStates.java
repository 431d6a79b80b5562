/*
 * Choice-list state with two values: indifferent, or a custom selection.
 */
package com.quarirex.jobboard.model;

public enum ChoiceListStates {
    INDIFFERENT,
    CUSTOM
}
