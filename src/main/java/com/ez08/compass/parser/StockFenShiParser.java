/*
 * Declares an empty parser class with no fields or methods.
 */
package com.ez08.compass.parser;

public class StockFenShiParser {
}
