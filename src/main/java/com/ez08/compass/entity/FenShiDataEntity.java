/*
 * Empty type with no fields or methods.
 */
package com.ez08.compass.entity;

public class FenShiDataEntity {
}
