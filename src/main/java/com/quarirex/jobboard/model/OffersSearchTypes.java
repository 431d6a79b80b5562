package com.quarirex.jobboard.model;

/**
 * Two search kinds, FULL and HOME, as bare constants with no fields.
 */
public enum OffersSearchTypes {
    FULL,
    HOME
}
