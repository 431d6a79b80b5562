package com.quarirex.jobboard.model;

/**
 * Enumerates four location-list states as bare constants with no fields or methods.
 */
public enum LocationListStates {
    FRANCE,
    GEOLOC,
    INDIFFERENT,
    CUSTOM
}
