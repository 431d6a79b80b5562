/*
 * Connection state with two values: not connected or connected.
 */
package com.quarirex.jobboard.model;

public enum ConnectionStates {
    NOT_CONNECTED,
    CONNECTED
}
