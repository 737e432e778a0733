/*
 * Stand-in for Baidu's GeofenceClient (Baidu's location SDK can't be had); the project only
 * declares a field of this type.
 */
package com.baidu.location;

public class GeofenceClient {
}
