/*
 * Adds nothing to BaseNewsEntity; only the type tells items apart.
 */
package com.ez08.compass.entity;

public class StockNews extends BaseNewsEntity {
}
