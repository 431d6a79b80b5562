package com.quarirex.jobboard.rest.v1_0.model;

/**
 * Number of new offers in the user's alert profiles: {"count": "3"}, the shape of a search count.
 */
public class CountProfilePositionsResponse extends CountPositionSearchResponse {
}
