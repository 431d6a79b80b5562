/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.quarirex.jobboard.model;

public class Videos {
}
